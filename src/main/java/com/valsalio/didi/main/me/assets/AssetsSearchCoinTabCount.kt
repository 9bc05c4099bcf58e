/*
 * Sets how many pages the search screen's pager reports.
 */
package com.valsalio.didi.main.me.assets

const val TAB_COUNT = 2
