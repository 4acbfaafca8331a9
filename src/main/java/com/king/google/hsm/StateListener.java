/*
 * Callbacks of one state of a StateMachine. The event is the one that caused the call, or null
 * when the machine starts.
 */
package com.king.google.hsm;

public interface StateListener {
    void onEnterState(Event event);

    void onExitState(Event event);

    void onUpdateState(Event event);
}
