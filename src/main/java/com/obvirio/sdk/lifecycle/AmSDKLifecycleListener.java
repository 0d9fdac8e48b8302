/*
 * Callback contract for eight activity lifecycle stages, including back-press, each receiving the
 * Activity concerned.
 */
package com.obvirio.sdk.lifecycle;

import android.app.Activity;

public interface AmSDKLifecycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onBackPressed(Activity activity);
}
