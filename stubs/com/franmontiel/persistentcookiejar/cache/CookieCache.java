// Stand-in for PersistentCookieJar 1.0 cache.CookieCache (not served here): the in-memory cookie store.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, replacing those with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}
