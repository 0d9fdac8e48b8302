/*
 * Creates CommonUtils on an activity, then checks that Comment sends the review-success message to
 * the game and that Vibrator starts the device vibrator.
 */
package com.yd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import com.obvirio.sdk.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void commentRunsTheReviewFlowAndVibratorVibrates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CommonUtils().onCreate(activity, null);

        CommonUtils.Comment();
        CommonUtils.Vibrator(30);
        // The main looper is drained so any work the two calls posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The message has the object, the method and an empty argument, joined by tabs.
        assertEquals(Arrays.asList("SDKManagers\tHandleCommentSucess\t"), UnityHost.messages());
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}
