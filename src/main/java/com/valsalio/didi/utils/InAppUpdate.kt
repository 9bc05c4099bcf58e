/*
 * Declares InAppUpdate, a class with no members, state or behavior.
 */
package com.valsalio.didi.utils

class InAppUpdate {
}
