/*
 * An empty class with no fields, so an instance carries only its type.
 */
package com.valsalio.didi.model;

public class EventNickName {

}
