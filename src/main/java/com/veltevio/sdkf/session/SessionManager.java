/*
 * Process-wide singleton that records app sessions and schedules their handling. start runs once:
 * it hooks activity lifecycle callbacks so returns from background can add sessions, records the
 * launch session, and schedules a one-shot timeout task and a repeating report task. Sessions are
 * saved through SessionStore. loadMergedSession combines the stored ones into a SessionInfo, which
 * can be stored back or uploaded.
 */
package com.veltevio.sdkf.session;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.veltevio.sdkf.core.ParsedResponse;
import com.veltevio.sdkf.core.ResponseParser;
import com.veltevio.sdkf.core.SessionUploader;
import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.task.TaskScheduler;

import java.util.List;

public class SessionManager
{
    /**
     * 1000*60*30 = 1 800 000 ms, the delay of the one-shot SessionTimeoutTask scheduled in start.
     */
    public static final long    SESSION_TIMEOUT_MS = 1000 * 60 * 30;

    public static final int     TRIGGER_UNKNOWN = 0;
    public static final int     TRIGGER_RESUME = 1;
    public static final int     TRIGGER_LAUNCH = 2;

    /**
     * 1000*30 = 30 000 ms. ActivityLifecycleTracker compares the time between pause and resume
     * against it.
     */
    static final long    BACKGROUND_THRESHOLD_MS       = 1000 * 30;

    private static volatile SessionManager instance = null;

    int     foregroundState = 0;

    private long    launchTimeMillis = 0;
    private long    lastRecordTimeMillis = 0;

    /**
     * Written by ActivityLifecycleTracker. pauseTimeMillis stays 0 until the first pause.
     */
    long    resumeTimeMillis = 0;
    long    pauseTimeMillis = 0;

    private boolean started = false;

    private SessionStore sessionStore;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    static String getActivityName(Activity activity) {
        return activity != null ? activity.getClass().getName() : "UnknownActivity";
    }

    private SessionManager() {
        sessionStore = new SessionStore();
    }

    /**
     * Double-checked locking. The volatile field makes other threads see a fully built instance.
     */
    public static SessionManager getInstance()
    {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized plus the started flag make repeated calls no-ops, so only one launch session,
     * callback registration and task pair is created. ctx must be non-null, because
     * getApplicationContext is called on it below.
     */
    public synchronized void start(Context ctx)
    {
        if (started) {
            Logger.debug("[Session] session already started.");
            return;
        }

        started = true;

        Application app = toApplication(ctx);
        if (app != null) {
            registerLifecycleCallbacks(app);
        }

        Logger.info("[Session] launch app once, application relaunch");
        launchTimeMillis = System.currentTimeMillis();
        recordSession(ctx, TRIGGER_LAUNCH);

        scheduleTimeout(ctx.getApplicationContext());

        scheduleReport(ctx.getApplicationContext());

    }

    public void recordSession(Context ctx, int trigger)
    {
        if (ctx != null) {
            lastRecordTimeMillis = System.currentTimeMillis();

            // Every call creates and saves a new session, so two triggers close together give two
            // sessions.
            SessionInfo.Session session = sessionStore.createSession(trigger);
            sessionStore.save(ctx, session);
        }
    }

    /**
     * Resolves an Application from an Activity, from an Application, or from any context whose
     * application context is one. Otherwise it returns null, and no lifecycle tracking is
     * registered.
     */
    private static Application toApplication(Context context)
    {
        if (context != null) {
            if (context instanceof Activity) {
                return ((Activity) context).getApplication();
            } else if (context instanceof Application) {
                return (Application) context;
            } else {
                Context appCtx = context.getApplicationContext();
                if (appCtx instanceof Application) {
                    return (Application) appCtx;
                }
            }
        }
        return null;
    }

    private void registerLifecycleCallbacks(Application app)
    {
        // Lifecycle callbacks exist from API 14. Below that, or if registration throws, only the
        // launch session is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // The null check keeps a single tracker registered.
                if (lifecycleCallbacks == null) {
                    lifecycleCallbacks = new ActivityLifecycleTracker(this);
                    app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                }
            }
            catch (Throwable e) {
                Logger.error("[Session] Can't register Activity Lifecycle Callbacks: " + e.getMessage());
            }
        }
    }

    public int getForegroundState()
    {
        return foregroundState;
    }

    private void scheduleTimeout(Context ctx)
    {
        Runnable timeoutTask = new SessionTimeoutTask(ctx);
        TaskScheduler.getInstance().schedule(timeoutTask, SESSION_TIMEOUT_MS);
    }

    private void scheduleReport(Context ctx) {
        Runnable task = new SessionReportTask(ctx);
        TaskScheduler.getInstance().scheduleRepeating(task, SessionReportTask.getInterval());
    }

    /**
     * Returns null, not an empty SessionInfo, when the store has nothing.
     */
    public SessionInfo loadMergedSession(Context ctx)
    {
        SessionInfo mergedSession = null;
        List<SessionInfo.Session> sessionList = sessionStore.load(ctx);
        if (sessionList != null && sessionList.size() > 0) {
            Logger.info("[Session] Merge " + sessionList.size() + " sessions.");
            mergedSession = new SessionInfo(sessionList);
        }
        return mergedSession;
    }

    public boolean storeSession(Context ctx, SessionInfo session)
    {
        // A null or empty SessionInfo returns false without touching the store. Otherwise the
        // result is whatever save reports.
        return session != null && session.getCount() > 0 ? sessionStore.save(ctx, session.getSession()) : false;
    }

    /**
     * Returns true only when the parsed response exists and reports success. The upload runs
     * before that check, with whatever parse returned. Any Throwable from serialising, parsing or
     * uploading is printed and yields false.
     */
    public boolean uploadSession(Context ctx, SessionInfo session)
    {
        boolean ret = false;
        try {
            if (session != null) {
                String json = session.toJson();
                ParsedResponse parsedResponse = new ResponseParser().parse(null, json, false);
                SessionUploader.upload(ctx, parsedResponse);

                if (parsedResponse != null && parsedResponse.isSuccess()) {
                    ret = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
