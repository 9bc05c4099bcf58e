/*
 * Builds resource and system-service lookups on the single abstract getContext(). Every default
 * method resolves through it, so it must return a non-null context before any of them is called.
 */
package com.valsalio.didi.main.activity.dialog.action;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public interface ResourcesAction
{
    Context getContext();

    default Resources getResources() {
        return getContext().getResources();
    }

    default String getString(@StringRes int id){
        return getContext().getString(id);
    }

    default String getString(@StringRes int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    /**
     * ContextCompat applies the context's theme on newer API levels, so themed attributes in the
     * drawable resolve against it.
     */
    default Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(getContext(), id);
    }

    default @ColorInt int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * Returns null when the class is not a known system service.
     */
    default <S>S getSystemService(Class<S> tClass){
        return ContextCompat.getSystemService(getContext(), tClass);
    }

}
