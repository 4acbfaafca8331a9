/*
 * Models one node of a hierarchical state machine with an id, an optional parent link, an ordered
 * list of event transitions and an ordered list of listeners. findTransition maps an event id to a
 * transition. enter, exit and update each log the state id and pass the event to every listener,
 * in the order the listeners were added.
 */
package com.king.google.hsm;

import com.king.logging.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a (possible) state of the {@link StateMachine}.
 * This contains a number of {@link Transition}s which dictates which events results in a transition
 * to another (or the same) {@link State} as well as {@link StateListener}s that provides callbacks when this state is
 * entered, updated or exited.
 */
final class State {

    private int mId;
    /**
     * Null marks a root. It is assigned only in the constructor, so isRoot gives the same answer
     * for the whole life of the state.
     */
    private State mParent;
    /**
     * Kept in insertion order. Several entries may share an event id, but findTransition only ever
     * returns the first of them.
     */
    private List<Transition> mTransitions;
    private List<StateListener> mListeners;

    /**
     * Creates a new root state with the supplied id.
     *
     * @param id Id of state.
     */
    public State(final int id) {
        this(id, null);
    }

    /**
     * Creates a new state with the supplied id and parent.
     *
     * @param id     Id of state.
     * @param parent Parent of state.
     */
    public State(final int id, final State parent) {
        mId = id;
        mParent = parent;
        mTransitions = new ArrayList<Transition>();
        mListeners = new ArrayList<StateListener>();
    }

    /**
     * Return true if this state is a root state, that is, it has no parent.
     *
     * @return Returns true if root.
     */
    public boolean isRoot() {
        return mParent == null;
    }

    /**
     * Returns the id of this state.
     *
     * @return Id of this state.
     */
    public int getId() {
        return mId;
    }

    /**
     * Returns the parent of this state.
     *
     * @return Parent of state, NULL if root.
     */
    public State getParent() {
        return mParent;
    }

    /**
     * Adds a transition to this state, using this state as the from and to states. That is, when the
     * event occurs, the state machine will remain in the same state.
     *
     * @param event Id of event that triggers transition.
     */
    public void addTransition(final int event) {
        addTransition(event, this);
    }

    /**
     * Adds a transition from this state to another state.
     *
     * @param event Id of event that triggers transition.
     * @param to    State to transit to.
     */
    public void addTransition(final int event, final State to) {
        mTransitions.add(new Transition(event, this, to));
    }

    /**
     * Finds the transition on this state from supplied event id. Returns null if no transition exists
     * for that event from this state.
     *
     * @param event Id of event to transit from.
     * @return Transition for that event from this state (or null if non exists)
     */
    public Transition findTransition(final int event) {
        // Linear scan in insertion order: if transitions for event 5 are added to A and then to B,
        // event 5 yields the one to A. The parent's transitions are not consulted, so an event
        // this state lacks returns null even if the parent handles it.
        for (final Transition transition : mTransitions) {
            if (transition.getEvent() == event) {
                return transition;
            }
        }
        return null;
    }

    /**
     * Adds a listener to this state which then receives callbacks for state
     * enter/update/exit.
     *
     * @param listener Listener to add.
     */
    public void addListener(final StateListener listener) {
        mListeners.add(listener);
    }

    /**
     * Removes a listener from this state.
     *
     * @param listener Listener to remove.
     */
    public void removeListener(final StateListener listener) {
        // List.remove(Object) drops only the first equal entry, so a listener added twice stays
        // registered once. Removing a listener that is not present changes nothing.
        mListeners.remove(listener);
    }

    /**
     * Notifies listeners that we are entering this state.
     *
     * @param event Optional parameter passed to callback.
     */
    public void enter(final Event event) {
        Logging.logInfo("Google+", "Enter state: " + mId);
        // Callbacks run synchronously on the caller's thread, in registration order. A listener
        // that adds or removes listeners on this state during its callback makes the ArrayList
        // iterator throw ConcurrentModificationException.
        for (final StateListener listener : mListeners) {
            listener.onEnterState(event);
        }
    }

    /**
     * Notifies listeners that we are exiting this state.
     *
     * @param event Optional parameter passed to callback.
     */
    public void exit(final Event event) {
        Logging.logInfo("Google+", "Exit state: " + mId);
        for (final StateListener listener : mListeners) {
            listener.onExitState(event);
        }
    }

    /**
     * Notifies listeners that we should update this state.
     *
     * @param event Optional parameter passed to callback.
     */
    public void update(final Event event) {
        Logging.logInfo("Google+", "Update state: " + mId);
        for (final StateListener listener : mListeners) {
            listener.onUpdateState(event);
        }
    }
}
