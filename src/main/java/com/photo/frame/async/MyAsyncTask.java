package com.photo.frame.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask: onPreExecute runs on the calling thread, doInBackground on one shared
 * background thread (tasks run one after another), and onPostExecute on the main thread unless the
 * task was cancelled.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "MyAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled;
    private volatile Thread worker;

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("A task can be executed only once");
        }
        status = Status.RUNNING;
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Result result = null;
            worker = Thread.currentThread();
            try {
                if (!cancelled) {
                    result = doInBackground(params);
                }
            } finally {
                worker = null;
                final Result done = result;
                mainHandler.post(() -> {
                    if (!cancelled) {
                        onPostExecute(done);
                    }
                    status = Status.FINISHED;
                });
            }
        });
        return this;
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * Keeps onPostExecute from running; with mayInterruptIfRunning the background thread is also
     * interrupted.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        if (status == Status.FINISHED) {
            return false;
        }
        cancelled = true;
        Thread thread = worker;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }
}
