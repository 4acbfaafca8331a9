/*
 * Stand-in for Google's IMA ad SDK, which no registry here serves: called members only.
 */
package com.google.ads.interactivemedia.v3.api;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad whose video is the ad tag url. Events go out through the main looper; quartiles come from
 * the player's progress, read every 200 ms while it plays.
 */
public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {
  private final AdsRequest request;
  private final Handler handler;
  private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<AdEvent.AdEventListener>();
  private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();
  private int quartilesSent;
  private boolean playing;

  private final Runnable progressReader = new Runnable() {
    @Override
    public void run() {
      if (!playing) {
        return;
      }
      VideoProgressUpdate progress = request.adDisplayContainer.player.getAdProgress();
      AdEvent.AdEventType[] quartiles = {AdEvent.AdEventType.FIRST_QUARTILE, AdEvent.AdEventType.MIDPOINT,
          AdEvent.AdEventType.THIRD_QUARTILE};
      while (progress.getDurationMs() > 0 && quartilesSent < 3
          && progress.getCurrentTimeMs() * 4 >= progress.getDurationMs() * (quartilesSent + 1)) {
        send(quartiles[quartilesSent++]);
      }
      handler.postDelayed(this, 200);
    }
  };

  AdsManager(AdsRequest request, Handler handler) {
    this.request = request;
    this.handler = handler;
  }

  public void addAdEventListener(AdEvent.AdEventListener listener) {
    eventListeners.add(listener);
  }

  public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    errorListeners.add(listener);
  }

  /**
   * The settings are ignored here, so a bitrate set on them has no effect; IMA uses it when
   * choosing media.
   */
  public void init(AdsRenderingSettings settings) {
    AdDisplayContainer container = request.adDisplayContainer;
    container.player.addCallback(this);
    // The ad tag url itself is loaded as the video; IMA fetches the tag and plays a media file
    // named in its response.
    container.player.loadAd(request.adTagUrl);
    for (CompanionAdSlot slot : container.companionSlots) {
      // Each slot gets a plain coloured View of the slot's size instead of a companion creative
      // from an ad response.
      View companion = new View(slot.getContainer().getContext());
      companion.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
      slot.getContainer().addView(companion, new ViewGroup.LayoutParams(slot.getWidth(), slot.getHeight()));
    }
    send(AdEvent.AdEventType.LOADED);
  }

  public void start() {
    request.adDisplayContainer.player.playAd();
    send(AdEvent.AdEventType.STARTED);
  }

  public void pause() {
    request.adDisplayContainer.player.pauseAd();
  }

  public void resume() {
    request.adDisplayContainer.player.resumeAd();
  }

  public void destroy() {
    playing = false;
    VideoAdPlayer player = request.adDisplayContainer.player;
    player.removeCallback(this);
    player.stopAd();
    for (CompanionAdSlot slot : request.adDisplayContainer.companionSlots) {
      slot.getContainer().removeAllViews();
    }
  }

  private void send(final AdEvent.AdEventType type) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (AdEvent.AdEventListener listener : eventListeners) {
          listener.onAdEvent(new AdEvent(type));
        }
      }
    });
  }

  @Override
  public void onPlay() {
    playing = true;
    handler.post(progressReader);
  }

  @Override
  public void onPause() {
    playing = false;
    handler.removeCallbacks(progressReader);
  }

  @Override
  public void onResume() {
    onPlay();
    send(AdEvent.AdEventType.RESUMED);
  }

  @Override
  public void onEnded() {
    onPause();
    send(AdEvent.AdEventType.COMPLETED);
    send(AdEvent.AdEventType.ALL_ADS_COMPLETED);
  }

  @Override
  public void onError() {
    onPause();
    final AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorType.PLAY, 2, "video playback failed"));
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
          listener.onAdError(event);
        }
      }
    });
  }
}
