package br.com.talvotec.appmobilemotorista.rest.models.interfaces;

/**
 * Result of a REST call handed back to the screen: success with the parsed body, or error with a
 * RestError that always carries the HTTP status (-1 when there was no response) and the cause.
 */
public interface ResultCallback<T> {

    void success(T result);

    void error(RestError error);

    /**
     * The server's error body (read through the keys of rest.models.RestError) plus the status code
     * and the cause filled in by RestUtils/Utils.forwardError.
     */
    class RestError extends br.com.talvotec.appmobilemotorista.rest.models.RestError {

        private int statusCode;

        private transient Throwable throwable;

        public RestError() {
            super(null);
        }

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
        }
    }
}
