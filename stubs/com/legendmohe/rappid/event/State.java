// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A state of a StateMachine, linked to other states by events.
 */
public class State {

    private final String mName;
    final Map<Enum<?>, State> mTransitions = new HashMap<>();
    StateMachine mStateMachine;

    public State(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * On event, the machine moves from this state to target (which may be this state).
     */
    public void linkTo(State target, Enum<?> event) {
        mTransitions.put(event, target);
    }

    public boolean isEqualState(Class<? extends State> cls) {
        return getClass() == cls;
    }

    /**
     * Called on every transition into this state, after the machine has made it current.
     */
    public void onEnter(State fromState, Enum<?> event, Object data) {
    }

    /**
     * Called when the machine starts with this as its initial state.
     */
    public void onStart() {
    }

    public StateMachine getStateMachine() {
        return mStateMachine;
    }

    @Override
    public String toString() {
        return mName;
    }
}
