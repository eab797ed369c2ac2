// Stands in for the licensing library's LicenseChecker: each check goes to the server stand-in,
// whose answer comes back through the listener i to the validator n.
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker extends h {
    private final ServerManagedPolicy policy;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        super(encodedPublicKey);
        this.policy = policy;
    }

    /**
     * Unlike the library, skips no check when the policy already allows access.
     */
    public void checkAccess(LicenseCheckerCallback callback) {
        n check = new n(policy, callback);
        i.add(check);
        LicensingServer.checkLicense(new i(this, check));
    }

    public void onDestroy() {
        f_2.removeCallbacksAndMessages(null);
        i.clear();
    }
}
