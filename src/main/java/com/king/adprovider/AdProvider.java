/*
 * Declares the Java mirrors of a native ad state machine: integer codes for its states, non-state
 * events and error codes, plus static native entry points that read its state or drive
 * transitions. Each native call takes the state machine's address as a long, so one Java class can
 * serve several native instances. Callers pass an enum's value field, not its ordinal.
 */
package com.king.adprovider;

/**
 * Base class with the static native methods of AdProvider.
 */
public class AdProvider {

  /**
   * All states of the native state machine. This enum has to be kept up to date with the native
   * one.
   */
  public enum State {
    /**
     * Each value equals the constant's ordinal (Init is 0, PlayFailed is 19), and the callback
     * wrapper turns a native int back into a State by indexing values(). Inserting or reordering
     * constants here therefore breaks that lookup unless the numbers move with them.
     */
    Init(0),
    ReadyToLoad(1),
    CheckingOSVersion(2),
    OsBelowMinVersion(3),
    Loading(4),
    LoadingAd(5),
    ReadyToPlay(6),
    AboutToPlay(7),
    Playing(8),
    PlayCompleted(9),
    LearnMoreTouched(10),
    DisplayingCompanionAd(11),
    EndCardClicked(12),
    AdSessionCompleted(13),
    ReadyToPlayPaused(14),
    ReadyToPlayResumed(15),
    PlayingPaused(16),
    PlayingResumed(17),
    LoadFailed(18),
    PlayFailed(19);

    public final int value;

    State(int value) {
      this.value = value;
    }
  }

  /**
   * This is an enum of all non-state events of the native state machine. It has to be kept up to
   * date with the native one.
   */
  public enum NonStateEvent {
    /**
     * These codes start at 9 rather than 0, so value and ordinal differ: VideoFirstQuartile has
     * ordinal 0 but sends 9, and callers must pass value.
     */
    VideoFirstQuartile(9),
    VideoMidPoint(10),
    VideoThirdQuartile(11),
    VideoVolumeChanged(12);

    public final int value;

    NonStateEvent(int value) {
      this.value = value;
    }
  }

  /**
   * This is an enum of error codes of the native state machine. It has to be kept up to date with
   * the native one.
   */
  public enum ErrorCode {
    /**
     * Only one code is mirrored here, but moveToErrorState takes the error code as a plain int, so
     * other codes can still be passed without an entry in this enum.
     */
    VIDEO_DOWNLOAD_FAILED(5005);

    public final int value;

    ErrorCode(int value) {
      this.value = value;
    }
  }

  public static AdProviderWrapper wrapper;

  /**
   * Returns current state value.
   *
   * @param stateMachineAddress - address of the native state machine
   * @return int which is a {@link State} value
   */
  public static native int currentState(long stateMachineAddress);

  /**
   * Sends event to AdProvider.
   *
   * @param nonStateEvent       - {@link NonStateEvent} value
   * @param eventData           - information to be passed along this event, as a string
   * @param stateMachineAddress - address of the native state machine
   */
  public static native void sendAdProviderEvent(int nonStateEvent,
                                                String eventData,
                                                long stateMachineAddress);

  /**
   * Move to state while checking it is in correct order.
   *
   * @param destinationState    - {@link State} value
   * @param eventData           - an Object represented as string that will be passed along this
   *                            state
   * @param stateMachineAddress - address of the native state machine
   * @return boolean result reported by the native side
   */
  public static native boolean tryMoveTo(int destinationState,
                                         String eventData,
                                         long stateMachineAddress);

  /**
   * Move to next state.
   */
  public static native void moveTo(int destinationState,
                                   String eventData,
                                   long stateMachineAddress);

  /**
   * Move to error state.
   */
  public static native void moveToErrorState(int destinationState,
                                             String errorType,
                                             int errorCode,
                                             String errorMessage,
                                             String errorEventData,
                                             long stateMachineAddress);
}
