/*
 * Runnable wrapper that tracks idle, running and done states and can be cancelled before it runs.
 */
package com.obvirio.sdk.adater.networkInit;

import com.obvirio.sdk.tool.GlobalSettings;
import com.obvirio.sdk.util.LogHelper;

/**
 *
 * 定时任务包装类
 */
public class RunWrapper implements Runnable,Thread.UncaughtExceptionHandler{
    final byte RUN_IDEL = -1,RUN_DOING = 1, RUN_DONE = 0;
    /**
     * Cleared by cancel; run still moves from running to done but skips the wrapped task.
     */
    private volatile boolean running = true;
    Runnable exeRun;
    byte status = RUN_IDEL;
    public RunWrapper(){
    }
    public RunWrapper(Runnable mExeRun){
        exeRun = mExeRun;
    }
    public boolean isDone(){
        return status == RUN_DONE;
    }
    public boolean isIDEL(){
        return status == RUN_IDEL;
    }
    public boolean isRunnig(){
        return status == RUN_DOING;
    }
    /**
     * Returns a finished wrapper to the idle state, so isIDEL reports true again.
     */
    public void resetStatus(){
        status = RUN_IDEL;
    }
    public void cancel(){
        running = false;
    }

    @Override
    public void run() {
        status = RUN_DOING;
        // Only Exception is caught, and it is printed only when release logging is on; an Error
        // propagates, and status still ends as done through finally.
        try{
            if(running){
                exeRun.run();
            }
        }catch (Exception e){
            if (GlobalSettings.getInstance().getADS_RELEASE_LOG()){
                e.printStackTrace();
            }
        }finally {
            status = RUN_DONE;
        }
    }
    public void setExeRun(Runnable mExeRun){
        exeRun = mExeRun;
    }
    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogHelper.e(""+thread.getId()+" error : "+e);
    }
}
