package com.wl.vod.common;

/**
 * Raised on the client side of a publish (bad parameters or an unreadable file) before any
 * server is reached.
 */
public class ClientException extends Exception {
    public ClientException() {
        super();
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
