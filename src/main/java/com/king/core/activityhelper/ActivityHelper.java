/*
 * Holds the game's current Activity and passes its lifecycle callbacks and activity results on to
 * every registered listener, in the order the listeners were added. The activity calls the
 * dispatch methods from its own callbacks.
 */
package com.king.core.activityhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * No method removes a listener, so every listener added stays registered for the life of the
 * process and gets the callbacks of each later activity too. The same listener added twice is
 * called twice per dispatch.
 */
public class ActivityHelper {

  public interface ActivityLifeCycleListener {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onNewIntent(Intent intent);

    void onDestroy();
  }

  public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
  }

  /**
   * Created eagerly when the class loads, so getInstance never returns null and needs no locking.
   */
  private static final ActivityHelper sInstance = new ActivityHelper();

  /**
   * GameActivity sets this first thing in onCreate, before any dispatch, so a listener can call
   * getActivity() from its own onCreate; it is null until then.
   */
  private Activity mActivity;
  /**
   * Plain ArrayLists walked with for-each, so a listener must not add another listener of the same
   * kind from inside a callback of this list; the loop would then fail with
   * ConcurrentModificationException.
   */
  private final List<ActivityLifeCycleListener> mLifeCycleListeners = new ArrayList<ActivityLifeCycleListener>();
  private final List<ActivityResultListener> mResultListeners = new ArrayList<ActivityResultListener>();

  public static ActivityHelper getInstance() {
    return sInstance;
  }

  public Activity getActivity() {
    return mActivity;
  }

  public void setActivity(Activity activity) {
    mActivity = activity;
  }

  public void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
    mLifeCycleListeners.add(listener);
  }

  public void addActivityResultListener(ActivityResultListener listener) {
    mResultListeners.add(listener);
  }

  /**
   * Nothing is replayed: a listener added after this dispatch never gets onCreate for the current
   * activity.
   */
  public void onCreate(Bundle savedInstanceState) {
    for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
      listener.onCreate(savedInstanceState);
    }
  }

  public void onResume() {
    for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
      listener.onResume();
    }
  }

  public void onPause() {
    for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
      listener.onPause();
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
      listener.onNewIntent(intent);
    }
  }

  public void onDestroy() {
    for (ActivityLifeCycleListener listener : mLifeCycleListeners) {
      listener.onDestroy();
    }
  }

  /**
   * With no result listeners registered, the result is simply dropped.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (ActivityResultListener listener : mResultListeners) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
  }
}
