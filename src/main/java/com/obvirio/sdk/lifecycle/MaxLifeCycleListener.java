package com.obvirio.sdk.lifecycle;

import android.app.Activity;

/**
 * The lifecycle listener AmSDK adds for MAX. MAX follows the activity by itself, so each event
 * needs nothing here.
 */
public class MaxLifeCycleListener implements AmSDKLifecycleListener {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }
}
