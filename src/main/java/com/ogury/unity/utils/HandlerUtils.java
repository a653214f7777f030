/*
 * Moves work onto Android's main thread by posting it to a Handler on the main looper. The generic
 * overload wraps a target and a one-argument function in a Runnable. The work runs later, after
 * the caller has returned, never inline.
 */
package com.ogury.unity.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work from Unity's thread to the main thread.
 */
public class HandlerUtils {

    public interface VoidFunction1<T> {
        void run(T target);
    }

    public static void dispatchOnMainThread(Runnable runnable) {
        // Every new Handler posts to the same main looper queue, so posted work runs in call
        // order.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <T> void dispatchOnMainThread(final T target, final VoidFunction1<T> function) {
        dispatchOnMainThread(new Runnable() {
            @Override
            public void run() {
                function.run(target);
            }
        });
    }
}
