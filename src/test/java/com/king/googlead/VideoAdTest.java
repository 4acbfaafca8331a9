/*
 * Runs the video ad flow end to end under Robolectric. Each test builds a GameActivity and moves
 * the ad provider through its states. It then runs the main looper until the provider reaches the
 * expected state, and checks the shared ad views and what was printed to standard output. setUp
 * leaves the provider in Init, writes a three-byte temp file that serves as the video, and
 * captures System.out; tearDown restores the stream and deletes the file. The playing helper
 * chains load, AboutToPlay and the wait for Playing, so most playback tests start from a running
 * video.
 */
package com.king.googlead;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.king.adprovider.AdProvider.State;
import com.king.adprovider.AdProviderNativeCallbackWrapper;
import com.king.core.GameActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** Drives the ads as the native state machine does, through GameActivity and the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
  /**
   * This counter is static and incremented in each setUp, so successive providers are built with
   * different addresses, 100 then 101 and so on.
   */
  private static long nextAddress = 100;
  private final PrintStream stdout = System.out;
  private final ByteArrayOutputStream nativeOutput = new ByteArrayOutputStream();
  private ActivityController<GameActivity> controller;
  private VideoAdViews views;
  private AdProviderNativeCallbackWrapper adProvider;
  private File video;

  @Before
  public void setUp() throws Exception {
    controller = Robolectric.buildActivity(GameActivity.class).setup();
    views = GoogleAdImplementationWrapper.mVideoAdViews;
    adProvider = new AdProviderNativeCallbackWrapper(nextAddress++);
    adProvider.moveTo(State.Init, null);
    video = File.createTempFile("video", ".mp4");
    Files.write(video.toPath(), new byte[] {1, 2, 3});
    // Capture starts only after the move to Init, so anything printed during setup is not in
    // nativeOutput.
    System.setOut(new PrintStream(nativeOutput, true));
  }

  @After
  public void tearDown() {
    System.setOut(stdout);
    video.delete();
  }

  private void waitFor(State state) throws InterruptedException {
    // This loop runs at most 500 rounds of 10 ms looper time plus 10 ms of real sleep, about 5 s
    // of wall time. Work done off the main thread can therefore finish and post back. The assert
    // then reports the state where waiting stopped.
    for (int i = 0; i < 500 && adProvider.currentState() != state; i++) {
      shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.sleep(10);
    }
    assertEquals(state, adProvider.currentState());
  }

  private void load(String url, int download, State expected) throws InterruptedException {
    // The url, the two fixed numbers and the download flag travel as one space-separated string; a
    // flag of 1 copies the video into the cache dir first.
    adProvider.moveTo(State.Loading, url + " 500 " + download + " 21");
    waitFor(expected);
  }

  private ShadowVideoView playing() throws InterruptedException {
    load(video.toURI().toString(), 0, State.ReadyToPlay);
    adProvider.moveTo(State.AboutToPlay, null);
    waitFor(State.Playing);
    return shadowOf(views.getVideoView());
  }

  private void assertReset() {
    assertEquals(View.INVISIBLE, views.getVideoView().getVisibility());
    assertEquals(View.INVISIBLE, views.getButtonCloseCompanion().getVisibility());
    assertEquals(View.VISIBLE, views.getGameView().getVisibility());
  }

  @Test
  public void loadReachesReadyToPlay() throws Exception {
    load(video.toURI().toString(), 0, State.ReadyToPlay);

    assertEquals(video.toURI().toString(), shadowOf(views.getVideoView()).getVideoPath());
    assertEquals(1, views.getCompanionViewPortrait().getChildCount());
  }

  @Test
  public void loadWithDownloadCopiesTheVideo() throws Exception {
    load(video.toURI().toString(), 1, State.ReadyToPlay);

    File copy = new File(shadowOf(views.getVideoView()).getVideoPath());
    assertEquals(views.getContext().getCacheDir(), copy.getParentFile());
    assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));

    adProvider.moveTo(State.Init, null);
    // The provider is moved back to Init and reused, this time with a url to a file that does not
    // exist, so the download step fails.
    load(new File(video.getParentFile(), "missing.mp4").toURI().toString(), 1, State.LoadFailed);
    assertTrue(nativeOutput.toString(), nativeOutput.toString().contains("error VIDEO_DOWNLOAD_FAILED 5005"));
  }

  @Test
  public void emptyAdTagFailsToLoad() throws Exception {
    // AdsLoader turns an empty ad tag url into a LOAD error, so loading ends in LoadFailed and the
    // game view is shown again.
    load("", 0, State.LoadFailed);

    assertTrue(nativeOutput.toString().contains("error LOAD"));
    assertReset();
  }

  @Test
  public void playsToTheEndCardAndClosesIt() throws Exception {
    ShadowVideoView video = playing();
    assertEquals(View.VISIBLE, views.getVideoView().getVisibility());
    assertEquals(View.INVISIBLE, views.getGameView().getVisibility());

    // The video is 1000 ms long and set to position 800. After 400 ms of looper time, the 200 ms
    // progress reader has run, and 800*4 = 3200 passes the thresholds 1000, 2000 and 3000. All
    // three quartiles are therefore sent in a single read.
    video.setDuration(1000);
    views.getVideoView().seekTo(800);
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    String output = nativeOutput.toString();
    assertTrue(output, output.contains("event 9") && output.contains("event 10") && output.contains("event 11"));

    // Completion is triggered directly through the listener the shadow holds.
    video.getOnCompletionListener().onCompletion(null);
    waitFor(State.DisplayingCompanionAd);
    assertTrue(nativeOutput.toString().contains("move to 9 "));
    assertEquals(View.VISIBLE, views.getButtonCloseCompanion().getVisibility());

    views.getButtonCloseCompanion().performClick();
    // The close click moves the provider at once, so no waitFor is needed before this check.
    assertEquals(State.AdSessionCompleted, adProvider.currentState());
    assertReset();
  }

  @Test
  public void focusLossPausesAndFocusResumes() throws Exception {
    ShadowVideoView video = playing();

    // Focus is changed on the activity itself, so the pause has to reach the video through
    // GameActivity's own handling.
    controller.get().onWindowFocusChanged(false);
    waitFor(State.PlayingPaused);
    assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

    controller.get().onWindowFocusChanged(true);
    waitFor(State.Playing);
    assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
  }

  @Test
  public void playFailureAndReadyToLoadReset() throws Exception {
    // Playback fails through the error listener held by the playing view. A second ad is then
    // played to test ReadyToLoad from Playing.
    playing().getOnErrorListener().onError(null, 1, 0);
    waitFor(State.PlayFailed);
    assertReset();

    ShadowVideoView video = playing();
    // Moving to ReadyToLoad mid-play must stop the video, hide it and empty the portrait companion
    // slot.
    adProvider.moveTo(State.ReadyToLoad, null);
    assertReset();
    assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    assertEquals(0, views.getCompanionViewPortrait().getChildCount());
  }

  @Test
  public void companionFollowsOrientationAndTermTakesTheAdViewsDown() throws Exception {
    load(video.toURI().toString(), 0, State.ReadyToPlay);
    views.showCompanionAds();

    views.setIsPortrait(true);
    assertEquals(View.VISIBLE, views.getCompanionViewPortrait().getVisibility());
    assertEquals(View.INVISIBLE, views.getCompanionViewLandscape().getVisibility());
    views.setIsPortrait(false);
    assertEquals(View.INVISIBLE, views.getCompanionViewPortrait().getVisibility());
    assertEquals(View.VISIBLE, views.getCompanionViewLandscape().getVisibility());

    View videoView = views.getVideoView();
    // Taking the activity down must detach the video view from its parent, clear it from views and
    // leave view 2 with no children.
    controller.pause().stop().destroy();
    assertNull(videoView.getParent());
    assertNull(views.getVideoView());
    assertEquals(0, ((ViewGroup) controller.get().findViewById(2)).getChildCount());
  }
}
