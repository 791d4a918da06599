/*
 * Stand-in for Google AdMob (not served here): an ad service that loads no ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
