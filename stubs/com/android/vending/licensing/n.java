// Stands in for the licensing library's response validator (obfuscated as n): it checks the server's
// answer against the public key and hands it to the policy, which decides allow or dontAllow.
package com.android.vending.licensing;

import android.util.Base64;

import java.security.PublicKey;
import java.security.Signature;

final class n {
    static final int LICENSED = 0;
    static final int NOT_LICENSED = 1;
    static final int LICENSED_OLD_KEY = 2;
    static final int NOT_MARKET_MANAGED = 3;

    private final ServerManagedPolicy policy;
    private final LicenseCheckerCallback callback;

    n(ServerManagedPolicy policy, LicenseCheckerCallback callback) {
        this.policy = policy;
        this.callback = callback;
    }

    void a(PublicKey key, int code, String signedData, String signature) {
        if (code == NOT_MARKET_MANAGED) {
            callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED);
        } else if (code == LICENSED || code == LICENSED_OLD_KEY) {
            // The library also checks the signed data's nonce, package and version code, and on a
            // bad signature calls dontAllow without the policy.
            a(verified(key, signedData, signature) ? ServerManagedPolicy.LICENSED : ServerManagedPolicy.NOT_LICENSED);
        } else {
            a(code == NOT_LICENSED ? ServerManagedPolicy.NOT_LICENSED : ServerManagedPolicy.RETRY);
        }
    }

    void a(int response) {
        policy.processServerResponse(response);
        if (policy.allowAccess()) {
            callback.allow();
        } else {
            callback.dontAllow();
        }
    }

    private static boolean verified(PublicKey key, String signedData, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
