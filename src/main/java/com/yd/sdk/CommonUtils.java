/*
 * Bridges a Unity game to two Android device features: the Play in-app review dialog and the
 * vibrator. The instance method onCreate stores the activity, a Handler, the vibrator service and
 * a review manager in static fields. It must run before the static Comment or Vibrator calls,
 * which post their work through that Handler. Review results go back to Unity with
 * UnitySendMessage on the "SDKManagers" object.
 */
package com.yd.sdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;

public class CommonUtils {

    private static Activity _activity;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the looper of the
     * thread that called onCreate, and every Runnable posted by Comment and Vibrator runs on that
     * thread.
     */
    private static Handler _handler;
    private static Vibrator _vibrator;
    private static ReviewManager _manager;


    //---------------------------------------------------------------------------------------------
    //外部接口

    public static void Comment() {
        // Posting moves the review request onto the Handler's thread, whatever thread Unity calls
        // from.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                ReviewManager manager = ReviewManagerFactory.create(_activity);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    // On a failed request no dialog is launched and Unity receives
                    // HandleCommentFailed; on success, Unity receives HandleCommentSucess only
                    // once the launched flow completes.
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();

                        Task<Void> flow = manager.launchReviewFlow(_activity, reviewInfo);
                        flow.addOnCompleteListener(result -> {
                                    // The flow has finished. The API does not indicate whether the user
                                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                                    // matter the result, we continue our app flow.

                                    //调用Unity
                                    UnityPlayer.UnitySendMessage("SDKManagers", "HandleCommentSucess", "");
                                }
                        );


                    } else {
                        UnityPlayer.UnitySendMessage("SDKManagers", "HandleCommentFailed", "");
                    }

                });

            }
        });
    }

    public static void Vibrator(final long milliseconds) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // A null vibrator service or hardware without a vibrator turns the call into a
                // no-op with no callback.
                if (_vibrator != null && _vibrator.hasVibrator()) {
                    // From API 26 a one-shot effect of 20 ms at amplitude 150 (of 255) is played.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        _vibrator.vibrate(VibrationEffect.createOneShot(20,
                                150));
                    } else {
                        // Before API 26 the pattern {10, 10} means wait 10 ms, then vibrate 10 ms;
                        // repeat index -1 plays it once.
                        _vibrator.vibrate(new long[]{10, 10}, -1);
                    }
                }
            }
        });
    }
    //---------------------------------------------------------------------------------------------
    //生命周期

    public void onPause() {

    }

    public void onResume() {
    }


    public void onDestroy() {

    }


    /**
     * Comment and Vibrator dereference the fields set here, so this must run first; a second call
     * replaces all four static fields.
     */
    public void onCreate(Activity activityContext, Bundle savedInstancedState) {
        _activity = activityContext;
        _handler = new Handler();
        _vibrator = (Vibrator) _activity.getSystemService(_activity.VIBRATOR_SERVICE);
        _manager = ReviewManagerFactory.create(_activity);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


}
