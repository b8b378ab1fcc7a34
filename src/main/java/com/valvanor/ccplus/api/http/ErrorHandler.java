package com.valvanor.ccplus.api.http;

public interface ErrorHandler {
    Throwable handleError(HttpError error);

    /**
     * Returns the error unchanged, so it reaches onFailure as is.
     */
    ErrorHandler DEFAULT = new ErrorHandler() {
        @Override
        public Throwable handleError(HttpError error) {
            return error;
        }
    };

}
