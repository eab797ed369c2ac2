/*
 * Runs when a check's timeout expires: it logs, calls b on the i's h with the i's n, then passes
 * that h and n to h.access$1400.
 */
package com.android.vending.licensing;

import android.util.Log;

final class j implements Runnable {
    final h a;
    final i b;

    j(i outer, h checker) {
        this.b = outer;
        this.a = checker;
    }

    @Override
    public final void run() {
        Log.i("LicenseChecker", "Check timed out.");
        this.b.a.b(this.b.b);
        h.access$1400(this.b.a, this.b.b);
    }
}
