/*
 * Tests a hierarchical state machine built on the four-state tree named in the class comment. Each
 * state gets a recording listener, so the tests check the exact order of enter, exit and update
 * calls. A transition exits states up to the ancestor it shares with its target and then enters
 * down to that target. An event with no transition on the current state is tried on its parent. A
 * transition with no target only updates the state with the event's data, and an unknown event
 * returns false.
 */
package com.king.google.hsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game(1) > Menu(2) > Options(3), and Game(1) > Playing(4). */
@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
  private final StateMachine machine = new StateMachine();
  private final List<String> calls = new ArrayList<>();

  /**
   * The id is only a label in the recorded text; a listener made with one id can be registered on
   * another state.
   */
  private StateListener recorder(final int id) {
    return new StateListener() {
      public void onEnterState(Event event) { calls.add("enter " + id); }
      public void onExitState(Event event) { calls.add("exit " + id); }
      public void onUpdateState(Event event) { calls.add("update " + id + " " + event.getData()); }
    };
  }

  @Before
  public void setUp() {
    machine.addState(1);
    machine.addState(2, 1);
    machine.addState(3, 2);
    machine.addState(4, 1);
    for (int id = 1; id <= 4; id++) {
      machine.addListener(id, recorder(id));
    }
    // 10 and 11 move between the two leaves 3 and 4. 12 is on state 2, so from 3 it is found only
    // through the parent lookup. 13 names just a source, making it a self transition on 4.
    machine.addTransition(10, 3, 4);
    machine.addTransition(11, 4, 3);
    machine.addTransition(12, 2, 4);
    machine.addTransition(13, 4);
  }

  @Test
  public void transitionsExitToTheCommonAncestorAndEnterDownToTheTarget() {
    // Starting at 3 enters from the root down: 1, 2, 3. Event 10 exits 3 and 2, stops at their
    // shared ancestor 1, which stays entered, and enters 4. Event 11 reverses this.
    machine.start(3);
    assertTrue(machine.handleEvent(new Event(10)));
    assertTrue(machine.handleEvent(new Event(11)));

    assertEquals(List.of("enter 1", "enter 2", "enter 3", "exit 3", "exit 2", "enter 4",
        "exit 4", "enter 2", "enter 3"), calls);
    assertEquals(3, machine.getCurrentState());
  }

  @Test
  public void parentHandlesWhatTheChildDoesNot() {
    machine.start(3);
    // The start-up enters are cleared so that only the calls made by the event itself are
    // compared.
    calls.clear();

    assertTrue(machine.handleEvent(new Event(12)));

    assertEquals(List.of("exit 3", "exit 2", "enter 4"), calls);
    assertEquals(4, machine.getCurrentState());
  }

  @Test
  public void selfTransitionUpdatesAndUnknownEventChangesNothing() {
    machine.start(4);
    calls.clear();

    assertTrue(machine.handleEvent(new Event(13, "tick")));
    // The unknown event returns false and records nothing, and the self transition logs no exit or
    // enter.
    assertFalse(machine.handleEvent(new Event(99)));

    assertEquals(List.of("update 4 tick"), calls);
    assertEquals(4, machine.getCurrentState());
  }

  @Test
  public void removedListenerGetsNoCalls() {
    // This listener records as "enter 5" but sits on state 4, so any call it got would show up in
    // the list.
    StateListener listener = recorder(5);
    machine.addListener(4, listener);
    machine.removeListener(4, listener);

    machine.start(4);

    assertEquals(List.of("enter 1", "enter 4"), calls);
  }
}
