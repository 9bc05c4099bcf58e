/*
 * Holds three mutable non-null Strings: a user id, a name and an avatar.
 */
package com.valsalio.didi.model.event

class EventUserInfo (var userId: String,var name:String, var avatar:String){

}
