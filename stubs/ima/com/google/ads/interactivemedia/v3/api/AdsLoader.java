/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Answers each request through the main looper: an empty ad tag url is an ad error, else one ad. */
public class AdsLoader {
  public interface AdsLoadedListener {
    void onAdsManagerLoaded(AdsManagerLoadedEvent event);
  }

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<AdsLoadedListener> loadedListeners = new ArrayList<AdsLoadedListener>();
  private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();

  AdsLoader(Context context) {
  }

  public void addAdsLoadedListener(AdsLoadedListener listener) {
    loadedListeners.add(listener);
  }

  public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.add(listener);
  }

  public void requestAds(final AdsRequest request) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (request.adTagUrl == null || request.adTagUrl.isEmpty()) {
          AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD, 1, "empty ad tag url"));
          for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
          }
          return;
        }
        AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager(request, handler));
        for (AdsLoadedListener listener : loadedListeners) {
          listener.onAdsManagerLoaded(event);
        }
      }
    });
  }
}
