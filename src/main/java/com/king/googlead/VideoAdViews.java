/*
 * Builds and drives the view stack that shows video ads over a game's GL view, then the companion
 * end cards. The constructor puts the game view at the bottom of a FrameLayout. init() then stacks
 * an overlay on top that holds the video container and a slot with portrait and landscape
 * companion layouts and a close button. Callers switch between game and video with the
 * bring*ToFront methods. showCompanionAds() scales both companions and shows the one that matches
 * the orientation. An orientation listener keeps mIsPortrait in sync, and term() takes the ad
 * views down again.
 */
package com.king.googlead;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VideoAdViews {
    private Context mContext;
    private Activity mActivity;
    
    /**
     * Gates updateCompanionViews, so orientation changes only swap companion visibility while end
     * cards are showing.
     */
    private boolean mIsDisplayingCompanions = false;
    private boolean mIsPortrait = false;
    
    private MyVideoView mVideoView = null;
    private ViewGroup mCompanionViewPortrait = null;
    private ViewGroup mCompanionViewLandscape = null;
    private ViewGroup mAdUIContainer = null;
    private ViewGroup mCompanionParentView = null;
    private ImageButton mButtonCloseCompanion = null;
    private GLSurfaceView mGameView = null;
    private OrientationEventListener mOrientationEventListener = null;
    private FrameLayout mFrameLayout = null;

    /**
     * Only attaches the game view here; the other fields stay null until init() runs, and most
     * public methods need init() to have been called and term() not yet.
     */
    public VideoAdViews(Activity activity, FrameLayout layout, GLSurfaceView glSurfaceView) {
        mActivity = activity;
        mGameView = glSurfaceView;
        mContext = activity;
        mFrameLayout = layout;
        // If the game view already has a parent, that parent must be a FrameLayout, because
        // addGameViewToFrameLayout casts it.
        mFrameLayout = addGameViewToFrameLayout(mFrameLayout);
    }
    
    /**
     * The video view must exist before createViews, because createAdUiContainer adds it to the ad
     * container.
     */
    public void init() {
        mVideoView = new MyVideoView(mActivity);
        createViews(mFrameLayout, R.drawable.companion_close_button_icon);
        createOrientationListener();
        // Sets the starting orientation; nothing becomes visible, because createViews has just
        // cleared mIsDisplayingCompanions.
        updateOrientation();
        log("init completed");
    }
    
    private void detachView(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void requestVideoFocus() {
        log("request video focus");
        mVideoView.requestFocus();
    }

    /**
     * Visibility comes first because bringVideoToFront left the game view INVISIBLE; bringToFront
     * then moves it after the overlay in the FrameLayout's child order.
     */
    public void bringGameToFront() {
        mGameView.setVisibility(View.VISIBLE);
        mGameView.bringToFront();
        mGameView.requestLayout();
        mGameView.invalidate();
    }

    public void bringVideoToFront() {
        mVideoView.bringToFront();
        mVideoView.requestLayout();
        mVideoView.invalidate();
        // Hiding the game view last means only the video content shows while an ad plays.
        mGameView.setVisibility(View.INVISIBLE);
    }

    public void wakeVideoView() {
        mVideoView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Also clears the slot's black background back to transparent, so the game can show through
     * when the overlay is unused.
     */
    public void hideVideoAndCompanionsView() {
        mVideoView.setVisibility(View.INVISIBLE);
        mButtonCloseCompanion.setVisibility(View.INVISIBLE);
        mCompanionViewPortrait.setVisibility(View.INVISIBLE);
        mCompanionViewLandscape.setVisibility(View.INVISIBLE);
        mCompanionParentView.setBackgroundColor(Color.TRANSPARENT);
        mIsDisplayingCompanions = false;
    }
    
    /**
     * The companion layouts use WRAP_CONTENT, so they stay 0×0 until content has been added and
     * laid out; both must have a size before showCompanionAds, whose scale math divides by these
     * sizes.
     */
    public boolean hasCompanionsLoaded() {
        return mCompanionViewPortrait.getWidth() > 0 && mCompanionViewPortrait.getHeight() > 0 &&
               mCompanionViewLandscape.getWidth() > 0 && mCompanionViewLandscape.getHeight() > 0;
    }
    
    /**
     * Scales first, then sets the flag, so updateCompanionViews can pick the portrait or landscape
     * card for the current orientation.
     */
    public void showCompanionAds() {
        setCompanionScales();
        mIsDisplayingCompanions = true;
        mCompanionParentView.setBackgroundColor(Color.BLACK);
        mButtonCloseCompanion.setVisibility(View.VISIBLE);
        updateCompanionViews();
    }
    
    public void setIsPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
        updateCompanionViews();
    }
    
    public boolean isPortrait() {
        return mIsPortrait;
    }
    
    public MyVideoView getVideoView() {
        return mVideoView;
    }
    
    public ViewGroup getAdUIContainer() {
        return mAdUIContainer;
    }
    
    public ViewGroup getCompanionViewPortrait() {
        return mCompanionViewPortrait;
    }
    
    public ViewGroup getCompanionViewLandscape() {
        return mCompanionViewLandscape;
    }
    
    public GLSurfaceView getGameView() {
        return mGameView;
    }
    
    public ImageButton getButtonCloseCompanion() {
        return mButtonCloseCompanion;
    }
    
    public Context getContext() {
        return mContext;
    }
    
    public Activity getActivity() {
        return mActivity;
    }
    
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }
    
    /**
     * The order matters: the close button must exist before the slot parent adds it, and
     * hideVideoAndCompanionsView needs mCompanionParentView, which the overlay step sets.
     */
    private void createViews(FrameLayout layout, int closeButtonImageResource) {
        createCompanionViews();
        createAdUiContainer();
        createCompanionCloseButton(closeButtonImageResource);
        createVideoOverlayAndAddCompanions(createCompanionAdSlotParent(), layout);
        hideVideoAndCompanionsView();
    }

    /**
     * A view can have only one parent, so the game view is removed from any old one first. If no
     * layout is given, a new FrameLayout becomes the activity's content.
     */
    private FrameLayout addGameViewToFrameLayout(FrameLayout layout) {
        FrameLayout currentParent = (FrameLayout) mGameView.getParent();
        if (currentParent != null) {
            currentParent.removeView(mGameView);
        }
        if (layout == null) {
            layout = new FrameLayout(mActivity);
            mActivity.setContentView(layout);
        }            
        // Index 0 keeps the game view beneath the overlay that createViews adds later.
        layout.addView(mGameView, 0 /*index*/,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    private void createVideoOverlayAndAddCompanions(RelativeLayout companionAdSlotParent, FrameLayout layout) {
        RelativeLayout videoOverlay = new RelativeLayout(mActivity);
        videoOverlay.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoOverlay.setId(2);
        videoOverlay.addView(mAdUIContainer);
        videoOverlay.addView(companionAdSlotParent);
        layout.addView(videoOverlay, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        // The slot parent is reached through the portrait companion, so this line only works after
        // createCompanionAdSlotParent has added that companion.
        mCompanionParentView = (ViewGroup) mCompanionViewPortrait.getParent();
    }
    
    private void createCompanionViews() {
        mCompanionViewPortrait = createEndcardRL();
        mCompanionViewLandscape = createEndcardRL();
    }

    /**
     * The video view fills the container and is centred in it.
     */
    private void createAdUiContainer() {
        mAdUIContainer = new RelativeLayout(mActivity);
        mAdUIContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams videoRL_LayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoRL_LayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoRL_LayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mVideoView.setLayoutParams(videoRL_LayoutParams);
        mAdUIContainer.addView(mVideoView);
    }

    private RelativeLayout createCompanionAdSlotParent() {
        RelativeLayout companionAdSlotParent = new RelativeLayout(mActivity);
        companionAdSlotParent.setBackgroundColor(Color.TRANSPARENT); // once ad is ready, this is set to black.
        RelativeLayout.LayoutParams companionAdSlotParent_LayoutParams = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        companionAdSlotParent.setLayoutParams(companionAdSlotParent_LayoutParams);
        companionAdSlotParent.addView(mCompanionViewPortrait);
        companionAdSlotParent.addView(mCompanionViewLandscape);
        // The close button is added last, so it is drawn above both companion layouts.
        companionAdSlotParent.addView(mButtonCloseCompanion);
        return companionAdSlotParent;
    }
    
    private void createCompanionCloseButton(int closeButtonImageResource) {
        mButtonCloseCompanion = new ImageButton(mActivity);
        // Converts 48 dp to pixels for the current screen; for example, a density of 2.0 gives a
        // 96×96 px button, pinned to the top-right of the slot.
        int dpSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                48, mActivity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams closeBtn_LayoutParams = new RelativeLayout.LayoutParams(dpSize, dpSize);
        closeBtn_LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mButtonCloseCompanion.setLayoutParams(closeBtn_LayoutParams);
        mButtonCloseCompanion.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable imageResource = mActivity.getResources().getDrawable(closeButtonImageResource);
        mButtonCloseCompanion.setImageDrawable(imageResource);
        // Resource 0 removes the button's default background, so only the icon is drawn.
        mButtonCloseCompanion.setBackgroundResource(0);
        mButtonCloseCompanion.setContentDescription("closeAd");
    }
    
    private void createOrientationListener() {
        // onOrientationChanged fires on sensor angle changes, but the degree is ignored;
        // updateOrientation reads the configuration's orientation instead.
        mOrientationEventListener = new OrientationEventListener(mActivity, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degree) {
                updateOrientation();
            }
        };
        mOrientationEventListener.enable();
    }
    
    /**
     * Exactly one companion is visible while companions are displayed. Outside that state,
     * visibility is left as hideVideoAndCompanionsView set it.
     */
    private void updateCompanionViews() {
        if (mIsDisplayingCompanions && mCompanionViewPortrait != null && mCompanionViewLandscape != null) {
            if (mIsPortrait) {
                mCompanionViewPortrait.setVisibility(View.VISIBLE);
                mCompanionViewLandscape.setVisibility(View.INVISIBLE);
            } else {
                mCompanionViewPortrait.setVisibility(View.INVISIBLE);
                mCompanionViewLandscape.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Each companion gets one uniform scale that fits it, aspect preserved, into the screen as it
     * would be in that companion's own orientation. For the companion that doesn't match the
     * current orientation, the parent's width and height are swapped.
     */
    private void setCompanionScales() {
        float scaled_x, scaled_y;
        float scalePortrait, scaleLandscape, targetHeight, targetWidth;
        if (mIsPortrait) {
            // Example: a 1080×1920 parent and a 540×960 portrait card give min(2, 2) = 2.
            scaled_x = (float)mCompanionParentView.getWidth()/mCompanionViewPortrait.getWidth();
            scaled_y = (float)mCompanionParentView.getHeight()/mCompanionViewPortrait.getHeight();
            scalePortrait = Math.min(scaled_x, scaled_y);
            
            targetHeight = mCompanionParentView.getHeight();
            targetWidth = mCompanionParentView.getWidth();
            // The landscape card is fitted against the rotated screen; for a 960×540 card on a
            // 1080×1920 parent, this gives min(1920/960, 1080/540) = 2.
            scaled_x = targetHeight/mCompanionViewLandscape.getWidth();
            scaled_y = targetWidth/mCompanionViewLandscape.getHeight();
            scaleLandscape = Math.min(scaled_x, scaled_y);
        } else {
            // In landscape the parent is already wide, so targetHeight holds the parent's width
            // and targetWidth holds its height. The portrait card is then fitted to the rotated
            // size, and the landscape card to the real one.
            targetWidth =  mCompanionParentView.getHeight();
            targetHeight = mCompanionParentView.getWidth();
            scaled_x = targetWidth/mCompanionViewPortrait.getWidth();
            scaled_y = targetHeight/mCompanionViewPortrait.getHeight();
            scalePortrait = Math.min(scaled_x, scaled_y);
            
            scaled_x = targetHeight/mCompanionViewLandscape.getWidth();
            scaled_y = targetWidth/mCompanionViewLandscape.getHeight();
            scaleLandscape = Math.min(scaled_x, scaled_y);
        }
        mCompanionViewPortrait.setScaleX(scalePortrait);
        mCompanionViewPortrait.setScaleY(scalePortrait);
        mCompanionViewLandscape.setScaleX(scaleLandscape);
        mCompanionViewLandscape.setScaleY(scaleLandscape);
    }
    
    /**
     * Builds one companion slot, sized to its content and centred in the slot parent; content
     * added through the getters sets its size.
     */
    private ViewGroup createEndcardRL() {
        RelativeLayout endcardRL = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams endcardLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endcardLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        endcardLayoutParams.addRule(RelativeLayout.RIGHT_OF);
        endcardRL.setLayoutParams(endcardLayoutParams);
        endcardRL.setGravity(Gravity.CENTER);
        return endcardRL;
    }
    
    private void updateOrientation() {
        setIsPortrait(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    
    /**
     * The game view is brought back first, because every ad view is detached or nulled after this.
     */
    public void term() {
        bringGameToFront();
        detachView(mAdUIContainer);
        mAdUIContainer = null;
        detachView(mCompanionViewPortrait);
        mCompanionViewPortrait = null;
        detachView(mCompanionViewLandscape);
        mCompanionViewLandscape = null;
        detachView(mVideoView);
        mVideoView = null;
        // Detaching the slot parent also removes the close button from the overlay, so that button
        // only needs its field cleared.
        detachView(mCompanionParentView);
        mCompanionParentView = null;
        mButtonCloseCompanion = null;
        
        mIsDisplayingCompanions = false;
        // The listener is disabled so no further sensor callbacks reach updateOrientation.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        mOrientationEventListener = null;
    }
    
    public static void log(String msg) {
    }
}
