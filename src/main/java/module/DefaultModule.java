/*
 * Maps the names weather and hl to new fragments and leaves every other name to the next module.
 */
package module;

import com.lorvidor.calendar.fragment.HlFragment;
import com.lorvidor.calendar.fragment.ThirdFragment;
import com.lorvidor.storelib.page.MainAppPage;

import framework.Module;

public class DefaultModule implements Module {
    @Override
    public MainAppPage createPage(String name) {
        if ("weather".equals(name)) {
            return new ThirdFragment();
        } else if ("hl".equals(name)) {
            return new HlFragment();
        }
        return null;
    }
}
