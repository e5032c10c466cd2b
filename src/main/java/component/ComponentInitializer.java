/*
 * Switches analytics to manual page collection when the app starts.
 */
package component;

import com.umeng.analytics.MobclickAgent;

public class ComponentInitializer {
    public static void init() {
        // Pages are reported by hand: MainAppFrame and the fragments call onPageStart/onPageEnd.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }
}
