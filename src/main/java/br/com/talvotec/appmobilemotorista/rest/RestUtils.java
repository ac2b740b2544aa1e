/*
 * Turns failed Retrofit calls into ResultCallback.RestError values for callers, and logs
 * unexpected failures to Firebase Crashlytics with the response body, URL and headers.
 * forwardError and forwardGotSuccessButResponseError build the error and call the callback; both
 * log through getDefaultLogRecord, which reads the body with readBody. handleError and showError
 * choose the dialog text for an Activity. The class also holds the timeout constants used when
 * building HTTP clients.
 */
package br.com.talvotec.appmobilemotorista.rest;

import android.app.Activity;
import android.text.TextUtils;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.components.TalvotecDialog;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.ValidateRequest;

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

public class RestUtils {

    /**
     * RetrofitBuilder uses this value for both the read and the connect timeout.
     */
    public static final long TIME_OUT_IN_SECONDS = 40;
    public static final long TIME_OUT_SORT_IN_SECONDS = 10;

    /**
     * Envia o erro para o callback, caso seja necessário da requisição obtemos a descrição da resposta do servidor
     * mas também não exibimos mensagem técnica para o usuario.
     */
    public static void forwardError(ResultCallback callback, RetrofitError error) {
        Response response = error.getResponse();
        // code stays -1 when there is no HTTP response, as with a network failure. With a
        // response, for example a 422, statusCode becomes 422.
        int code = -1;
        ResultCallback.RestError body = null;

        if (response != null) {
            code = response.getStatus();

            try {
                // When the body does not parse as a RestError, its raw text and the error are
                // logged, and a default empty RestError is used instead.
                body = (ResultCallback.RestError) error.getBodyAs(ResultCallback.RestError.class);
            } catch (Throwable throwable) {
                StringBuilder bodyResponse = getDefaultLogRecord(response);

                FirebaseCrashlytics.getInstance().log(bodyResponse.toString());
                FirebaseCrashlytics.getInstance().recordException(throwable);

            }
        }

        if (body == null) {
            body = new ResultCallback.RestError();
        }

        // The cause and code are set on both the parsed and the default body, so any value the
        // server body gave these two fields is replaced.
        body.setThrowable(error.getCause());
        body.setStatusCode(code);

        // Unknown-host and socket-timeout causes are treated as ordinary connectivity problems and
        // are not reported. Any other cause is logged, with the response details when there are
        // any, and then recorded. An HTTP error, which Retrofit creates without a cause, is not
        // reported here.
        if (error.getCause() != null && !(error.getCause() instanceof UnknownHostException) && !(error.getCause() instanceof SocketTimeoutException)) {
            if (response != null) {
                StringBuilder bodyResponse = getDefaultLogRecord(response);

                FirebaseCrashlytics.getInstance().log(bodyResponse.toString());
            } else {
                FirebaseCrashlytics.getInstance().log("response == null");
            }

            FirebaseCrashlytics.getInstance().recordException(error.getCause());
        }

        if (callback != null) {
            callback.error(body);
        }


    }


    /**
     * Handles a call that reached success but is treated as failed. If there is a response, it is
     * logged and a RestErrorException carrying its URL is recorded. The callback then gets an
     * empty RestError with statusCode -1, so the server's HTTP status is not passed on.
     */
    public static void forwardGotSuccessButResponseError(ResultCallback
                                                                 callback, Response response) {
        //logar o tipo de erro vindo da api.
        if (response != null) {
            String url = response.getUrl();

            StringBuilder bodyResponse = getDefaultLogRecord(response);

            FirebaseCrashlytics.getInstance().log(bodyResponse.toString());
            FirebaseCrashlytics.getInstance().recordException(new RestErrorException(url));
        }

        if (callback != null) {
            ResultCallback.RestError body = new ResultCallback.RestError();
            body.setStatusCode(-1);
            callback.error(body);
        }
    }

    /**
     * Builds one log line: the raw body, then the URL, then each header followed by a comma and a
     * space.
     */
    private static StringBuilder getDefaultLogRecord(Response response) {
        StringBuilder bodyResponse = readBody(response.getBody());

        bodyResponse.append(", Response url: ");
        bodyResponse.append(response.getUrl());

        List<Header> headers = response.getHeaders();

        if (headers != null) {
            bodyResponse.append(", Headers: ");
            for (Header header : headers) {
                bodyResponse.append(header.toString()).append(", ");
            }
        }
        return bodyResponse;
    }

    /**
     * Lines are appended without separators, so a body made of the lines "{" and "}" becomes "{}".
     * A null body gives an empty builder, and a failed read returns what was read so far without
     * throwing.
     */
    public static StringBuilder readBody(TypedInput body) {
        StringBuilder response = new StringBuilder();
        if (body != null) {
            // The reader is closed also when the read fails partway.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(body.in()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            } catch (Throwable e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return response;
    }

    /**
     * activity must be a TalvotecActivity, or the casts below throw.
     */
    public static void handleError(Activity activity, RestError error) {
        // A null activity shows nothing. error must be non-null, because its message and code are
        // read at once.
        if (activity == null) return;

        String message = error.getMessage();
        int code = error.getCode();

        // 403 and the pair 401/404 use their own fallback text only when the server message is
        // empty. 38542 and 38543 always show the fixed database-update text and ignore the
        // message. Any other code shows the message, or a generic communication text when the
        // message is empty.
        switch (code) {
            case 403:
                TalvotecDialog.openDialog((TalvotecActivity) activity, activity.getString(R.string.f_ops), TextUtils.isEmpty(message) ? activity.getString(R.string.f_login_user_forbidden) : message, activity.getString(R.string.f_ok), 0);
                break;
            case 404:
            case 401:
                TalvotecDialog.openDialog((TalvotecActivity) activity, activity.getString(R.string.f_ops), TextUtils.isEmpty(message) ? activity.getString(R.string.f_login_user_or_pass) : message, activity.getString(R.string.f_ok), 0);
                break;
            case 38542:
            case 38543:
                TalvotecDialog.openDialog((TalvotecActivity) activity, activity.getString(R.string.f_ops),
                        activity.getString(R.string.f_database_update_error), activity.getString(R.string.f_ok), 0);
                break;
            default:
                if (TextUtils.isEmpty(message)) {
                    TalvotecDialog.openDialog((TalvotecActivity) activity, activity.getString(R.string.f_ops), activity.getString(R.string.nao_foi_possivel_se_comunicar_com_o_servidor), activity.getString(R.string.f_ok), 0);
                } else {
                    TalvotecDialog.openDialog((TalvotecActivity) activity, activity.getString(R.string.f_ops), message, activity.getString(R.string.f_ok), 0);
                }
                break;
        }
    }

    public static void showError(TalvotecActivity activity, ValidateRequest request) {
        // A null request is replaced by one with a generic message; a non-null request's message
        // is shown unchanged.
        if (request == null) {
            request = new ValidateRequest();
            request.setMessage("Ocorreu um erro, tente mais tarde!");
        }

        TalvotecDialog.openDialog(activity, activity.getString(R.string.f_ops), request.getMessage(), activity.getString(R.string.f_ok), 0);
    }
}
