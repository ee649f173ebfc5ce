/*
 * Callback that hands an int position to whoever implements it.
 */
package com.altavex.Interface;

public interface OnScrollViewActions {
    void action(int pos);
}
