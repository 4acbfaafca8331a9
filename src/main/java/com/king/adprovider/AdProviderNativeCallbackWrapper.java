/*
 * Binds one native state machine address at construction and exposes typed versions of the
 * AdProvider native calls. It converts State and NonStateEvent constants to their int value, and
 * converts the native state int back to a State. Each method forwards straight to the matching
 * static native method with the stored address.
 */
package com.king.adprovider;

/**
 * Wrapper to AdProvider methods called from native side
 */
public class AdProviderNativeCallbackWrapper {

  private final long mAdProviderStateMachineAddress;

  public AdProviderNativeCallbackWrapper(long adProviderStateMachineAddress) {
    mAdProviderStateMachineAddress = adProviderStateMachineAddress;
  }

  /**
   * Returns current state.
   *
   * @return {@link AdProvider.State} value
   */
  public AdProvider.State currentState() {
    int state = AdProvider.currentState(mAdProviderStateMachineAddress);
    // This lookup relies on State values matching ordinals; a native code outside 0 to 19, such as
    // 20, throws ArrayIndexOutOfBoundsException here.
    return AdProvider.State.values()[state];
  }

  /**
   * Sends event to AdProvider.
   *
   * @param event - {@link AdProvider.NonStateEvent} value
   */
  public void sendAdProviderEvent(AdProvider.NonStateEvent event, String data) {
    AdProvider.sendAdProviderEvent(event.value, data, mAdProviderStateMachineAddress);
  }

  /**
   * Move to state only if it is in the right order.
   *
   * @param state - {@link AdProvider.State} value
   */
  public void tryMoveTo(AdProvider.State state, String data) {
    // The boolean the native side returns is not kept, so callers of this method cannot tell
    // whether the move happened.
    AdProvider.tryMoveTo(state.value, data, mAdProviderStateMachineAddress);
  }

  /**
   * Move to state.
   *
   * @param state - {@link AdProvider.State} value
   */
  public void moveTo(AdProvider.State state, String data) {
    AdProvider.moveTo(state.value, data, mAdProviderStateMachineAddress);
  }

  /**
   * Indicate that something failed.
   *
   * @param state    - {@link AdProvider.State} value
   * @param errorType    (error type name)
   * @param errorCode    (error code)
   * @param errorLog     (string for log)
   * @param data     (data sent along with move function)
   */
  public void moveToErrorState(AdProvider.State state, String errorType, int errorCode, String errorLog, String data) {
    AdProvider.moveToErrorState(
        state.value, errorType, errorCode, errorLog, data, mAdProviderStateMachineAddress);
  }
}
