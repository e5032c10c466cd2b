/*
 * Holds one shared instance whose init starts the GDT ad SDK.
 */
package sdk;

import com.qq.e.comm.managers.GDTAdSdk;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init() {
        GDTAdSdk.start();
    }
}
