package com.obvirio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays Unity's side for tests and the example: a game activity holding a UnityPlayer, the
 * game's manifest meta-data, and the messages UnitySendMessage got.
 */
public final class UnityHost {

    /** A game activity as Unity's own: it creates the player and keeps it in a field. */
    public static class GameActivity extends Activity {
        protected UnityPlayer mUnityPlayer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mUnityPlayer = new UnityPlayer(this);
        }
    }

    private UnityHost() {
    }

    /** Starts the game activity; with a key, the app's manifest holds applovin.sdk.key. */
    public static GameActivity startGame(boolean withSdkKey) {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        if (withSdkKey) {
            Bundle metaData = new Bundle();
            metaData.putString("applovin.sdk.key", "example-sdk-key");
            PackageInfo info = shadowOf(activity.getPackageManager())
                    .getInternalMutablePackageInfo(activity.getPackageName());
            info.applicationInfo.metaData = metaData;
        }
        return activity;
    }

    /** Lets the main looper and the background threads run for the given time, in small steps. */
    public static void run(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every message UnitySendMessage got, as "gameObject, method, message" joined by tabs. */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The JSON messages of the SDK, in order. */
    public static List<JSONObject> sdkMessages() {
        List<JSONObject> messages = new ArrayList<>();
        for (String message : messages()) {
            String[] parts = message.split("\t", 3);
            if (parts[2].startsWith("{")) {
                try {
                    messages.add(new JSONObject(parts[2]));
                } catch (JSONException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return messages;
    }

    /** The event names the SDK sent, in order. */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (JSONObject message : sdkMessages()) {
            events.add(message.optString("callbackMessageKeyFunctionName"));
        }
        return events;
    }

    /** The message text of the last event with this name, or null. */
    public static String lastMessage(String event) {
        String found = null;
        for (JSONObject message : sdkMessages()) {
            if (event.equals(message.optString("callbackMessageKeyFunctionName"))) {
                found = message.optString("message");
            }
        }
        return found;
    }
}
