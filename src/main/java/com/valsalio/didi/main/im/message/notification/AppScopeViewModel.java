/*
 * Declares AppScopeViewModel, an interface with no methods or constants.
 */
package com.valsalio.didi.main.im.message.notification;

public interface AppScopeViewModel {
}
