/*
 * Runs one ad network's initialisation with a guarded start, a timeout and one reported outcome.
 * initAds stores the callback and checks the done and in-progress flags. It then arms a timeout
 * task on a worker thread and runs the subclass's innerInit on the main thread. The subclass ends
 * by calling onInitSuccess or onInitFail, which cancel the timeout; if neither arrives in time,
 * the timeout reports failure and drops the callback. A failed or timed-out init clears the
 * in-progress flag and can be retried, while success makes later initAds calls return at once.
 */
package com.obvirio.sdk.adater.networkInit;

import android.app.Activity;

import com.obvirio.sdk.adater.common.MsAdPlatform;
import com.obvirio.sdk.util.BaseHelper;
import com.obvirio.sdk.util.LogHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MsAdInitManager {
    private String mMsAdPlatformName;
    protected WeakReference<Activity> mActRef;
    public abstract String getAffName();
    public abstract String getNetWorkVersion();
    /**
     * Seconds before the timeout reports failure; 45 gives a 45000 ms delay in
     * createLoadCutDownTimer.
     */
    protected int loadTimeOut = 45;
    private AdsInitCallback adsInitCallbacks;
    private RunWrapper timeOutRunnable;
    public MsAdInitManager(){
        // Name passed to the callback on success, on timeout and when innerInit throws,
        // independent of getAffName.
        mMsAdPlatformName = MsAdPlatform.MAX.getPlatformName();
    }
    private AtomicBoolean managerInited = new AtomicBoolean(false);
    private AtomicBoolean managerIniting = new AtomicBoolean(false);
    public boolean getInitState(){
        return managerInited.get();
    }

    public synchronized void initAds(final Activity activity, AdsInitCallback adsInitCallbacks){
        if(adsInitCallbacks == null){
            LogHelper.e("AdsInitCallback is null ");
            return;
        }
        // The callback is stored before the state checks, so a call on an initialised or
        // initialising manager replaces the callback without invoking it.
        this.adsInitCallbacks = adsInitCallbacks;
        //check manager inited
        if(managerInited.get()){
            LogHelper.i("has inited");
            return;
        }
        if(managerIniting.get()){
            LogHelper.i("initing");
            return;
        }
        // A null activity returns before the timer and the initing flag are set, so nothing is
        // left pending.
        if(activity == null){
            LogHelper.e("activity is null ");
            return;
        }
        mActRef = new WeakReference<Activity>(activity);
        createLoadCutDownTimer();
        //init readly
        managerIniting.set(true);
        BaseHelper.runOnMainThread(new RunWrapper(new Runnable() {
            @Override
            public void run() {
                try{
                    //core with initAds
                    innerInit(activity,MsAdInitManager.this.adsInitCallbacks);
                }catch (Throwable e1){
                    LogHelper.e(" init has error"+e1.getMessage());
                    // An exception thrown while innerInit runs counts as a failure and cancels the
                    // timer.
                    onInitFail(mMsAdPlatformName,e1.getMessage());
                }
            }
        }));

    }
    protected abstract void innerInit(final Activity mActivity,final AdsInitCallback initCallback);

    /**
     * Removes the pending timeout first, so the timer cannot report a second failure after this
     * one. The initing flag is cleared, so a later initAds tries again.
     */
    public void onInitFail(String adServiceName, String errorMsg){
        BaseHelper.removeOnWorkThread(timeOutRunnable);
        // the timeout may already have reported and cleared the callback
        AdsInitCallback callback = adsInitCallbacks;
        if(callback != null){
            callback.onInitFail(adServiceName,errorMsg);
        }
        managerIniting.set(false);
    }

    public void onInitSuccess(){
        BaseHelper.removeOnWorkThread(timeOutRunnable);
        managerIniting.set(false);
        managerInited.set(true);
        AdsInitCallback callback = adsInitCallbacks;
        if(callback != null){
            callback.onInitSuccess(mMsAdPlatformName);
        }
    }

    private void createLoadCutDownTimer(){
        // Skips only while the previous timeout task is executing; otherwise a new task is posted
        // and replaces timeOutRunnable.
        if(timeOutRunnable!=null && timeOutRunnable.isRunnig()){
            return;
        }
        BaseHelper.runOnWorkThread(timeOutRunnable=new RunWrapper(new Runnable() {
            @Override
            public void run() {
                // A timed-out init counts as failed, so a later initAds tries again.
                managerIniting.set(false);
                if(adsInitCallbacks!=null){
                    adsInitCallbacks.onInitFail(mMsAdPlatformName,"Time Out");
                    adsInitCallbacks=null;
                }
            }
        }),loadTimeOut * 1000);
    }
}
