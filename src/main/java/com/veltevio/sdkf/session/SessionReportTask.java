/*
 * The periodic report. It asks SessionManager for the merged stored sessions and returns when
 * there are none. On a failed upload it hands the same merged session back to be stored, so the
 * next run merges it with newer sessions.
 */
package com.veltevio.sdkf.session;

import android.content.Context;

import com.veltevio.sdkf.log.Logger;

/**
 * Uploads the stored sessions merged into one, and stores them back when the upload fails.
 */
class SessionReportTask implements Runnable
{
    /**
     * 1000 × 60 × 5 = 300000 ms, which is five minutes.
     */
    private static final long INTERVAL_MS = 1000 * 60 * 5;

    private final Context ctx;

    SessionReportTask(Context ctx)
    {
        this.ctx = ctx;
    }

    static long getInterval()
    {
        return INTERVAL_MS;
    }

    @Override
    public void run()
    {
        SessionManager manager = SessionManager.getInstance();
        SessionInfo session = manager.loadMergedSession(ctx);
        if (session == null) {
            return;
        }
        if (manager.uploadSession(ctx, session)) {
            Logger.info("[Session] uploaded " + session.getCount() + " sessions");
        } else {
            Logger.error("[Session] upload failed, keep " + session.getCount() + " sessions");
            manager.storeSession(ctx, session);
        }
    }
}
