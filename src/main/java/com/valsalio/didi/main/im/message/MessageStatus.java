package com.valsalio.didi.main.im.message;

/** The state of a message, stored as its value in the msg_status column. */
public enum MessageStatus {
    Sending(0),
    Recevied(1),
    Sent(2),
    Send_Failure(3),
    Clicked(4),
    Played(5),
    Expired(6),
    End(7),
    READ_RECEIPT(8);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static MessageStatus status(int value) {
        for (MessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Sent;
    }
}
