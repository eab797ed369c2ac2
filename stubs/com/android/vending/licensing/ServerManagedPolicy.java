// Stands in for the licensing library's ServerManagedPolicy: it keeps the last answer, in memory only,
// and allows access only after a "licensed" one that the validator n has verified.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    static final int LICENSED = 0;
    static final int NOT_LICENSED = 1;
    static final int RETRY = 2;

    private int lastResponse = RETRY;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    void processServerResponse(int response) {
        lastResponse = response;
    }

    /**
     * Unlike the library, RETRY never allows and LICENSED never expires.
     */
    boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
