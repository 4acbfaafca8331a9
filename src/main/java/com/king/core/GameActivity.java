/*
 * The game's activity and the start of the Java side. onCreate makes it the current activity,
 * loads the game's native library, puts the game's GL view under the ad views and sets the
 * wrapper that the native ad state machine calls. Lifecycle callbacks and activity results go on
 * to ActivityHelper's listeners, window focus changes to the ad wrapper.
 */
package com.king.core;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.king.adprovider.AdProvider;
import com.king.core.activityhelper.ActivityHelper;
import com.king.googlead.GoogleAdImplementationWrapper;
import com.king.googlead.VideoAdViews;

public class GameActivity extends Activity {

  private VideoAdViews mVideoAdViews;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityHelper.getInstance().setActivity(this);
    System.loadLibrary("game");
    // The engine sets its own renderer on the game view.
    mVideoAdViews = new VideoAdViews(this, null, new GLSurfaceView(this));
    mVideoAdViews.init();
    AdProvider.wrapper = new GoogleAdImplementationWrapper(mVideoAdViews);
    ActivityHelper.getInstance().onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    ActivityHelper.getInstance().onResume();
  }

  @Override
  protected void onPause() {
    ActivityHelper.getInstance().onPause();
    super.onPause();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    ActivityHelper.getInstance().onNewIntent(intent);
  }

  @Override
  protected void onDestroy() {
    ActivityHelper.getInstance().onDestroy();
    mVideoAdViews.term();
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    ActivityHelper.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      AdProvider.wrapper.appGotFocus();
    } else {
      AdProvider.wrapper.appLostFocus();
    }
  }
}
