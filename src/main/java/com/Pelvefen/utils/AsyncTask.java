package com.Pelvefen.utils;

/**
 * The framework's AsyncTask under the name that the app's tasks extend.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
