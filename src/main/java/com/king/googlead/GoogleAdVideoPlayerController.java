/*
 * Plays one ad through the ad SDK for the native ad state machine, on the UI thread. Loading
 * requests the ad with the video view as its player and the two companion layouts as its slots;
 * the ad's events move the native state machine on (LoadingAd, ReadyToPlay, Playing, quartiles,
 * PlayCompleted, the end card, AdSessionCompleted), and its errors move it to LoadFailed or
 * PlayFailed. With video download enabled the video is first copied into the cache dir.
 */
package com.king.googlead;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.king.adprovider.AdProvider;
import com.king.adprovider.AdProviderNativeCallbackWrapper;
import com.king.adprovider.AdRunnable;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * One session at a time: mAdsManager belongs to the current ad from the SDK's load callback until
 * reset() destroys it.
 */
public class GoogleAdVideoPlayerController {
    private final VideoAdViews mVideoAdViews;
    private final AdProviderNativeCallbackWrapper mAdProvider;
    private final ImaSdkFactory mSdkFactory = ImaSdkFactory.getInstance();
    /**
     * Null before the loader's callback and after reset(). onEnterLoadingAd, onEnterAboutToPlay
     * and the pause and resume entries call it without a check, so those states must only be
     * entered after the LoadingAd move below.
     */
    private AdsManager mAdsManager;
    /**
     * Both settings are kept from onEnterLoading: the bit rate is applied later in
     * onEnterLoadingAd, and the download flag is read when the LOADED event arrives.
     */
    private int mBitRate;
    private boolean mIsVideoDownloadEnabled;

    public GoogleAdVideoPlayerController(VideoAdViews videoAdViews, AdProviderNativeCallbackWrapper adProvider) {
        mVideoAdViews = videoAdViews;
        mAdProvider = adProvider;
    }

