// Stands in for the licensing library's result listener base (obfuscated as d), which the
// licensing server answers; here the server stand-in calls it in process.
package com.android.vending.licensing;

abstract class d {
    public abstract void a(int code, String signedData, String signature);
}
