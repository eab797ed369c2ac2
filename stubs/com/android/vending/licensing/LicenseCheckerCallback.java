// Stands in for the licensing library's LicenseCheckerCallback (the old API: allow(), dontAllow(),
// applicationError(ApplicationErrorCode)), through which a check reports its result to the app.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow();

    void dontAllow();

    void applicationError(ApplicationErrorCode errorCode);

    /**
     * The library has more codes than NOT_MARKET_MANAGED.
     */
    enum ApplicationErrorCode {
        NOT_MARKET_MANAGED
    }
}
