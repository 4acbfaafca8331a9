/*
 * The video view that plays an ad: a VideoView that is the ad SDK's player. loadAd keeps the ad's
 * url and sets it as the video path; the player calls map onto the view's own start, pause and
 * stop, and the video's start, pause, resume, end and errors go to every callback added.
 */
package com.king.googlead;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * A single object acts as both the on-screen view and the SDK's player, so the SDK's play calls
 * drive this view directly.
 */
public class MyVideoView extends VideoView implements VideoAdPlayer {
    /**
     * Callbacks are told in the order they were added.
     */
    private final List<VideoAdPlayerCallback> mAdCallbacks = new ArrayList<VideoAdPlayerCallback>();
    private String mAdUrl;
    /**
     * Tells start() whether to report the coming start as a resume or as a fresh play.
     */
    private boolean mIsPaused = false;

    public MyVideoView(Activity activity) {
        super(activity);
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Iterates over a copy, so a callback may add or remove callbacks from within
                // onEnded.
                for (VideoAdPlayerCallback callback : new ArrayList<VideoAdPlayerCallback>(mAdCallbacks)) {
                    callback.onEnded();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                for (VideoAdPlayerCallback callback : new ArrayList<VideoAdPlayerCallback>(mAdCallbacks)) {
                    callback.onError();
                }
                // Returning true marks the error handled, so VideoView neither shows its own error
                // dialog nor calls the completion listener; callbacks get onError without onEnded.
                return true;
            }
        });
    }

    public String getAdUrl() {
        return mAdUrl;
    }

    @Override
    public void start() {
        super.start();
        for (VideoAdPlayerCallback callback : mAdCallbacks) {
            if (mIsPaused) {
                callback.onResume();
            } else {
                callback.onPlay();
            }
        }
        mIsPaused = false;
    }

    @Override
    public void pause() {
        super.pause();
        mIsPaused = true;
        for (VideoAdPlayerCallback callback : mAdCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void loadAd(String url) {
        mAdUrl = url;
        // Clearing the flag makes the first start of a newly loaded ad report onPlay, even if the
        // previous ad was left paused.
        mIsPaused = false;
        setVideoPath(url);
    }

    @Override
    public void playAd() {
        start();
    }

    @Override
    public void pauseAd() {
        pause();
    }

    @Override
    public void resumeAd() {
        // playAd and resumeAd both call start(); only the paused flag tells them apart in the
        // callbacks.
        start();
    }

    @Override
    public void stopAd() {
        // Stops through VideoView only; no callback is told about the stop.
        stopPlayback();
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        return new VideoProgressUpdate(getCurrentPosition(), getDuration());
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        mAdCallbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        mAdCallbacks.remove(callback);
    }
}
