/*
 * Folds recorded sessions into a single Session by summing the counters and keeping the widest
 * time span, and converts sessions to and from JSON. SessionStore saves each recorded Session
 * through toJson and loads it back through fromJson. SessionReportTask receives the merged result
 * from SessionManager and either uploads it or stores it back.
 */
package com.veltevio.sdkf.session;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sessions merged into one for a report: counts by trigger and the first and last start time.
 */
public class SessionInfo
{
    private final Session session;

    /**
     * An empty list gives a zero-count session with both times 0.
     */
    public SessionInfo(List<Session> sessions)
    {
        session = new Session();
        for (Session s : sessions) {
            session.add(s);
        }
    }

    /**
     * How many recorded sessions this one holds.
     */
    public int getCount()
    {
        return session.count;
    }

    public Session getSession()
    {
        return session;
    }

    public String toJson()
    {
        return session.toJson().toString();
    }

    public static class Session
    {
        /**
         * For sessions built by the trigger constructor and add, launch + resume + unknown always
         * equals count, because each recorded session sets exactly one of them.
         */
        int     count = 0;
        int     launch = 0;
        int     resume = 0;
        int     unknown = 0;
        long    firstTimeMillis = 0;
        long    lastTimeMillis = 0;

        Session()
        {
        }

        /**
         * Any trigger other than TRIGGER_LAUNCH or TRIGGER_RESUME counts as unknown.
         */
        Session(int trigger, long timeMillis)
        {
            count = 1;
            if (trigger == SessionManager.TRIGGER_LAUNCH) {
                launch = 1;
            } else if (trigger == SessionManager.TRIGGER_RESUME) {
                resume = 1;
            } else {
                unknown = 1;
            }
            firstTimeMillis = timeMillis;
            lastTimeMillis = timeMillis;
        }

        void add(Session other)
        {
            // An empty session takes the other's first time even though its own 0 is smaller;
            // after that the earlier time wins. Example: adding sessions at 1000 and then 6000 to
            // a new one gives first 1000, last 6000, count 2.
            if (count == 0 || other.firstTimeMillis < firstTimeMillis) {
                firstTimeMillis = other.firstTimeMillis;
            }
            // last starts at 0, so max already takes the other's time on the first add.
            lastTimeMillis = Math.max(lastTimeMillis, other.lastTimeMillis);
            count += other.count;
            launch += other.launch;
            resume += other.resume;
            unknown += other.unknown;
        }

        JSONObject toJson()
        {
            JSONObject json = new JSONObject();
            try {
                json.put("count", count);
                json.put("launch", launch);
                json.put("resume", resume);
                json.put("unknown", unknown);
                json.put("first", firstTimeMillis);
                json.put("last", lastTimeMillis);
            } catch (JSONException e) {
                // keys and values are never null
            }
            return json;
        }

        static Session fromJson(JSONObject json)
        {
            Session session = new Session();
            // optInt and optLong give 0 for missing or unparsable keys, so a partial object loads
            // as zeros instead of throwing.
            session.count = json.optInt("count");
            session.launch = json.optInt("launch");
            session.resume = json.optInt("resume");
            session.unknown = json.optInt("unknown");
            session.firstTimeMillis = json.optLong("first");
            session.lastTimeMillis = json.optLong("last");
            return session;
        }
    }
}
