/*
 * An empty class with no fields or methods; only its type matters.
 */
package com.valsalio.didi.model.event;

public class EventRefreshConversation {
}
