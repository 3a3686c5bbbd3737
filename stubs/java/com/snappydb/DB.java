// Replaces SnappyDB (com.snappydb; the served snappydb-lib holds only Android-ABI native libraries,
// which the JVM hosting Robolectric cannot load): a key-value store, see DBFactory.
package com.snappydb;

/**
 * Lacks SnappyDB's close, del and findKeys.
 */
public interface DB {

    void put(String key, String value) throws SnappydbException;

    /** Stores the elements (as JSON); read them back with getArray. */
    void put(String key, Object[] value) throws SnappydbException;

    /** The string stored under key; SnappydbException when there is none. */
    String get(String key) throws SnappydbException;

    /** The array stored under key, its elements read as className. */
    <T> T[] getArray(String key, Class<T> className) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;
}
