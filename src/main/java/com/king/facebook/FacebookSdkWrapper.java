/*
 * Bridges the Facebook Android SDK to native code. init() must be called first: it creates the
 * shared CallbackManager and the login adapter, initializes the SDK, and registers activity
 * lifecycle, activity-result and access-token listeners. Login outcomes and token-to-none changes
 * become SdkEvent objects on one static queue, which native code drains through pollEvents().
 * Token queries read the SDK's current access token directly, and logout() asks the SDK to clear
 * it.
 */
package com.king.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.FacebookSdkNotInitializedException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.ServerProtocol;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.king.core.activityhelper.ActivityHelper;
import com.king.facebook.eventdata.LoginEventData;
import com.king.jnihelpers.UsedByNativeCode;
import com.king.logging.Logging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Name: FacebookSdkWrapper Description: Bridge between the Facebook Android SDK and native code.
 */
public class FacebookSdkWrapper {
  private static final String TAG = FacebookSdkWrapper.class.getName();

  /**
   * Set by the SDK initialize callback on the UI thread and polled by init() on the calling thread
   * below Lollipop; being atomic makes the write visible to the polling thread.
   */
  private static AtomicBoolean initialized = new AtomicBoolean(false);

  private static AccessTokenTracker accessTokenTracker;

  private static CallbackManager callbackManager;

  /**
   * Unbounded queue shared between SDK callbacks, which add to it, and pollEvents(), which drains
   * it; add never blocks or fails for lack of space.
   */
  private static BlockingQueue<SdkEvent> eventQueue = new LinkedBlockingQueue<SdkEvent>();

  private static LoginManagerAdapter loginManagerAdapter;

  /**
   * Guards the lazy creation of customFacebookExecutor so that concurrent callers build only one
   * pool.
   */
  private static final Object LOCK = new Object();

  private static Executor customFacebookExecutor;

  @UsedByNativeCode
  public static void kingEnableLogging() {
    AppEventsLogger.kingEnableLogging();
  }

  /**
   * Pool sizes scale with the core count; with 4 cores the pool keeps 5 threads, grows to at most
   * 9, and extra idle threads end after KEEP_ALIVE seconds.
   */
  private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  private final static int CORE_POOL_SIZE = CPU_COUNT + 1;
  private final static int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
  private final static int KEEP_ALIVE = 1;

  private static final ThreadFactory sThreadFactory = new ThreadFactory() {
    private final AtomicInteger mCount = new AtomicInteger(1);

    public Thread newThread(Runnable r) {
      return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
    }
  };

  /**
   * Holds at most 128 waiting tasks; the pool starts threads beyond the core size only when this
   * queue is full, and rejects a task when the queue is full and all 9 (for 4 cores) threads are
   * busy.
   */
  private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

  /**
   * Creates the pool once under LOCK and returns the same instance on later calls.
   */
  private static Executor getCustomExecutor() {
    synchronized (LOCK) {
      if (null == customFacebookExecutor) {
        customFacebookExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
      }
    }

    return customFacebookExecutor;
  }

