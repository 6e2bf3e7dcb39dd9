/*
 * Stack that ignores a push once it holds maxSize items. With the default maxSize of 0, every push
 * is dropped until setMaxSize is called.
 */
package com.calnoza.smart.meeting.wedgit;

import java.util.Stack;

public class FixedStack<T> extends Stack<T> {

    int maxSize = 0;

    @Override
    public T push(T item) {
        // Returns the item whether or not it was stored. For example, with maxSize 2 and two items
        // held, a third push leaves the size at 2.
        if(maxSize> size()){
            return super.push(item);
        }
        return item;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

}
