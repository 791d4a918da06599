/*
 * Stand-in for Google AdMob (not served here): an ad service that loads no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
