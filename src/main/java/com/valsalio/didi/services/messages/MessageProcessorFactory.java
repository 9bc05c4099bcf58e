/*
 * Lazily creates one shared MessageProcessor under the class lock; the private constructor stops
 * instances of the factory itself.
 */
package com.valsalio.didi.services.messages;

public class MessageProcessorFactory {

    public static MessageProcessor instance;

    public static synchronized MessageProcessor getInstance() {
        if (instance == null) {
            instance = new MessageProcessor();
        }
        return instance;

    }

    private MessageProcessorFactory() {
    }

}
