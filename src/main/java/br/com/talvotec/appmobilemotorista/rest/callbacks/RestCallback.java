/*
 * Adapts Retrofit callbacks so that subclasses get the success payload through successApi and
 * every failure as a RestError, and adds a helper that reads a raw response body into text.
 */
package br.com.talvotec.appmobilemotorista.rest.callbacks;

import br.com.talvotec.appmobilemotorista.rest.models.RestError;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

import timber.log.Timber;

public abstract class RestCallback<T> implements Callback<T> {
    @Override
    public void success(T t, Response response) {
        successApi(t, response);
    }

    @Override
    public void failure(RetrofitError error) {
        try {

            Timber.w(error.getMessage());
            // If the body is not a RestError, either the conversion throws or a null result makes
            // the getCode call below throw, and both cases fall into the catch block.
            RestError restError = (RestError) error.getBodyAs(RestError.class);
            // An error body without its own code takes the HTTP status, for example 404, so
            // callers can still branch on a number.
            if (restError.getCode() == null && error.getResponse() != null)
                restError.setCode(error.getResponse().getStatus());
            failure(restError);
        } catch (Exception e) {
            // Any failure while decoding the error, network errors with no response included,
            // becomes this generic message with code 500.
            RestError restError = new RestError("Erro de comunicação com servidor. Por favor tente novamente mais tarde");
            restError.setCode(500);
            failure(restError);
        }
    }

    public abstract void successApi(T pEntity, Response response);

    public abstract void failure(RestError error);

    /**
     * Joins the lines with no separator between them, so "a\nb" becomes "ab". A null body gives an
     * empty builder, and a read error is sent to Crashlytics while the text read so far is still
     * returned.
     */
    public static StringBuilder readBody(TypedInput body) {
        StringBuilder sb = new StringBuilder();
        if (body == null) {
            return sb;
        }
        // The reader is closed also when the read fails partway.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()))) {
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Throwable ignored) {
            FirebaseCrashlytics.getInstance().recordException(ignored);
        }
        return sb;
    }
}
