/*
 * Keys for ApplicationClass.getTracker, which builds and caches one tracker per key.
 */
package com.minodex.ektab.util;

public enum TrackerId {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