    /**
     * Each load builds a fresh display container and loader, so nothing carries over from an
     * earlier ad but the views.
     */
    public void onEnterLoading(String adTagUrl, int bitRate, boolean isVideoDownloadEnabled) {
        mBitRate = bitRate;
        mIsVideoDownloadEnabled = isVideoDownloadEnabled;

        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(mVideoAdViews.getAdUIContainer());
        adDisplayContainer.setPlayer(mVideoAdViews.getVideoView());
        List<CompanionAdSlot> companionAdSlots = new ArrayList<CompanionAdSlot>();
        // The two slots swap width and height so that one fits each orientation; 320x480 goes to
        // the portrait layout and 480x320 to the landscape one.
        companionAdSlots.add(createCompanionAdSlot(mVideoAdViews.getCompanionViewPortrait(), 320, 480));
        companionAdSlots.add(createCompanionAdSlot(mVideoAdViews.getCompanionViewLandscape(), 480, 320));
        adDisplayContainer.setCompanionSlots(companionAdSlots);

        AdsLoader adsLoader = mSdkFactory.createAdsLoader(mVideoAdViews.getContext());
        adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
                // The manager is stored and given its listeners before LoadingAd is reported, so
                // the LoadingAd entry can already call init on it.
                mAdsManager = event.getAdsManager();
                mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                    @Override
                    public void onAdEvent(AdEvent adEvent) {
                        onAdManagerEvent(adEvent);
                    }
                });
                // Errors raised by the loaded manager count as play failures, while the loader's
                // own errors below count as load failures.
                mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                    @Override
                    public void onAdError(AdErrorEvent adErrorEvent) {
                        moveToErrorState(AdProvider.State.PlayFailed, adErrorEvent);
                    }
                });
                mAdProvider.moveTo(AdProvider.State.LoadingAd, null);
            }
        });
        adsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                moveToErrorState(AdProvider.State.LoadFailed, adErrorEvent);
            }
        });

        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        adsLoader.requestAds(request);
    }

    /**
     * Must follow the LoadingAd move: it uses the manager stored by the loader callback and the
     * bit rate saved in onEnterLoading.
     */
    public void onEnterLoadingAd() {
        AdsRenderingSettings settings = mSdkFactory.createAdsRenderingSettings();
        settings.setBitrateKbps(mBitRate);
        mAdsManager.init(settings);
    }

    /**
     * The video view is woken and given focus before start, so it can show and play the first
     * frame.
     */
    public void onEnterAboutToPlay() {
        mVideoAdViews.wakeVideoView();
        mVideoAdViews.requestVideoFocus();
        mAdsManager.start();
    }

    public void onEnterPlayingPaused() {
        mAdsManager.pause();
    }

    public void onEnterPlayingResumed() {
        mAdsManager.resume();
    }

    /**
     * Every entry sets a new click listener, replacing any earlier one; clicking close is the only
     * way out of the end card, and it ends the session.
     */
    public void onEnterDisplayingCompanionAd() {
        mVideoAdViews.showCompanionAds();
        mVideoAdViews.getButtonCloseCompanion().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdProvider.moveTo(AdProvider.State.AdSessionCompleted, null);
            }
        });
    }

    /**
     * All four end states share reset(). ReadyToLoad resets as well, so a new load starts with no
     * manager and the game view on top.
     */
    public void onEnterAdSessionCompleted() {
        reset();
    }

    public void onEnterPlayFailed() {
        reset();
    }

    public void onEnterLoadFailed() {
        reset();
    }

    public void onEnterReadyToLoad() {
        reset();
    }

    /**
     * Only Playing is paused on focus loss; losing focus while loading or on the end card changes
     * nothing.
     */
    public void appLostFocus() {
        if (mAdProvider.currentState() == AdProvider.State.Playing) {
            mAdProvider.moveTo(AdProvider.State.PlayingPaused, null);
        }
    }

    /**
     * Trace: focus loss moves Playing to PlayingPaused, whose entry pauses the manager. Focus gain
     * moves it to PlayingResumed, whose entry resumes the manager. The SDK's RESUMED event then
     * brings the machine back to Playing.
     */
    public void appGotFocus() {
        if (mAdProvider.currentState() == AdProvider.State.PlayingPaused) {
            mAdProvider.moveTo(AdProvider.State.PlayingResumed, null);
        }
    }

    private CompanionAdSlot createCompanionAdSlot(ViewGroup container, int width, int height) {
        CompanionAdSlot companionAdSlot = mSdkFactory.createCompanionAdSlot();
        companionAdSlot.setContainer(container);
        companionAdSlot.setSize(width, height);
        return companionAdSlot;
    }

    private void onAdManagerEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case LOADED:
                // With download enabled, ReadyToPlay is held back until downloadVideo has copied
                // the file.
                if (mIsVideoDownloadEnabled) {
                    downloadVideo();
                } else {
                    mAdProvider.moveTo(AdProvider.State.ReadyToPlay, null);
                }
                break;
            case STARTED:
                mAdProvider.moveTo(AdProvider.State.Playing, null);
                break;
            case FIRST_QUARTILE:
                mAdProvider.sendAdProviderEvent(AdProvider.NonStateEvent.VideoFirstQuartile, null);
                break;
            case MIDPOINT:
                mAdProvider.sendAdProviderEvent(AdProvider.NonStateEvent.VideoMidPoint, null);
                break;
            case THIRD_QUARTILE:
                mAdProvider.sendAdProviderEvent(AdProvider.NonStateEvent.VideoThirdQuartile, null);
                break;
            case RESUMED:
                // Unlike the other moves here this one goes through tryMoveTo; it is the last step
                // of the pause and resume cycle traced at appGotFocus.
                mAdProvider.tryMoveTo(AdProvider.State.Playing, null);
                break;
            case COMPLETED:
                mAdProvider.moveTo(AdProvider.State.PlayCompleted, null);
                break;
            case ALL_ADS_COMPLETED:
                // The end card is shown only when a companion actually loaded; otherwise the
                // session ends straight after the last ad.
                if (mVideoAdViews.hasCompanionsLoaded()) {
                    mAdProvider.moveTo(AdProvider.State.DisplayingCompanionAd, null);
                } else {
                    mAdProvider.moveTo(AdProvider.State.AdSessionCompleted, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the ad's video into the cache dir off the UI thread, then points the video view at the
     * copy on the UI thread.
     */
    private void downloadVideo() {
        // The url is read on the UI thread before the worker thread starts, so that thread never
        // touches the view.
        final String adUrl = mVideoAdViews.getVideoView().getAdUrl();
        // One fixed file in the cache dir, written with REPLACE_EXISTING, so each download
        // overwrites the copy of the previous ad.
        final File file = new File(mVideoAdViews.getContext().getCacheDir(), "ad_video");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                // The stream is closed by try-with-resources. Any exception, a malformed url as
                // much as a network or disk failure, becomes the error text.
                try (InputStream in = new URL(adUrl).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    error = "video download failed: " + e;
                }
                // A final copy of error, so the anonymous AdRunnable below can capture it.
                final String downloadError = error;
                // The result goes back to the activity's UI thread, where the views and the state
                // moves of the rest of this class run.
                new AdRunnable() {
                    @Override
                    public void wrappedCode() {
                        if (downloadError != null) {
                            // A download failure is reported as a load failure, under its own
                            // error type name and the numeric code of VIDEO_DOWNLOAD_FAILED.
                            mAdProvider.moveToErrorState(AdProvider.State.LoadFailed, "VIDEO_DOWNLOAD_FAILED",
                                    AdProvider.ErrorCode.VIDEO_DOWNLOAD_FAILED.value, downloadError, null);
                        } else {
                            // Pointing the view at the local copy replaces the remote path that
                            // loadAd had set, so playback reads the file.
                            mVideoAdViews.getVideoView().setVideoPath(file.getPath());
                            mAdProvider.moveTo(AdProvider.State.ReadyToPlay, null);
                        }
                    }
                }.runOnUiThread(mVideoAdViews.getActivity());
            }
        }).start();
    }

    private void moveToErrorState(AdProvider.State state, AdErrorEvent adErrorEvent) {
        // Splits the SDK error into its type name, its numeric code and its message, which are the
        // pieces moveToErrorState passes on.
        mAdProvider.moveToErrorState(state, adErrorEvent.getError().getErrorType().toString(),
                adErrorEvent.getError().getErrorCodeNumber(), adErrorEvent.getError().getMessage(), null);
    }

    /**
     * Can run more than once: after the first call the manager is null, and a later call only
     * hides the ad views again and puts the game in front.
     */
    private void reset() {
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        mVideoAdViews.hideVideoAndCompanionsView();
        mVideoAdViews.bringGameToFront();
    }
}
