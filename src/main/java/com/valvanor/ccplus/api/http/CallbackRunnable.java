/*
 * Runs a blocking fetch on the thread that calls run and delivers the outcome to a Callback
 * through an executor, which is the main thread by default. On success the wrapped body and
 * response go to onSuccess. An HttpError first goes through the error handler, which logs it and
 * may post a toast, and then reaches onFailure.
 */
package com.valvanor.ccplus.api.http;

import com.valvanor.ccplus.utils.ToastUtil;

import java.util.concurrent.Executor;

import timber.log.Timber;

public abstract class CallbackRunnable<T> implements Runnable {
    private final Callback<T> callback;
    private final Executor executor;
    private final ErrorHandler errorHandler;

    public CallbackRunnable(Callback<T> callback) {
        this.callback = callback;
        executor = createExecutor();
        errorHandler = new BaseErrorHandler();
    }

    /**
     * Blocking fetch. Throwing HttpError leads to onFailure. Any other exception leaves run uncaught
     * and no callback is called.
     */
    public abstract ResponseWrapper fetchResponse();

    /**
     * Called from the constructor, so an override runs before subclass fields are initialized and
     * must not depend on them.
     */
    Executor createExecutor() {
        return new MainThreadExecutor();
    }

    @Override
    public final void run() {
        try {
            final ResponseWrapper response = fetchResponse();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The cast to T is unchecked, so fetchResponse must return a body of the type
                    // the callback expects.
                    callback.onSuccess((T) response.body, response.response);
                }
            });
        } catch (final HttpError e) {
            Throwable throwable = errorHandler.handleError(e);
            final HttpError finalError;
            // BaseErrorHandler returns its argument, so here finalError is e; a different returned
            // throwable would be wrapped as an unexpected error that keeps e's URL.
            if (throwable != e) {
                finalError = HttpError.unexpectedError(e.getUrl(), throwable);
            } else {
                finalError = e;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(finalError);
                }
            });
        }
    }
    class BaseErrorHandler implements ErrorHandler {
        @Override
        public Throwable handleError(HttpError error) {
            if(error!=null) {
            switch (error.getKind()) {
                case HTTP:
                    Timber.e("HTTP error");
                    break;
                case NETWORK:
                    Timber.e("NETWORK error");
                    break;
                case CONVERSION:
                    Timber.e("CONVERSION error");
                    Timber.e(error.getMessage());
                    // Uses the outer instance's executor, so with the default executor the toast
                    // is posted before onFailure.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                           ToastUtil.showToast("登录已过期,请退出后重新登录!");
                        }
                    });

                    break;
                case UNEXPECTED:
                    Timber.e("UNEXPECTED error");
                    break;
            }
            }
            return error;
        }
    }
}
