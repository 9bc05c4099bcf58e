/*
 * Declares DataBindingInfo, an empty public class with no members.
 */
package com.valsalio.didi;

public class DataBindingInfo {
}