  private static void initFacebook(final Context context) {
    FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
      @Override
      public void onInitialized() {
        Logging.logInfo(TAG, "### onInitialized");
        initialized.set(true);
      }
    });
  }

  @UsedByNativeCode
  public static void init() {
    Logging.logInfo(TAG, "### init " + Build.VERSION.SDK_INT + " " + android.os.Build.VERSION_CODES.HONEYCOMB);
    final ActivityHelper activityHelper = ActivityHelper.getInstance();

    callbackManager = CallbackManager.Factory.create();

    // Below Honeycomb, the SDK uses a custom thread pool executor
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
      // Only on these old versions is the SDK handed the custom pool.
      FacebookSdk.setExecutor(getCustomExecutor());
    }

    Activity activity = activityHelper.getActivity();

    final Context context = activity.getApplicationContext();

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      FacebookSdk.sdkInitialize(context);
      Logging.logInfo(TAG, "Facebook isInitialized: " + FacebookSdk.isInitialized());
    } else {
      // Below Lollipop the SDK is initialized on the UI thread through a callback, and this thread
      // sleeps in 100 ms steps until the callback sets initialized. On these versions init() must
      // not run on the UI thread, because the posted runnable could never run while this loop
      // blocks that thread. Interruptions are ignored and the wait continues.
      activity.runOnUiThread(new Runnable() {
        public void run() {
          Logging.logInfo(TAG, "### Facebook sdk initialize is called now");
          initFacebook(context);
        }
      });

      while (!initialized.get()) {
        try {
          Logging.logInfo(TAG, "### Waiting for FacebookSdk.InitializeCallback");
          Thread.sleep(100);
        } catch (InterruptedException e) {
        }
      }
    }

    loginManagerAdapter = new LoginManagerAdapter();

    // Lifecycle hooks: onCreate and onResume activate app event logging, onPause deactivates it,
    // and onResume also checks the current activity's intent for an app link.
    activityHelper.addActivityLifeCycleListener(new ActivityHelper.ActivityLifeCycleListener() {

      @Override
      public void onResume() {
        Logging.logInfo(TAG, "### onResume");
        AppEventsLogger.activateApp(ActivityHelper.getInstance().getActivity());
        AppLinkUtils.processIntentForAppLink(ActivityHelper.getInstance().getActivity().getIntent());
      }

      @Override
      public void onPause() {
        Logging.logInfo(TAG, "### onPause");
        AppEventsLogger.deactivateApp(ActivityHelper.getInstance().getActivity());
      }

      @Override
      public void onNewIntent(Intent intent) {
      }

      @Override
      public void onDestroy() {
      }

      @Override
      public void onCreate(Bundle savedInstanceState) {
        AppEventsLogger.activateApp(ActivityHelper.getInstance().getActivity());
      }
    });

    activityHelper.addActivityResultListener(new ActivityHelper.ActivityResultListener() {
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logging.logInfo(TAG, "### onActivityResult " + requestCode + " " + resultCode + " " + data);

        // Exceptions from the SDK are logged and kept here, so they do not propagate into the
        // helper that dispatches activity results.
        try {
          callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (FacebookSdkNotInitializedException e) {
          Logging.logException("### onActivityResult error :", e);
        } catch (Exception e) {
          Logging.logException("### onActivityResult error", e);
        }

      }
    });

    accessTokenTracker = new AccessTokenTracker() {
      @Override
      protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        // Null tokens become empty strings so the comparison is null-safe. Only a change from a
        // token to none queues a logout event; for example, a token refresh from one string to
        // another, or a first login from none to a token, queues nothing.
        String oldToken = oldAccessToken == null ? "" : oldAccessToken.getToken();
        String newToken = currentAccessToken == null ? "" : currentAccessToken.getToken();

        if (!oldToken.equals("") && newToken.equals("")) {
          Logging.logInfo(TAG, "### onCurrentAccessTokenChanged: Changed from a token to none");
          eventQueue.add(SdkEvent.createLogoutEvent());
        }
      }

    };

    accessTokenTracker.startTracking();
  }


  public static CallbackManager GetCallBackManager() {
    return callbackManager;
  }

  public static BlockingQueue<SdkEvent> GetEventQueue() {
    return eventQueue;
  }

  public static LoginManagerAdapter getLoginManagerAdapter() {
    return loginManagerAdapter;
  }

  // ~ USEDBYNATIVECODE --------------------------------------------------------

  @UsedByNativeCode
  public FacebookSdkWrapper() {

  }

  @UsedByNativeCode
  public void setApplicationId(String appId) {

    FacebookSdk.setApplicationId(appId);
  }

  /**
   * Poll events.
   * 
   * @return the queued events, or null if there are none.
   */
  @UsedByNativeCode
  public SdkEvent[] pollEvents() {
    // Returns null rather than an empty array when nothing is queued.
    SdkEvent[] events = null;

    if (eventQueue.peek() != null) {
      Logging.logInfo(TAG, "### pollEvents:");

      List<SdkEvent> sdkEvents = new ArrayList<>();
      // drainTo removes every event available at that moment, so each event reaches native code
      // once; events added after the peek may be included too.
      eventQueue.drainTo(sdkEvents);

      for (SdkEvent event : sdkEvents) {
        Logging.logInfo(TAG, "###     event:" + event.type);
      }

      events = sdkEvents.toArray(new SdkEvent[sdkEvents.size()]);
    }
    return events;
  }


  @UsedByNativeCode
  public String getSdkVersion() {
    // Joins the SDK version and the Graph API version with a hyphen.
    String version = FacebookSdk.getSdkVersion() + "-" + ServerProtocol.getAPIVersion();

    Logging.logInfo(TAG, "### getSdkVersion: " + version);

    return version;
  }

  /*
   * Token operations
   */

  @UsedByNativeCode
  public boolean isCurrentAccessTokenExpired() {
    // False when there is no current token; true only when the expiry date is strictly before the
    // current time.
    boolean rv = false;
    AccessToken currentToken = AccessToken.getCurrentAccessToken();

    if (null != currentToken) {
      final Date expirationDate = currentToken.getExpires();
      Date now = new Date();

      if (expirationDate.before(now)) {
        rv = true;
      }
    }

    Logging.logInfo(TAG, "### isCurrentAccessTokenExpired: " + rv);

    return rv;
  }

  @UsedByNativeCode
  public String getAccessToken() {
    // Returns null when no token is present; the log records only presence, never the token
    // string.
    String accessToken = null;
    AccessToken currentToken = AccessToken.getCurrentAccessToken();

    if (null != currentToken) {
      Logging.logInfo(TAG, "### getAccessToken: present");

      accessToken = currentToken.getToken();
    } else {
      Logging.logInfo(TAG, "### getAccessToken: null");
    }

    return accessToken;
  }

  /*
   * Login operations
   */

  @UsedByNativeCode
  public void login(String[] permissions) {
    Logging.logInfo(TAG, "### login " + Arrays.asList(permissions));

    // Relies on the adapter and the callback manager created by init(); the result arrives through
    // the activity-result listener registered there.
    getLoginManagerAdapter().logInWithReadPermissions(ActivityHelper.getInstance().getActivity(), Arrays.asList(permissions), new FacebookCallback<LoginResult>() {
      // One LoginEventData per login call; whichever callback fires fills in its fields and queues
      // it as a single event.
      LoginEventData loginEventData = new LoginEventData();

      @Override
      public void onSuccess(LoginResult loginResult) {
        Logging.logInfo(TAG, "###    onSuccess " + loginResult);

        loginEventData.success = true;
        // The success event carries the newly granted token string to native code.
        loginEventData.accessToken = loginResult.getAccessToken().getToken();

        eventQueue.add(SdkEvent.create(loginEventData));
      }

      @Override
      public void onCancel() {
        Logging.logInfo(TAG, "###    onCancel");

        loginEventData.success = false;
        // A cancel is reported as not successful with canceled set, while an error instead carries
        // the exception message.
        loginEventData.canceled = true;

        eventQueue.add(SdkEvent.create(loginEventData));
      }

      @Override
      public void onError(FacebookException exception) {
        Logging.logInfo(TAG, "###    onError " + exception);

        loginEventData.success = false;
        loginEventData.errorMessage = exception.getMessage();

        eventQueue.add(SdkEvent.create(loginEventData));
      }
    });
  }

  @UsedByNativeCode
  public static void logout() {
    Logging.logInfo(TAG, "### logout");
    // Clearing the SDK's current token lets the tracker from init() see a change from a token to
    // none and queue a logout event, when a token was present.
    LoginManager.getInstance().logOut();
  }
}
