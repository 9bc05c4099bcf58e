/*
 * Callbacks that a floating magnet view fires when it is clicked or removed.
 */
package com.valsalio.didi.view.floatingview;

public interface MagnetViewListener {
    /**
     * Click callback
     */
    void onClick(FloatingMagnetView magnetView);

    /**
     * Remove callback
     */
    void onRemove(FloatingMagnetView magnetView);
}
