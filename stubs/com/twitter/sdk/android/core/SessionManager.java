// Stand-in for Twitter Kit 3 core.SessionManager (not served here): the active session. Sign-in never succeeds
// here (TwitterAuthClient answers with a failure), so there is none.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    public T getActiveSession() {
        return null;
    }
}
