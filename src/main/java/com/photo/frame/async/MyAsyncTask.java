/*
 * Runs a subclass's doInBackground on a shared pool of daemon threads and hands the result to
 * onPostExecute through a main-looper Handler. execute moves the status from PENDING to RUNNING
 * and works only once; finish, run on the main thread, sets FINISHED. Cancelling suppresses
 * onPostExecute, but the task still reaches FINISHED whether it was cancelled before or during the
 * work.
 */
package com.photo.frame.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on a worker thread and delivers its result to onPostExecute on the main
 * thread. A task runs once; a cancelled task gets no onPostExecute.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    /**
     * Threads are created as needed and reused when idle; as daemons they do not keep the process
     * alive.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MyAsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean invoked = new AtomicBoolean();
    private Params[] params;
    private final FutureTask<Result> future;

    public MyAsyncTask() {
        Callable<Result> worker = () -> {
            // Tells done() that this worker started, so the finally below, not done(), posts the
            // result.
            invoked.set(true);
            Result result = null;
            try {
                result = doInBackground(params);
            } finally {
                // Posting in finally means a doInBackground that throws still finishes the task,
                // with a null result.
                postResult(result);
            }
            return result;
        };
        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                // Cancelled before it started: finish on the main thread all the same.
                if (!invoked.get()) {
                    postResult(null);
                }
            }
        };
    }

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: it is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        this.params = params;
        // params is written before submission, and handing the task to the executor makes that
        // write visible to the worker thread.
        EXECUTOR.execute(future);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before future.cancel, so any finish posted after the cancel sees it.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final Status getStatus() {
        return status;
    }

    private void postResult(Result result) {
        new Handler(Looper.getMainLooper()).post(() -> finish(result));
    }

    private void finish(Result result) {
        if (!isCancelled()) {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }
}
