// Stands in for the core of the licensing library's checker (obfuscated as h): the pending checks,
// the handler they run on and the public key; LicenseChecker is its public face.
package com.android.vending.licensing;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

class h {
    final Handler f_2 = new Handler(Looper.getMainLooper());
    final Set<n> i = new HashSet<n>();
    final PublicKey c;

    h(String encodedPublicKey) {
        PublicKey key = null;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(encodedPublicKey, Base64.DEFAULT)));
        } catch (Exception e) {
            // The library throws IllegalArgumentException on a bad key; here c stays null.
            Log.e("LicenseChecker", "Invalid public key; no licensed answer can be verified.");
        }
        this.c = key;
    }

    void b(n check) {
        check.a(ServerManagedPolicy.RETRY);
    }

    static void access$1400(h checker, n check) {
        checker.i.remove(check);
    }
}
