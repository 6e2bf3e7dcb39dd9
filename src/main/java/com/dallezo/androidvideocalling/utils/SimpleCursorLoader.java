/*
 * Loads a Cursor off the main thread and owns the one it last loaded. deliverResult swaps in each
 * new cursor, passes it on only while the loader is started, and closes the cursor it replaced.
 * onStartLoading redelivers the kept cursor and reloads only on a content change or when nothing
 * is kept. onReset closes the kept cursor. Subclasses supply only the query in loadInBackground.
 */
package com.dallezo.androidvideocalling.utils;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader of a Cursor that a subclass queries directly (no ContentProvider). It keeps the last
 * cursor and closes the one it replaces.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor cursor;

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    @Override
    public abstract Cursor loadInBackground();

    @Override
    public void deliverResult(Cursor newCursor) {
        // A reset loader has no consumer any more, so a late result is closed here rather than
        // leaked.
        if (isReset()) {
            if (newCursor != null) {
                newCursor.close();
            }
            return;
        }
        Cursor oldCursor = cursor;
        cursor = newCursor;
        if (isStarted()) {
            super.deliverResult(newCursor);
        }
        // The identity check stops a cursor from being closed when onStartLoading hands the kept
        // cursor back in.
        if (oldCursor != null && oldCursor != newCursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor canceled) {
        if (canceled != null && !canceled.isClosed()) {
            canceled.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the kept cursor is closed, so an in-flight result goes
        // through onCanceled instead.
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
