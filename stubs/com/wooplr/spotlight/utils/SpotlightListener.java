/*
 * Replacement for the Spotlight intro library (com.wooplr.spotlight, not served). Only the
 * members the app calls.
 */
package com.wooplr.spotlight.utils;

public interface SpotlightListener {
    void onUserClicked(String usageId);
}
