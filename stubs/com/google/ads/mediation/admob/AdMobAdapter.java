/*
 * Stand-in for Google AdMob (not served here): an ad service that loads no ad.
 */
package com.google.ads.mediation.admob;

/** Names the AdMob network when extras are added to a request. */
public final class AdMobAdapter {
}
