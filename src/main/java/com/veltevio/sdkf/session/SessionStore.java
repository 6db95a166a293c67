/*
 * Keeps sessions as one JSON array string under a single key in a private preferences file. save
 * reads the array, appends a session and writes the array back. load reads the array, removes the
 * key and returns the parsed list. Both methods synchronize on the same store, so on one instance
 * a save cannot run between a load's read and its removal.
 */
package com.veltevio.sdkf.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltevio.sdkf.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps recorded sessions in shared preferences until a report takes them out.
 */
class SessionStore
{
    private static final String PREFS_FILE = "sdkf_session";
    private static final String KEY_SESSIONS = "sessions";

    SessionInfo.Session createSession(int trigger)
    {
        return new SessionInfo.Session(trigger, System.currentTimeMillis());
    }

    synchronized boolean save(Context ctx, SessionInfo.Session session)
    {
        SharedPreferences prefs = prefs(ctx);
        JSONArray sessions = read(prefs);
        sessions.put(session.toJson());
        // commit() writes synchronously, and its result is what save returns, so false means the
        // session was not kept.
        return prefs.edit().putString(KEY_SESSIONS, sessions.toString()).commit();
    }

    /**
     * Takes the stored sessions out: a second load without a save in between finds none.
     */
    synchronized List<SessionInfo.Session> load(Context ctx)
    {
        SharedPreferences prefs = prefs(ctx);
        JSONArray sessions = read(prefs);
        // The key is removed before the list is even built, so the sessions are out of storage
        // from here on. A caller whose upload fails must store them back, or they are gone.
        prefs.edit().remove(KEY_SESSIONS).commit();
        List<SessionInfo.Session> list = new ArrayList<>();
        for (int i = 0; i < sessions.length(); i++) {
            list.add(SessionInfo.Session.fromJson(sessions.optJSONObject(i)));
        }
        return list;
    }

    private static SharedPreferences prefs(Context ctx)
    {
        // Using the application context means the same preferences file is used whichever context
        // calls.
        return ctx.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    private static JSONArray read(SharedPreferences prefs)
    {
        try {
            // An unreadable array is logged and treated as empty, so the next save replaces it
            // with a fresh array.
            return new JSONArray(prefs.getString(KEY_SESSIONS, "[]"));
        } catch (JSONException e) {
            Logger.error("[Session] stored sessions unreadable, dropped: " + e.getMessage());
            return new JSONArray();
        }
    }
}
