/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valsalio.didi.main.list.room;

class HistoryBean {
}
