package com.valsalio.didi.otherlogin

/**
 * The Facebook profile fields the login reads from the Graph API "me" request.
 */
class User(
    val id: String?,
    val name: String?,
    val email: String?,
    val picture: String?
)
