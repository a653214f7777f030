// Stand-in for Unity's player class, which the Unity engine brings in a game. Not packaged.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Set by whoever plays Unity's part. */
    public static Activity currentActivity;

    /** Every message sent, as "gameObject method message", for Unity's part to read back. */
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unity calls the game object's method; this stub prints and records.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + " " + methodName + " " + message;
        System.out.println(line);
        sentMessages.add(line);
    }
}
