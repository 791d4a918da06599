/*
 * Stand-in for AppLovin MAX (not served here): an ad service that loads no ad.
 */
package com.applovin.mediation;

public interface MaxError {
    int getCode();
}
