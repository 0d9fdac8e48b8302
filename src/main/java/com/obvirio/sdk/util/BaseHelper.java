/*
 * Runs work on three queues: the main looper, one named HandlerThread, and a single-thread
 * executor. Both handlers are made lazily under the class lock, so concurrent first calls share
 * one instance. Removal matches posts by Runnable identity, so callers must pass the same instance
 * they posted. Executor tasks cannot be removed and run one at a time in the order they were
 * submitted.
 */
package com.obvirio.sdk.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread helpers: posts to the main thread, to one worker thread whose pending posts can be
 * removed, and to a single-thread executor.
 */
public class BaseHelper {
    private static Handler sMainHandler;
    private static HandlerThread sWorkThread;
    /**
     * Replaced together with sWorkThread, so removeOnWorkThread reaches only posts made to the
     * current handler.
     */
    private static Handler sWorkHandler;
    private static final ExecutorService sSingleThread = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two threads calling at once don't each create a handler.
     */
    private static synchronized Handler mainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized Handler workHandler() {
        // The thread is started on first use, and again if its looper has ended.
        if (sWorkThread == null || !sWorkThread.isAlive()) {
            sWorkThread = new HandlerThread("AmSdk_work");
            // start must come before getLooper, which waits until the new thread has made its
            // looper.
            sWorkThread.start();
            sWorkHandler = new Handler(sWorkThread.getLooper());
        }
        return sWorkHandler;
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /**
     * The delay counts from the device uptime at the moment of posting.
     */
    public static void runOnMainThread(Runnable runnable, long delayMs) {
        mainHandler().postDelayed(runnable, delayMs);
    }

    public static void removeOnMainThread(Runnable runnable) {
        // Drops every pending post of this Runnable instance; one already running is not stopped.
        mainHandler().removeCallbacks(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        workHandler().post(runnable);
    }

    public static void runOnWorkThread(Runnable runnable, long delayMs) {
        workHandler().postDelayed(runnable, delayMs);
    }

    public static void removeOnWorkThread(Runnable runnable) {
        // Goes through workHandler, so removing a post can itself start the worker thread when
        // none is alive.
        workHandler().removeCallbacks(runnable);
    }

    public static void addToSingleThread(Runnable runnable) {
        // Runs apart from the work handler's thread, so a task here never waits behind
        // runOnWorkThread posts.
        sSingleThread.execute(runnable);
    }

    public static boolean isUIThread() {
        // A thread with no looper gets null from myLooper, so it reads as not the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
