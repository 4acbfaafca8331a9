/*
 * Bridges native ad-state-machine entry callbacks to a video player controller. onEnterInit must
 * come first: it keeps a callback wrapper built from the state machine address, and onEnterLoading
 * then hands that wrapper to a newly built controller. Each later state callback wraps the
 * matching controller call in an AdRunnable and passes it to runOnUiThread with the activity from
 * the shared VideoAdViews. Only onEnterReadyToLoad and the two focus methods tolerate a missing
 * controller, and the focus methods call it directly on the caller's thread.
 */
package com.king.googlead;

import android.os.Build;

import com.king.adprovider.AdProviderNativeCallbackWrapper;
import com.king.adprovider.AdProviderWrapper;
import com.king.adprovider.AdRunnable;

/**
 * Forwards ad state machine callbacks to the GoogleAdVideoPlayerController,
 * running them on the UI thread.
 */

public class GoogleAdImplementationWrapper implements AdProviderWrapper {

    /**
     * Static, so every instance shares it, and each constructor call replaces the views all
     * instances use. It supplies the activity for runOnUiThread and is passed to the controller.
     */
    public static VideoAdViews mVideoAdViews;
    /**
     * Null until onEnterInit runs. It is read inside the loading runnable, so onEnterInit must
     * come before onEnterLoading or the controller is built with null.
     */
    private AdProviderNativeCallbackWrapper mAdProviderNativeCallbackWrapper;
    /**
     * Created only by the onEnterLoading runnable. Most callbacks below dereference it without a
     * check and rely on that runnable having run first.
     */
    private GoogleAdVideoPlayerController mGoogleAdVideoPlayerController;


    public GoogleAdImplementationWrapper(VideoAdViews videoAdViews) {
        mVideoAdViews=videoAdViews;
    }

    @Override
    public void onEnterInit(long adStateMachineAddress) {
        log("onEnterInit()");

        mAdProviderNativeCallbackWrapper = new AdProviderNativeCallbackWrapper(adStateMachineAddress);
    }

    @Override
    public void onEnterLoading(final String incompleteAdTagUrl, final int bitRate, final boolean isVideoDownloadEnabled, float minOsVersion) {
        log("onEnterLoading(" + incompleteAdTagUrl + "\n , " + bitRate + ", " + isVideoDownloadEnabled + ")");

        // we create the mGoogleAdVideoPlayerController here.
        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                // A new controller replaces any earlier one each time loading is entered, so state
                // held by a previous controller is not carried over.
                mGoogleAdVideoPlayerController = new GoogleAdVideoPlayerController(mVideoAdViews, mAdProviderNativeCallbackWrapper);
                mGoogleAdVideoPlayerController.onEnterLoading(incompleteAdTagUrl, bitRate, isVideoDownloadEnabled);
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public void onEnterLoadingAd() {
        log("onEnterLoadingAd()");

        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterLoadingAd();
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public void onEnterPlayFailed() {
        log("onEnterPlayFailed()");

        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterPlayFailed();
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public void onEnterAboutToPlay() {
        log("onEnterAboutToPlay()");

        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterAboutToPlay();
            }
        };

        // This is submitted after the controller runnable, so bringing the video to the front is
        // requested only after the controller has been told about about-to-play.
        AdRunnable myRunnable2 = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mVideoAdViews.bringVideoToFront();
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
        myRunnable2.runOnUiThread(mVideoAdViews.getActivity());

    }

    @Override
    public void onEnterReadyToLoad() {
        log("onEnterReadyToLoad(): *** RESETTING!");
        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                // Unlike most callbacks, this guard lets a reset arrive before any loading has
                // created a controller.
                if (mGoogleAdVideoPlayerController != null) {
                    mGoogleAdVideoPlayerController.onEnterReadyToLoad();
                }
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public void onEnterPlayingPaused() {
        log("onEnterPlayingPaused()");

        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterPlayingPaused();
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public void onEnterPlayingResumed() {
        log("onEnterPlayingResumed()");

        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterPlayingResumed();
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public void onEnterDisplayingCompanionAd() {
        log("onEnterDisplayingCompanionAd()");

        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterDisplayingCompanionAd();
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public void onEnterAdSessionCompleted() {
        log("onEnterAdSessionCompleted()");
        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterAdSessionCompleted();
            }
        };
        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    @Override
    public float getOSVersion() {
        float result = 0;
        try {
            // SDK_INT is the integer API level widened to float; for API level 21 the result is
            // 21.0f. Any exception leaves the initial value 0.
            result = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            log("exception trying to get os version");
        }
        return result;
    }


    @Override
    public void onEnterLoadFailed() {
        log("onEnterLoadFailed()");
        AdRunnable myRunnable = new AdRunnable() {
            @Override
            public void wrappedCode() {
                mGoogleAdVideoPlayerController.onEnterLoadFailed();
            }
        };

        myRunnable.runOnUiThread(mVideoAdViews.getActivity());
    }

    /**
     * The body is empty, so every log call in this class builds its string and then discards it.
     */
    public static void log(String s) {
    }

    @Override
    public void appLostFocus() {
        // This runs directly on the caller's thread rather than through an AdRunnable. The null
        // check covers focus changes that arrive before onEnterLoading's runnable has created a
        // controller.
        if (mGoogleAdVideoPlayerController != null) {
            mGoogleAdVideoPlayerController.appLostFocus();
        }

    }

    @Override
    public void appGotFocus() {
        if (mGoogleAdVideoPlayerController != null) {
            mGoogleAdVideoPlayerController.appGotFocus();
        }

    }
}
