/*
 * A lazily created singleton that owns one HandlerThread named sdkf-task. Every task, one-shot or
 * repeating, runs on that single thread, one at a time, in order of when it falls due.
 */
package com.veltevio.sdkf.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks on one background thread, after a delay or every period.
 */
public class TaskScheduler
{
    /**
     * Marked volatile so the double-checked getInstance never publishes a partly built scheduler
     * to another thread.
     */
    private static volatile TaskScheduler instance = null;

    private final Handler handler;

    private TaskScheduler()
    {
        HandlerThread thread = new HandlerThread("sdkf-task");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskScheduler getInstance()
    {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public void schedule(Runnable task, long delayMs)
    {
        handler.postDelayed(task, delayMs);
    }

    /**
     * The first run is one period from now.
     */
    public void scheduleRepeating(final Runnable task, final long periodMs)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    task.run();
                } finally {
                    // Reposting in finally keeps the repetition going even when the task throws.
                    // Each next run is one period after the previous run ends, so runs drift later
                    // by however long the task takes.
                    handler.postDelayed(this, periodMs);
                }
            }
        }, periodMs);
    }
}
