/*
 * Declares a class in the push package with no members.
 */
package com.valsalio.didi.jpush;

public class MyReceiver  {

}
