/*
 * A process-wide list of key=value strings. record() logs each pair at debug level and appends it,
 * and getRecords() hands out a snapshot in insertion order. Both methods synchronize on the one
 * instance.
 */
package com.veltevio.sdkf.core;

import com.veltevio.sdkf.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class Analytics
{
    private static final Analytics instance = new Analytics();

    private final List<String> records = new ArrayList<>();

    public static Analytics getInstance()
    {
        return instance;
    }

    public synchronized void record(String key, String value)
    {
        Logger.debug("[Analytics] " + key + "=" + value);
        records.add(key + "=" + value);
    }

    /**
     * What was recorded, in order, as key=value.
     */
    public synchronized List<String> getRecords()
    {
        // A copy, so callers can neither change the records nor see ones added later.
        return new ArrayList<>(records);
    }
}
