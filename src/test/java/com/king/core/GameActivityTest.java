/*
 * Robolectric tests of the Java start-up: the view order and ad wrapper that GameActivity sets up,
 * a state move made as native code would make it, the order in which ActivityHelper dispatches,
 * and AdRunnable's blocking call on the UI thread. Each test builds the activity with setup(),
 * which runs onCreate and the lifecycle up to resume.
 */
package com.king.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.king.adprovider.AdProvider;
import com.king.adprovider.AdProviderNativeCallbackWrapper;
import com.king.adprovider.AdRunnable;
import com.king.core.activityhelper.ActivityHelper;
import com.king.googlead.GoogleAdImplementationWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

  @Test
  public void startsWithGameViewUnderHiddenAdViews() {
    GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

    // The content view's first child is the layout built by VideoAdViews; the game view at index 0
    // is drawn first, so it sits under the ad views.
    ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
    assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    assertEquals(2, layout.getChildAt(1).getId());
    GoogleAdImplementationWrapper wrapper = (GoogleAdImplementationWrapper) AdProvider.wrapper;
    // Right after start-up the video view and the close button are both hidden, so only the game
    // shows.
    assertEquals(View.INVISIBLE, GoogleAdImplementationWrapper.mVideoAdViews.getVideoView().getVisibility());
    assertEquals(View.INVISIBLE, GoogleAdImplementationWrapper.mVideoAdViews.getButtonCloseCompanion().getVisibility());
    // getOSVersion must return SDK_INT as a float, compared with a delta of 0.
    assertEquals(Build.VERSION.SDK_INT, wrapper.getOSVersion(), 0);
  }

  @Test
  public void nativeMovesReachTheWrapper() {
    Robolectric.buildActivity(GameActivity.class).setup();
    AdProviderNativeCallbackWrapper adProvider = new AdProviderNativeCallbackWrapper(1);

    // Passing "21" leaves the machine in CheckingOSVersion, while "99.5" ends in
    // OsBelowMinVersion; the asserts read the state straight after moveTo, so the check runs
    // within that call.
    adProvider.moveTo(AdProvider.State.CheckingOSVersion, "21");
    assertEquals(AdProvider.State.CheckingOSVersion, adProvider.currentState());

    adProvider.moveTo(AdProvider.State.CheckingOSVersion, "99.5");
    assertEquals(AdProvider.State.OsBelowMinVersion, adProvider.currentState());
  }

  @Test
  public void activityHelperDispatchesToListenersInOrder() {
    final List<String> calls = new ArrayList<>();
    // Two listeners of each kind are added to the process-wide singleton before the activity is
    // built, so they also receive onCreate, and their names show the call order.
    for (final String name : new String[] {"a", "b"}) {
      ActivityHelper.getInstance().addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener() {
        public void onCreate(Bundle savedInstanceState) { calls.add(name + " create"); }
        public void onResume() { calls.add(name + " resume"); }
        public void onPause() { calls.add(name + " pause"); }
        public void onNewIntent(Intent intent) { calls.add(name + " intent " + intent.getAction()); }
        public void onDestroy() { calls.add(name + " destroy"); }
      });
      ActivityHelper.getInstance().addActivityResultListener((requestCode, resultCode, data) ->
          calls.add(name + " result " + requestCode + " " + resultCode));
    }

    ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
    assertEquals(controller.get(), ActivityHelper.getInstance().getActivity());
    // Robolectric runs these callbacks in the order given here: new intent, then pause, then the
    // activity result, then destroy.
    controller.newIntent(new Intent("go")).pause();
    // Calls GameActivity.onActivityResult directly, with request code 7 and result code 1, which
    // must reach both result listeners unchanged.
    shadowOf(controller.get()).callOnActivityResult(7, 1, null);
    controller.destroy();

    // Every callback reaches listener a before listener b, because dispatch follows the order in
    // which they were added.
    assertEquals(List.of("a create", "b create", "a resume", "b resume",
        "a intent go", "b intent go", "a pause", "b pause",
        "a result 7 1", "b result 7 1", "a destroy", "b destroy"), calls);
  }

  @Test
  public void runOnUiThreadAndWaitWaitsForTheCode() throws Exception {
    GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    final AtomicBoolean ran = new AtomicBoolean();
    final AtomicBoolean ranBeforeReturn = new AtomicBoolean();
    // The blocking call is made from a second thread; waiting on the main thread itself would keep
    // the main looper from ever running the posted code.
    Thread caller = new Thread(() -> {
      new AdRunnable() {
        @Override
        public void wrappedCode() {
          ran.set(true);
        }
      }.runOnUiThreadAndWait(activity);
      ranBeforeReturn.set(ran.get());
    });
    caller.start();
    // Idles the main looper over and over while the caller waits; join(10) bounds each wait so the
    // loop keeps checking whether the caller has finished.
    while (caller.isAlive()) {
      shadowOf(getMainLooper()).idle();
      caller.join(10);
    }
    // True only if the wrapped code had already run when runOnUiThreadAndWait returned.
    assertTrue(ranBeforeReturn.get());
  }
}
