/*
 * Gives any implementer typed reads from the Bundle that getBundle() supplies. Each numeric and
 * boolean getter has a one-argument form that delegates with 0 or false. Every getter checks for a
 * null Bundle first and then returns that default, or null for object types.
 */
package com.valsalio.didi.main.activity.dialog.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public interface BundleAction
{

    /**
     * Source of every read below; it may return null, which each getter treats as an empty Bundle.
     */
    Bundle getBundle();

    default int getInt(String key){

        return getInt(key, 0);
    }

    /**
     * Returns defaultValue both when the Bundle is null and when the key is missing or holds a
     * non-int value, since Bundle.getInt falls back the same way.
     */
    default int getInt(String key, int defaultValue){
        Bundle bundle = getBundle();
        if(bundle == null){
            return defaultValue;
        }
        return bundle.getInt(key, defaultValue);
    }

    default long getLong(String key){

        return getLong(key, 0);
    }

    /**
     * The int default is widened to long, so getLong("k", 5) yields 5L when the key is absent.
     */
    default long getLong(String key, int defaultValue){
        Bundle bundle = getBundle();
        if(bundle == null){
            return defaultValue;
        }
        return bundle.getLong(key, defaultValue);
    }

    default float getFloat(String key) {

        return getFloat(key, 0);
    }

    default float getFloat(String key, int defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getFloat(key, defaultValue);
    }

    default double getDouble(String key) {

        return getDouble(key, 0);
    }

    default double getDouble(String key, int defaultValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getDouble(key, defaultValue);
    }

    default boolean getBoolean(String key){

        return getBoolean(key, false);
    }

    default boolean getBoolean(String key, boolean defaultValue){
        Bundle bundle = getBundle();
        if(bundle == null){
            return defaultValue;
        }
        return bundle.getBoolean(key, defaultValue);
    }

    default String getString(String key){
        Bundle bundle = getBundle();
        if(bundle == null){
            return null;
        }
        return bundle.getString(key);
    }

    default <P extends Parcelable> P getParcelable(String key){

        Bundle bundle = getBundle();
        if(bundle == null){
            return null;
        }
        return bundle.getParcelable(key);
    }

    /**
     * The cast is unchecked, so a stored value of another Serializable type only fails with
     * ClassCastException where the caller assigns the result.
     */
    default <S extends Serializable> S getSerializable(String key){
        Bundle bundle = getBundle();
        if(bundle == null){
            return null;
        }
        return (S)bundle.getSerializable(key);
    }

    default ArrayList<String> getStringArrayList(String key) {

        Bundle bundle = getBundle();
        if(bundle == null){
            return null;
        }
        return bundle.getStringArrayList(key);
    }

    default ArrayList<Integer> getIntegerArrayList(String key) {

        Bundle bundle = getBundle();
        if(bundle == null){
            return null;
        }
        return bundle.getIntegerArrayList(key);
    }
}
