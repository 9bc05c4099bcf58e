/*
 * Declares an empty public class with no fields or methods.
 */
package com.valsalio.didi.services.didimessage;

public class message {}
