/*
 * Stand-in for Google AdMob (not served here): an ad service that loads no ad.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

/** A request for an ad; no ad service reads its network extras here. */
public class AdRequest {

    public static class Builder {
        /**
         * Both arguments are ignored here, while the AdMob builder keeps the extras.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
