/*
 * A hierarchical state machine over States identified by int ids. An event is handled by the
 * current state's transition for it, or else by the nearest parent's. A transition to its own
 * state updates it; any other exits from the current state up to, not including, the lowest common
 * ancestor of the two, then enters down to the target.
 */
package com.king.google.hsm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateMachine {
    private final Map<Integer, State> mStates = new HashMap<Integer, State>();
    private State mCurrentState;

    public void addState(final int id) {
        mStates.put(id, new State(id));
    }

    public void addState(final int id, final int parentId) {
        mStates.put(id, new State(id, mStates.get(parentId)));
    }

    /** The state stays on the event and is updated. */
    public void addTransition(final int event, final int stateId) {
        mStates.get(stateId).addTransition(event);
    }

    public void addTransition(final int event, final int fromId, final int toId) {
        mStates.get(fromId).addTransition(event, mStates.get(toId));
    }

    public void addListener(final int stateId, final StateListener listener) {
        mStates.get(stateId).addListener(listener);
    }

    public void removeListener(final int stateId, final StateListener listener) {
        mStates.get(stateId).removeListener(listener);
    }

    /** Enters the state from its root down; the listeners get a null event. */
    public void start(final int stateId) {
        transit(mStates.get(stateId), null);
    }

    /**
     * Returns false when neither the current state nor any parent has a transition for the event.
     */
    public boolean handleEvent(final Event event) {
        for (State state = mCurrentState; state != null; state = state.getParent()) {
            final Transition transition = state.findTransition(event.getId());
            if (transition != null) {
                if (transition.getTo() == transition.getFrom()) {
                    transition.getTo().update(event);
                } else {
                    transit(transition.getTo(), event);
                }
                return true;
            }
        }
        return false;
    }

    public int getCurrentState() {
        return mCurrentState.getId();
    }

    private void transit(final State target, final Event event) {
        final List<State> targetPath = new ArrayList<State>();
        for (State state = target; state != null; state = state.getParent()) {
            targetPath.add(0, state);
        }
        State state = mCurrentState;
        while (state != null && !targetPath.contains(state)) {
            state.exit(event);
            state = state.getParent();
        }
        for (int i = targetPath.indexOf(state) + 1; i < targetPath.size(); i++) {
            targetPath.get(i).enter(event);
        }
        mCurrentState = target;
    }
}
