/*
 * Immutable description of one outgoing text: recipient, body, expiry and the moment it was built.
 * isSecure always returns true.
 */
package com.valsalio.didi.services.sms;

import com.valsalio.didi.services.recipients.Recipient;

/**
 * A text message to one recipient that is to be sent encrypted.
 */
public class OutgoingEncryptedMessage {

    private final Recipient recipient;
    private final String body;
    private final long expiresIn;
    private final long sentTimeMillis;

    public OutgoingEncryptedMessage(Recipient recipient, String body, long expiresIn) {
        this.recipient = recipient;
        this.body = body;
        this.expiresIn = expiresIn;
        // The time is taken at construction, not when the message goes out, so a message built now
        // and sent later carries the earlier time.
        this.sentTimeMillis = System.currentTimeMillis();
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public String getMessageBody() {
        return body;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public long getSentTimeMillis() {
        return sentTimeMillis;
    }

    public boolean isSecure() {
        return true;
    }
}
