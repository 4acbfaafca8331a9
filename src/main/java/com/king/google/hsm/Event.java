/*
 * An event handed to a StateMachine: its id picks the transition, and the optional data goes with
 * it to the listeners.
 */
package com.king.google.hsm;

public class Event {
    private final int mId;
    private final Object mData;

    public Event(final int id) {
        this(id, null);
    }

    public Event(final int id, final Object data) {
        mId = id;
        mData = data;
    }

    public int getId() {
        return mId;
    }

    public Object getData() {
        return mData;
    }
}
