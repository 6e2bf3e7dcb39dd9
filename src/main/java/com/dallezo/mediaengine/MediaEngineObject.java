/*
 * Every engine interface extends this, so any wrapper can free its native object; calling remove
 * on an object that does not override it throws UnsupportedOperationException.
 */
package com.dallezo.mediaengine;

/**
 * Common base of every engine object: release() frees the native object behind the wrapper.
 */
public interface MediaEngineObject {
    void release();

    /**
     * Removes the object from the collection that owns it. Only objects kept in such a collection
     * (calls, conferences, participants, CSTA sessions) override this.
     */
    default void remove() {
        throw new UnsupportedOperationException();
    }
}
