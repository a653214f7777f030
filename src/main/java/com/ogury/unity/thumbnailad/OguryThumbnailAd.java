/*
 * Wraps one thumbnail ad for a Unity caller: an instance ID from a static source shared by all
 * instances, callbacks forwarded under that ID, and load and show posted to the main thread. It
 * also turns string arrays from the caller into the ad's whitelist of packages and blacklist of
 * activity classes, resolving activity names by reflection before handing them on.
 */
package com.ogury.unity.thumbnailad;

import android.app.Activity;

import com.ogury.unity.InstanceIdManager;
import com.ogury.unity.Logger;
import com.ogury.unity.utils.HandlerUtils;
import com.ogury.unity.utils.StringUtils;
import com.unity3d.player.UnityPlayer;

import io.presage.common.AdConfig;

import java.util.ArrayList;
import java.util.List;

public class OguryThumbnailAd {

    private static InstanceIdManager instanceIdManager = new InstanceIdManager();

    private com.ogury.ed.OguryThumbnailAd floatingAd;

    private int instanceId;

    public OguryThumbnailAd(final String adUnitId) {
        instanceId = instanceIdManager.create();

        AdConfig config = new AdConfig(adUnitId);
        floatingAd = new com.ogury.ed.OguryThumbnailAd(UnityPlayer.currentActivity, config);
        floatingAd.setCallback(
                new OguryThumbnailAdCallbackForwarder(instanceId)
        );
    }

    public int getInstanceId() {
        return instanceId;
    }

    /**
     * The float bounds are truncated toward zero, e.g. 180.9 becomes 180.
     */
    public void load(final float maxWidthInPoints, final float maxHeightInPoints) {
        HandlerUtils.dispatchOnMainThread(floatingAd, new HandlerUtils.VoidFunction1<com.ogury.ed.OguryThumbnailAd>() {
            @Override
            public void run(final com.ogury.ed.OguryThumbnailAd ad) {
                ad.load((int) maxWidthInPoints, (int) maxHeightInPoints);
            }
        });
    }

    public boolean isLoaded() {
        return floatingAd != null && floatingAd.isLoaded();
    }

    /**
     * Offsets are in pixels, unlike the size given to load; the ad goes over whichever activity is
     * current when the posted task runs.
     */
    public void show(final int xOffsetInPixels, final int yOffsetInPixels) {
        HandlerUtils.dispatchOnMainThread(floatingAd, new HandlerUtils.VoidFunction1<com.ogury.ed.OguryThumbnailAd>() {
            @Override
            public void run(final com.ogury.ed.OguryThumbnailAd ad) {
                ad.show(UnityPlayer.currentActivity, xOffsetInPixels, yOffsetInPixels);
            }
        });
    }

    /**
     * A null array calls the overload that takes no packages.
     */
    public void setWhitelistPackages(String[] packages) {
        if(packages == null) {
            floatingAd.setWhiteListPackages();
        } else {
            floatingAd.setWhiteListPackages(packages);
        }
    }

    /**
     * A null array calls the no-argument form instead. Each non-null name is loaded with
     * Class.forName and kept only if it is an Activity subclass; null entries are skipped
     * silently, while unknown or non-Activity names are gathered into one warning. If every name
     * is rejected, an empty array is still passed on.
     */
    @SuppressWarnings("unchecked")
    public void setBlacklistActivities(String[] activityNames) {
        if(activityNames == null) {
            floatingAd.setBlackListActivities();
            return;
        }

        List<String> invalidNames = new ArrayList<String>();
        List<Class<? extends Activity>> activityClasses = new ArrayList<Class<? extends Activity>>(activityNames.length);
        for (final String activityName : activityNames) {
            if (activityName != null) {
                try {
                    Class<?> classInstance = Class.forName(activityName);

                    // This check is what backs the unchecked cast, hence the suppressed warning on
                    // the method.
                    if (Activity.class.isAssignableFrom(classInstance)) {
                        activityClasses.add((Class<? extends Activity>) classInstance);
                    } else {
                        invalidNames.add(activityName);
                    }
                } catch (ClassNotFoundException e) {
                    invalidNames.add(activityName);
                }
            }
        }

        if(!invalidNames.isEmpty()) {
            Logger.warn("Classes " + StringUtils.concat(invalidNames, ", ") + " will not be blacklisted. Classes do not exist or do not inherit from Activity.", null);
        }

        // Generic arrays cannot be created directly, so a raw Class array is sized to the list and
        // filled in place by toArray.
        Class<? extends Activity>[] finalArray = new Class[activityClasses.size()];
        activityClasses.toArray(finalArray);

        floatingAd.setBlackListActivities(finalArray);
    }
}
