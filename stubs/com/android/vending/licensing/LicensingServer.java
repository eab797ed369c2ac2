// Stands in for the licensing server (the Play licensing service), which cannot be had:
// it answers every check "not licensed".
package com.android.vending.licensing;

final class LicensingServer {
    static void checkLicense(d listener) {
        listener.a(n.NOT_LICENSED, null, null);
    }
}
