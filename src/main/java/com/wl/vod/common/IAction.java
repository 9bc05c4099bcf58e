package com.wl.vod.common;

import org.json.JSONException;

/**
 * Callback used by the backend and the uploaders: exactly one of value and errorMessage is
 * meaningful; a null errorMessage means success.
 */
public interface IAction<T> {
    void onDo(T value, String errorMessage) throws JSONException;
}
