/*
 * Receives activity lifecycle callbacks for SessionManager, writing resume and pause times into
 * its package-private fields. It decides when a return from background starts a new session, and
 * on every resume and pause it records the foreground state to Analytics.
 */
package com.veltevio.sdkf.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.veltevio.sdkf.core.Analytics;
import com.veltevio.sdkf.log.Logger;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks
{
    final SessionManager    sessionManager;

    ActivityLifecycleTracker(SessionManager sessionManager)
    {
        this.sessionManager = sessionManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        Logger.info("[Session] " + SessionManager.getActivityName(activity) + " onCreate");
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        Logger.info("[Session] " + SessionManager.getActivityName(activity) + " onDestroy");
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        Logger.info("[Session] " + SessionManager.getActivityName(activity) + " onResume");

        sessionManager.resumeTimeMillis = System.currentTimeMillis();
        long diffMs = sessionManager.resumeTimeMillis - sessionManager.pauseTimeMillis;
        // A resume after more than 30 seconds in the background counts as a new launch
        if (sessionManager.pauseTimeMillis > 0 && diffMs > SessionManager.BACKGROUND_THRESHOLD_MS) {
            Logger.info("[Session] launch app once, activity resume from background " + (diffMs / 1000) + "s" +  ", " + " over threshold " + (SessionManager.BACKGROUND_THRESHOLD_MS / 1000) + "s");
            sessionManager.recordSession(activity, SessionManager.TRIGGER_RESUME);
        }

        // 1 means resumed and 2 means paused. 0 lasts only until the first resume.
        sessionManager.foregroundState = 1;

        Analytics.getInstance().record("foreground", "" + (sessionManager.foregroundState));
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        Logger.info("[Session] " + SessionManager.getActivityName(activity) + " onPause");
        sessionManager.pauseTimeMillis = System.currentTimeMillis();
        sessionManager.foregroundState = 2;

        Analytics.getInstance().record("foreground", "" + (sessionManager.foregroundState));
    }

}
