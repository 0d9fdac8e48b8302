// Stand-in for the Unity engine's player, which no registry serves: it makes the game activity
// current and writes each message meant for the game's C# to Logcat as one line.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /** Logs "gameObject, method, message", separated by tabs. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "\t" + method + "\t" + message);
    }
}
