/*
 * Data class over one Boolean, so equals and hashCode depend only on refresh.
 */
package com.valsalio.didi.model.event

data class RefreshBubble388Event(var refresh:Boolean)
