/*
 * Holds one value of type T and calls every subscribed observer when it changes. set stores the
 * value, then notifies: directly on the caller's thread when no Handler was given, otherwise by
 * posting one Runnable to the Handler's thread. Observers receive whatever value is current when
 * delivery runs, not the value passed to set.
 */
package com.dallezo.androidvideocalling.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class SimpleObservable<T> {
    public Handler handler;

    public interface Observer<T> {
        void onChanged(T newValue);
    }

    public T value;

    public List<Observer<T>> observers = new ArrayList<>();

    public SimpleObservable() {
    }

    public SimpleObservable(Handler handler) {
        this.handler = handler;
    }

    public SimpleObservable(T value) {
        this.value = value;
    }

    public SimpleObservable(T value, Handler handler) {
        this(value);

        this.handler = handler;
    }

    public void subscribe(Observer<T> observer) {
        // The contains check stops an observer from being added twice, so it gets one onChanged
        // per notification.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unsubscribe(Observer<T> observer) {
        observers.remove(observer);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        notifyChanged();
    }

    public Runnable notifyChangeRunnable = new Runnable() {
        @Override
        public void run() {
            doNotifyChanged();
        }
    };

    public void notifyChanged() {
        if (handler != null) {
            // Removing any pending post first merges several quick set calls into one delivery,
            // which carries the latest value.
            handler.removeCallbacks(notifyChangeRunnable);
            handler.post(notifyChangeRunnable);
        } else {
            doNotifyChanged();
        }
    }

    private void doNotifyChanged() {
        for (Observer<T> observer : observers) {
            observer.onChanged(value);
        }
    }
}
