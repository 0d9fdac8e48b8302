package com.obvirio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import com.obvirio.sdk.unity.MsPolyProxy;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.wrapper.banner.BannerAdListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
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

    /** Starts the game and the SDK as the game's C# does, and waits for MS_Init_Complete. */
    public static GameActivity startSdk() {
        GameActivity activity = startGame(true);
        MsPolyProxy.initSDK("MsSDKCallback", "OnSdkMessage");
        run(300);
        return activity;
    }

    /** Reads a field of any class in the object's hierarchy, for driving a stand-in's listener. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * The player closes a rewarded ad that is showing, before its reward: the stand-in's own play
     * of the ad stops, and MAX reports the close.
     */
    public static void closeRewardedAdEarly(String adUnitId) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(adUnitId, null);
        Handler handler = field(ad, "handler");
        handler.removeCallbacksAndMessages(null);
        MaxAdListener listener = field(ad, "listener");
        listener.onAdHidden(new MaxAd(adUnitId, MaxAdFormat.REWARDED, null));
    }

    /** A banner listener that writes down what it hears. */
    public static BannerAdListener bannerListener(final List<String> heard) {
        return new BannerAdListener() {
            @Override
            public void onDisplayed() {
                heard.add("displayed");
            }

            @Override
            public void onClicked() {
                heard.add("clicked");
            }
        };
    }

    /** Keeps the SDK's work thread busy until the returned latch is counted down. */
    public static CountDownLatch holdWorkThread() {
        final CountDownLatch hold = new CountDownLatch(1);
        BaseHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        return hold;
    }

    /** Lets the main looper and the background threads run for the given time, in small steps. */
    public static void run(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many log lines hold the text. */
    public static int logsContaining(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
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

    /** The event names the SDK sent for one placement, in order. */
    public static List<String> events(String placement) {
        List<String> events = new ArrayList<>();
        for (JSONObject message : sdkMessages()) {
            if (placement.equals(message.optString("callbackMessageKeyParameter"))) {
                events.add(message.optString("callbackMessageKeyFunctionName"));
            }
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
