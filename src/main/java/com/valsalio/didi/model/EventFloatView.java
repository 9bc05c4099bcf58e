/*
 * Wraps a single public boolean, isOpen, set by the constructor and open to reassignment.
 */
package com.valsalio.didi.model;

public class EventFloatView {

    public boolean isOpen;

    public EventFloatView(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
