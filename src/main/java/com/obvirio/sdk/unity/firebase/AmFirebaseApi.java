/*
 * Lazily creates one shared instance that forwards named events, with or without a parameter
 * Bundle, to Firebase Analytics. The analytics handle is fetched from the activity passed to the
 * first logging call and reused after that.
 */
package com.obvirio.sdk.unity.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AmFirebaseApi {
    private static volatile AmFirebaseApi instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Activity mActivity;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static AmFirebaseApi getInstance(){
        if(instance == null){
            synchronized (AmFirebaseApi.class) {
                if(instance == null){
                    instance = new AmFirebaseApi();
                }
            }
        }
        return instance;
    }




    public void FALogEvent(Activity activity,String name){
        // Once the handle exists, later calls ignore their activity argument.
        if(mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        mFirebaseAnalytics.logEvent(name,null);
    }

    public void FALogEvent(Activity activity,String name, Bundle params){
        if(mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        }
        mFirebaseAnalytics.logEvent(name,params);
    }

}
