/*
 * Runs each submitted task later on the main thread by posting it to a Handler on the main looper.
 */
package com.valvanor.ccplus.api.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
