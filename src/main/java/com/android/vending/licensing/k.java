/*
 * Carries one response code, signed data and signature to the posted run, which completes the
 * check only if it is still listed as pending.
 */
package com.android.vending.licensing;

import android.util.Log;

final class k implements Runnable {
    final i d;
    final int a;
    final String b;
    final String c;

    k(i outer,
                 int code, String signedData, String signature) {
        this.d = outer;
        this.a = code;
        this.b = signedData;
        this.c = signature;
    }

    @Override
    public final void run() {
        Log.i("LicenseChecker", "Received response.");
        // Only responses for checks that are still pending are handled.
        if (this.d.a.i.contains(this.d.b)) {
            Log.i("LicenseChecker", "Clearing timeout.");
            // Removing c means j no longer fires for a check that has already been answered.
            this.d.a.f_2.removeCallbacks(this.d.c);
            // The response goes to n's a method, together with h's field c.
            this.d.b.a(this.d.a.c, this.a, this.b, this.c);
            h.access$1400(this.d.a, this.d.b);
        }
    }
}
