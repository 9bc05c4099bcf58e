/*
 * Supplies Gson with the ContactFriendsDB type through a TypeToken subclass.
 */
package com.valsalio.didi.main.exchange

import com.valsalio.didi.db.ContactFriendsDB
import com.google.gson.reflect.TypeToken

internal class ContactFriendsDBTypeToken : TypeToken<ContactFriendsDB>()
