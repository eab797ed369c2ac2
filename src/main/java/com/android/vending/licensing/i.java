/*
 * Starts a 10000 ms timeout when created by posting j through f_2.postDelayed, and hands each
 * response to f_2.post as a k, which can cancel that timeout.
 */
package com.android.vending.licensing;

import android.util.Log;

final class i extends d {
    final h a;
    final n b;
    Runnable c;

    public i(h checker, n callback) {
        super();
        this.a = checker;
        this.b = callback;
        this.c = new j(this, checker);
        Log.i("LicenseChecker", "Start monitoring timeout.");
        checker.f_2.postDelayed(this.c, 10000L);
    }

    @Override
    public final void a(int code, String signedData, String signature) {
        a.f_2.post(new k(this, code, signedData, signature));
    }
}
