package com.valsalio.didi.main.im.annotation;

/** How a message content is stored: not at all, stored, or stored and counted as unread. */
public enum PersistFlag {
    No_Persist(0),
    Persist(1),
    Persist_And_Count(3);

    private final int value;

    PersistFlag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
