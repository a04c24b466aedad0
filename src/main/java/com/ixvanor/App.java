/*
 * Keeps process-wide statics: the application context, stored in onCreate, and the activity most
 * recently created or resumed. A lifecycle callback keeps that activity current, so code without a
 * Context of its own, such as Launcher, can find the screen on top. The blankj utility library is
 * initialised in the same onCreate.
 */
package com.ixvanor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class App extends Application {

    public static Context context;
    public static Activity currentActivity;
    public static boolean isShowing;
    public static boolean isChengePwd;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        com.blankj.utilcode.util.Utils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resuming also sets it, so going back to an earlier activity makes that activity
                // current again.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // If an older activity is destroyed after a newer one has resumed, the newer
                // reference stays in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }
}
