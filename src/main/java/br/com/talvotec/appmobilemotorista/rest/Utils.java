/*
 * Turns failed Retrofit 1 calls into a ResultCallback.RestError for the caller and reports
 * unexpected ones to Crashlytics. forwardError handles transport and HTTP errors.
 * forwardGotSuccessButResponseError handles calls that succeeded but whose payload could not be
 * used. Both build their log text with getDefaultLogRecord, which reads the body through readBody.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class Utils {

    public static void forwardError(ResultCallback callback, RetrofitError error) {

        // -1 means there was no HTTP response, for example when the host could not be reached.
        int statusCode = -1;
        ResultCallback.RestError restError = null;
        final Response response = error.getResponse();
        if (response != null) {

            statusCode = response.getStatus();
            try {

                // The server's error body is parsed into RestError. A parse failure is logged
                // together with the response, and handling then goes on with restError still null.
                restError = (ResultCallback.RestError) error.getBodyAs(ResultCallback.RestError.class);
            } catch (Throwable exception) {

                StringBuilder logRecord = getDefaultLogRecord(response);
                FirebaseCrashlytics.getInstance().log(logRecord.toString());
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }

        if (restError == null) {

            // This ensures the caller always gets a non-null RestError, even when the body was
            // missing or could not be parsed.
            restError = new ResultCallback.RestError();
        }

        // When getCause is null, nothing below is sent to Crashlytics, so a plain HTTP error is
        // only forwarded.
        restError.setThrowable(error.getCause());
        restError.setStatusCode(statusCode);
        // Network unavailability and timeouts are expected and not reported
        if (error.getCause() != null && !(error.getCause() instanceof UnknownHostException) && !(error.getCause() instanceof SocketTimeoutException)) {

            if (response != null) {

                StringBuilder logRecord = getDefaultLogRecord(response);
                FirebaseCrashlytics.getInstance().log(logRecord.toString());
            } else {

                FirebaseCrashlytics.getInstance().log("response == null");
            }

            FirebaseCrashlytics.getInstance().recordException(error.getCause());
        }
        // A null callback still lets the logging above run; only the delivery is skipped.
        if (callback != null) {

            callback.error(restError);
        }
    }

    /**
     * Used when the call succeeded but its payload could not be used. The URL becomes the
     * exception message, and the callback gets status -1 with no throwable.
     */
    public static void forwardGotSuccessButResponseError(ResultCallback callback, Response response) {

        if (response != null) {

            String errorMessage = response.getUrl();
            StringBuilder logRecord = getDefaultLogRecord(response);
            FirebaseCrashlytics.getInstance().log(logRecord.toString());
            FirebaseCrashlytics.getInstance().recordException(new RestErrorException(errorMessage));
        }
        if (callback != null) {

            ResultCallback.RestError restError = new ResultCallback.RestError();
            restError.setStatusCode(-1);
            callback.error(restError);
        }
    }

    private static StringBuilder getDefaultLogRecord(Response response) {

        // The result looks like "{}, Reason : Bad Request, Response url: <url>, Headers: h1, h2,
        // ", with a trailing separator after the last header.
        StringBuilder logRecord = readBody(response.getBody());
        final String reason = response.getReason();
        if (reason != null) {

            logRecord.append(", Reason : ");
            logRecord.append(reason);
        }
        logRecord.append(", Response url: ");
        logRecord.append(response.getUrl());
        final List<Header> headers = response.getHeaders();
        if (headers != null) {

            logRecord.append(", Headers: ");
            for (Header header : headers) {

                logRecord.append(header.toString());
                logRecord.append(", ");
            }
        }
        return logRecord;
    }

    /**
     * An empty StringBuilder comes back when body is null.
     */
    public static StringBuilder readBody(final TypedInput body) {

        final StringBuilder bodyContent = new StringBuilder();
        if (body != null) {

            // The reader is closed also when the read fails partway.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(body.in()))) {
                String line;
                while ((line = in.readLine()) != null) {

                    // readLine drops the line breaks, so a body of two lines "a" and "b" comes
                    // back as "ab".
                    bodyContent.append(line);
                }
            } catch (Throwable exception) {

                // Read errors are recorded, and whatever was read before the error is still
                // returned.
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
        return bodyContent;
    }
}
