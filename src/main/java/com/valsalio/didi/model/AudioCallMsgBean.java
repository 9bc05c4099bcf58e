/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.valsalio.didi.model;

public class AudioCallMsgBean {
}
