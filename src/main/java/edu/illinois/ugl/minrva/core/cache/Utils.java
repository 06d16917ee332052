package edu.illinois.ugl.minrva.core.cache;

import android.os.AsyncTask;

public class Utils {

    /** Runs the task on the thread-pool executor, so it does not wait behind other tasks. */
    @SafeVarargs
    public static <P, R> AsyncTask<P, ?, R> execute(AsyncTask<P, ?, R> task, P... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
