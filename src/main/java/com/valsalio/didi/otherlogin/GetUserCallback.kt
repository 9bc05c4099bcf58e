package com.valsalio.didi.otherlogin

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONObject

/**
 * Turns the answer of a Graph API "me" request into a [User] and hands it to the listener
 * (null when the request failed).
 */
class GetUserCallback(private val getUserResponse: IGetUserResponse) {

    interface IGetUserResponse {
        fun onCompleted(user: User?)
    }

    val callback: GraphRequest.Callback = GraphRequest.Callback { response: GraphResponse ->
        val json: JSONObject? = response.jsonObject
        if (response.error != null || json == null) {
            getUserResponse.onCompleted(null)
        } else {
            val picture = json.optJSONObject("picture")?.optJSONObject("data")?.optString("url")
            getUserResponse.onCompleted(User(json.optString("id"), json.optString("name"), json.optString("email"), picture))
        }
    }
}
