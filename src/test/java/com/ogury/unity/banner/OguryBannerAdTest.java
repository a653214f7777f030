/*
 * Tests a banner's path from load through show to hide as Unity sees it: the messages sent, the
 * popup window the banner appears in, its pixel size, and where it is placed for each gravity and
 * offset. Robolectric's shadow application returns the latest popup, so a test can inspect and
 * click it.
 */
package com.ogury.unity.banner;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ogury.unity.UnityHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OguryBannerAdTest extends UnityHost {

    @Test
    public void loadsShowsAndHidesABanner() {
        OguryBannerAd banner = new OguryBannerAd("banner-unit", "SMALL_BANNER_320x50");
        // Before any load, showing only sends ForwardOnAdNotLoaded.
        banner.show("BOTTOM", 0, 0);
        banner.load();
        idle();
        banner.show("BOTTOM", 0, 0);
        idle();
        PopupWindow popup = latestPopup();
        float density = activity.getResources().getDisplayMetrics().density;
        // The popup's size is the dp size times density, rounded as in OguryBannerAdSize.
        assertEquals(Math.round(320 * density), popup.getWidth());
        assertEquals(Math.round(50 * density), popup.getHeight());
        // A click on the banner's content view is reported to Unity as ForwardOnAdClicked.
        popup.getContentView().performClick();
        banner.hide();
        idle();

        assertFalse(popup.isShowing());
        int id = banner.getInstanceId();
        assertEquals(Arrays.asList(sent("ForwardOnAdNotLoaded", id), sent("ForwardOnAdLoaded", id), sent("ForwardOnAdDisplayed", id),
                sent("ForwardOnAdClicked", id), sent("ForwardOnAdClosed", id)), UnityPlayer.sentMessages);
    }

    @Test
    public void hideRightAfterTwoShowsLeavesNoBannerOnScreen() {
        OguryBannerAd banner = new OguryBannerAd("banner-unit", "SMALL_BANNER_320x50");
        banner.load();
        idle();
        banner.show("TOP", 0, 0);
        banner.show("TOP", 0, 0);
        // All three calls are posted before idle() runs them in order, so the hide must also
        // remove the popup shown by the second show.
        banner.hide();
        idle();

        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void anUnknownSizeFailsToLoadWithCodeZero() {
        OguryBannerAd banner = new OguryBannerAd("banner-unit", "HUGE_BANNER");
        banner.load();
        idle();

        assertEquals(Arrays.asList(sent("ForwardOnAdError", banner.getInstanceId(), "\"errorCode\":0,")), UnityPlayer.sentMessages);
    }

    @Test
    public void placesThePopupAtTheGravityWithItsOffsets() {
        // The game's window reaches 120 px below the visible frame, as behind a navigation bar.
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // The window now extends 120 px below the visible frame's bottom.
        decorView.layout(0, 0, visible.right, visible.bottom + 120);

        // TOP gravities add the visible frame's top to y; LEFT and RIGHT keep x, while centred
        // gravities drop it.
        assertPlacement("TOP_LEFT", 10, 20, Gravity.TOP | Gravity.LEFT, 10, 20 + visible.top);
        assertPlacement("TOP", 10, 20, Gravity.TOP, 0, 20 + visible.top);
        // A negative x ends up as 0.
        assertPlacement("TOP_RIGHT", -5, 0, Gravity.TOP | Gravity.RIGHT, 0, 0);
        // BOTTOM gravities add the 120 px hidden below the frame: 20 + 120 = 140.
        assertPlacement("BOTTOM_LEFT", 10, 20, Gravity.BOTTOM | Gravity.LEFT, 10, 140);
        assertPlacement("BOTTOM", 10, 20, Gravity.BOTTOM, 0, 140);
        // A negative y ends up as 0, not as 120 from the hidden strip.
        assertPlacement("BOTTOM_RIGHT", 10, -3, Gravity.BOTTOM | Gravity.RIGHT, 10, 0);
    }

    private void assertPlacement(String gravity, int x, int y, int expectedGravity, int expectedX, int expectedY) {
        OguryBannerAd banner = new OguryBannerAd("banner-unit", "MPU_300x250");
        banner.load();
        idle();
        banner.show(gravity, x, y);
        idle();
        // The content's root view holds the popup window's layout params, which carry its gravity
        // and offsets.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) latestPopup().getContentView().getRootView().getLayoutParams();
        assertEquals(gravity, expectedGravity, params.gravity);
        assertEquals(gravity, expectedX, params.x);
        assertEquals(gravity, expectedY, params.y);
        // Hidden each time, so the next banner's popup is the latest one and the previous one is
        // off the screen.
        banner.hide();
        idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
