/*
 * A transition of a State: the event id that triggers it and the states it goes from and to.
 */
package com.king.google.hsm;

final class Transition {
    private final int mEvent;
    private final State mFrom;
    private final State mTo;

    Transition(final int event, final State from, final State to) {
        mEvent = event;
        mFrom = from;
        mTo = to;
    }

    int getEvent() {
        return mEvent;
    }

    State getFrom() {
        return mFrom;
    }

    State getTo() {
        return mTo;
    }
}
