/*
 * Declares a single-method callback that receives an int index value.
 */
package com.teltavel.events;

public interface IntCallback {
    void onIndex(int index);
}
