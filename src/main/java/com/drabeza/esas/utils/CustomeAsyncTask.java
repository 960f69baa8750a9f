/*
 * Subclasses supply both steps; execute starts a plain Thread per call, with no pool, no
 * cancellation and no result passed between the steps, so the two share data through the
 * subclass's own fields.
 */
package com.drabeza.esas.utils;

import android.content.Context;
import android.os.Handler;

/**
 * Runs doInBackground on a new thread, then onPostExecute on the context's main thread.
 */
public abstract class CustomeAsyncTask {

    private Context context;

    public CustomeAsyncTask(Context context) {
        this.context = context;
    }

    public abstract void doInBackground();

    public abstract void onPostExecute();

    public void execute() {
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                // The post happens only after doInBackground returns; if it throws, the thread
                // ends and onPostExecute never runs.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }
}
