/*
 * Receives link taps and long presses with the span's URL, or null.
 */
package com.valsalio.didi.view;

public interface LinkClickListener {

    boolean onLinkClick(String url);

    boolean onLongLinkClick(String url);
}
