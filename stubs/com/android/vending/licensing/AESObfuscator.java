// Stands in for the licensing library's AESObfuscator, which obfuscates what the policy stores;
// the policy stand-in stores nothing, so this only takes its arguments.
package com.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
