/*
 * Wraps an OguryBannerAdView and shows it in a PopupWindow anchored on the Unity activity's decor
 * view. The constructor takes an instance id, wires a callback forwarder and applies the parsed
 * size. load clears the loaded flag and calls loadAd through HandlerUtils; show needs that flag
 * raised again via setIsLoaded, no popup already set, and a parseable gravity. hide dismisses the
 * popup and clears the reference so show can run again. An unparseable size makes load report an
 * error and show do nothing.
 */
package com.ogury.unity.banner;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ogury.ed.OguryBannerAdView;
import com.ogury.unity.InstanceIdManager;
import com.ogury.unity.OguryAdGravity;
import com.ogury.unity.utils.ActivityFlagsUtils;
import com.ogury.unity.utils.HandlerUtils;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

public class OguryBannerAd {

    /**
     * Static, so every banner draws its id from the same manager.
     */
    private static InstanceIdManager instanceIdManager = new InstanceIdManager();

    /**
     * Atomic because it is cleared by load on the caller's thread and set through setIsLoaded,
     * possibly from another thread.
     */
    private AtomicBoolean isLoaded = new AtomicBoolean(false);
    private OguryBannerAdView bannerAdView;
    private OguryBannerAdSize bannerAdSize;
    private OguryBannerAdCallbackForwarder bannerCallback;
    private int instanceId;
    /**
     * Set from show until hide; while set, further show calls are ignored.
     */
    private PopupWindow popupWindow;

    public OguryBannerAd(String adUnit, String adSizeValue) {
        instanceId = instanceIdManager.create();
        bannerCallback = new OguryBannerAdCallbackForwarder(this, instanceId);
        bannerAdView = new OguryBannerAdView(UnityPlayer.currentActivity);
        bannerAdView.setAdUnit(adUnit);
        bannerAdView.setCallback(bannerCallback);

        // parse may return null; then no size or layout is applied and load reports an error
        // instead of loading.
        bannerAdSize = OguryBannerAdSize.parse(adSizeValue);

        if (bannerAdSize != null) {
            bannerAdView.setAdSize(bannerAdSize.getSize());
            bannerAdView.setLayoutParams(new ViewGroup.LayoutParams(bannerAdSize.getWidthInPixels(UnityPlayer.currentActivity), bannerAdSize.getHeightInPixels(UnityPlayer.currentActivity)));
        }
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void load() {
        if (bannerAdSize == null) {
            // Reports error code 0 through the forwarder without touching the view.
            bannerCallback.onAdError(0);
            return;
        }

        // Cleared before each load so show refuses to display until the flag is raised again.
        isLoaded.set(false);

        HandlerUtils.dispatchOnMainThread(bannerAdView, new HandlerUtils.VoidFunction1<OguryBannerAdView>() {

            @Override
            public void run(OguryBannerAdView bannerAdView) {
                bannerAdView.loadAd();
            }
        });
    }

    public void show(String adGravityValue, final int xOffsetInPixels, final int yOffsetInPixels) {
        // A second show while a popup is set is a no-op; hide must be called first.
        if (popupWindow != null || bannerAdSize == null) {
            return;
        }

        final OguryAdGravity adGravity = OguryAdGravity.parse(adGravityValue);

        if (adGravity == null) {
            return;
        }

        if (!isLoaded.get()) {
            // Tells Unity the ad is not loaded and creates no popup.
            bannerCallback.onAdNotLoaded();
            return;
        }

        // Created at once, so a show or hide that follows before the main thread runs sees it.
        final PopupWindow popupWindow = this.popupWindow = createPopupWindow(bannerAdView, bannerAdSize);
        HandlerUtils.dispatchOnMainThread(bannerAdView, new HandlerUtils.VoidFunction1<OguryBannerAdView>() {

            @Override
            public void run(OguryBannerAdView bannerAdView) {
                // Copies the activity's system UI flags onto the banner view before it is shown.
                bannerAdView.setSystemUiVisibility(ActivityFlagsUtils.getParentActivitySystemUIFlags(UnityPlayer.currentActivity));

                popupWindow.showAtLocation(getAnchorView(), getPopupWindowGravity(adGravity), getPopupWindowXOffsetInPixels(adGravity, xOffsetInPixels), getPopupWindowYOffsetInPixels(adGravity, yOffsetInPixels));
            }
        });
    }

    @SuppressLint("RtlHardcoded")
    private int getPopupWindowGravity(OguryAdGravity adGravity) {
        switch (adGravity) {
            case TOP_LEFT:
                return Gravity.TOP | Gravity.LEFT;
            case TOP:
                return Gravity.TOP;
            case TOP_RIGHT:
                return Gravity.TOP | Gravity.RIGHT;
            case BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.LEFT;
            case BOTTOM:
                return Gravity.BOTTOM;
            case BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.RIGHT;
            default:
                return Gravity.NO_GRAVITY;
        }
    }

    /**
     * Example: x=20 with TOP_LEFT gives 20, with TOP or BOTTOM gives 0 since those are
     * horizontally centred, and x=-5 gives 0 for any gravity.
     */
    private int getPopupWindowXOffsetInPixels(OguryAdGravity adGravity, int xOffsetInPixels) {
        if (xOffsetInPixels <= 0) {
            return 0;
        }

        if (adGravity == OguryAdGravity.BOTTOM || adGravity == OguryAdGravity.TOP) {
            return 0;
        }

        return xOffsetInPixels;
    }

    /**
     * Non-positive offsets return 0 with no system-bar adjustment. Top gravities add the visible
     * frame's top; bottom gravities add the decor height minus the visible bottom. Example: y=10,
     * TOP, frame top 60 gives 70; y=10, BOTTOM, decor height 1920, visible bottom 1800 gives 130.
     */
    private int getPopupWindowYOffsetInPixels(OguryAdGravity adGravity, int yOffsetInPixels) {
        if (yOffsetInPixels <= 0) {
            return 0;
        }

        int additionalOffset = 0;
        Rect drawingRect = new Rect();
        getAnchorView().getWindowVisibleDisplayFrame(drawingRect);

        switch (adGravity) {
            case TOP_LEFT:
            case TOP:
            case TOP_RIGHT:
                additionalOffset = drawingRect.top;
                break;
            case BOTTOM_LEFT:
            case BOTTOM:
            case BOTTOM_RIGHT:
                additionalOffset = getAnchorView().getHeight() - drawingRect.bottom;
                break;
            default:
                break;
        }

        return yOffsetInPixels + additionalOffset;
    }

    private View getAnchorView() {
        return UnityPlayer.currentActivity.getWindow().getDecorView();
    }

    private PopupWindow createPopupWindow(View bannerAdView, OguryBannerAdSize adSize) {
        // Sized the same way as the layout params set in the constructor.
        return new PopupWindow(bannerAdView, adSize.getWidthInPixels(UnityPlayer.currentActivity), adSize.getHeightInPixels(UnityPlayer.currentActivity));
    }

    /**
     * The dismiss is dispatched, but the field is cleared at once, so a show that follows may
     * create a new popup before the old one is dismissed.
     */
    public void hide() {
        if (popupWindow != null) {
            HandlerUtils.dispatchOnMainThread(popupWindow, new HandlerUtils.VoidFunction1<PopupWindow>() {

                @Override
                public void run(PopupWindow popupWindow) {
                    popupWindow.dismiss();
                }
            });

            popupWindow = null;
        }
    }

    /**
     * Package-private; the only place the loaded flag is raised.
     */
    void setIsLoaded(boolean isLoaded) {
        this.isLoaded.set(isLoaded);
    }
}
