package com.valvanor.ccplus.utils;

/**
 * The app's name for android.os.AsyncTask; its users override doInBackground and run it on the
 * app's idle executor.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
