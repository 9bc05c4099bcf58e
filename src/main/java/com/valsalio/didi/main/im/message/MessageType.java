/*
 * Three integer message-kind codes; ACK is the only negative one.
 */
package com.valsalio.didi.main.im.message;

public interface MessageType {
    int ACK = -1;
    int SINGLE = 1;
    int GROUP = 2;
}
