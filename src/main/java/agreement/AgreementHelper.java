/*
 * Reports to the UMConfigure SDK that the user granted the privacy policy, always passing true for
 * the given context.
 */
package agreement;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Tells the SDKs that the user has accepted the agreement.
 */
public class AgreementHelper {
    public static void init(Context context) {
        UMConfigure.submitPolicyGrantResult(context, true);
    }
}
