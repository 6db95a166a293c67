/*
 * Reschedules itself after every run, one SESSION_TIMEOUT_MS apart. Each time SessionManager
 * reports foreground state 1, it records an unknown-trigger session.
 */
package com.veltevio.sdkf.session;

import android.content.Context;

import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.task.TaskScheduler;

/**
 * Every SESSION_TIMEOUT_MS: a session still in the foreground counts as a new one.
 */
class SessionTimeoutTask implements Runnable
{
    private final Context ctx;

    SessionTimeoutTask(Context ctx)
    {
        this.ctx = ctx;
    }

    @Override
    public void run()
    {
        SessionManager manager = SessionManager.getInstance();
        if (manager.getForegroundState() == 1) {
            Logger.info("[Session] launch app once, session timeout " + (SessionManager.SESSION_TIMEOUT_MS / 1000) + "s");
            manager.recordSession(ctx, SessionManager.TRIGGER_UNKNOWN);
        }
        // Rescheduling comes after the check, so the chain goes on whatever the foreground state
        // was.
        TaskScheduler.getInstance().schedule(this, SessionManager.SESSION_TIMEOUT_MS);
    }
}
