/*
 * Calls CardService through Retrofit 1 for card balance, status, statement, unlock and new-card
 * requests, and reports each result to a ResultCallback. Success passes the parsed body straight
 * on, or null for Void endpoints. Every failure goes through this package's Utils.forwardError,
 * which fills in a RestError, may log to Crashlytics, and calls the callback's error method. One
 * eager instance shares a proxy built from the inherited mRestAdapter.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.ExtractCardStatus;
import br.com.talvotec.appmobilemotorista.rest.models.CardBalance;
import br.com.talvotec.appmobilemotorista.rest.models.CardExtract;
import br.com.talvotec.appmobilemotorista.rest.models.UnlockCardRequest;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.requests.ExtractCardRequest;
import br.com.talvotec.appmobilemotorista.rest.models.requests.RequestCardRequest;
import br.com.talvotec.appmobilemotorista.rest.services.CardService;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TalvotecCardAPIClient extends BaseMobileAPIClient {

    /**
     * Created when the class loads; every caller shares this instance and its proxy.
     */
    private final static TalvotecCardAPIClient sInstance = new TalvotecCardAPIClient();
    private final CardService mService;

    private TalvotecCardAPIClient() {

        super();
        // This relies on super() having set mRestAdapter first.
        mService = mRestAdapter.create(CardService.class);
    }

    public static TalvotecCardAPIClient getInstance() {

        return sInstance;
    }

    /**
     * Fetches the card balance and passes the parsed CardBalance on as is.
     */
    public void getCardBalance(final ResultCallback<CardBalance> pCallback) {

        mService.getCardBalance(new Callback<CardBalance>() {
            @Override
            public void success(CardBalance pCardBalance, Response pResponse) {

                pCallback.success(pCardBalance);
            }

            @Override
            public void failure(RetrofitError pError) {

                // forwardError sets the status code to -1 when there is no HTTP response and
                // always calls pCallback.error with a non-null RestError.
                Utils.forwardError(pCallback, pError);
            }
        });
    }

    /**
     * Returns the card status entries as a parsed list, which may be empty.
     */
    public void getCardStatus(final ResultCallback<List<ExtractCardStatus>> pCallback) {

        mService.getCardStatus(new Callback<List<ExtractCardStatus>>() {

            @Override
            public void success(List<ExtractCardStatus> status, Response response) {

                pCallback.success(status);
            }

            @Override
            public void failure(RetrofitError error) {

                Utils.forwardError(pCallback, error);
            }
        });
    }

    /**
     * extractCardRequest must be non-null. Its values become the service arguments in this order:
     * begin date, end date, nextDeposits flag, talvotecLoads flag. Swapping them changes the query.
     */
    public void getCardExtract(ExtractCardRequest extractCardRequest, final ResultCallback<CardExtract.CardExtractHolder> pCallback) {

        // The four getters run when this line runs, so changes made to extractCardRequest
        // afterwards do not change the query that was sent.
        mService.getCardExtract(extractCardRequest.getBeginDate(), extractCardRequest.getEndDate(), extractCardRequest.isNextDeposits(), extractCardRequest.isTalvotecLoads(), new Callback<CardExtract.CardExtractHolder>() {

            @Override
            public void success(CardExtract.CardExtractHolder cardExtract, Response response) {

                pCallback.success(cardExtract);
            }

            @Override
            public void failure(RetrofitError error) {

                Utils.forwardError(pCallback, error);
            }
        });
    }

    public void unlockCard(UnlockCardRequest unlockCardRequest, final ResultCallback<Void> pResultCallback) {

        mService.unlockCard(unlockCardRequest, new Callback<Void>() {

            @Override
            public void success(Void aVoid, Response response) {

                // aVoid is always null for a Void response, so the caller receives null.
                pResultCallback.success(aVoid);
            }

            @Override
            public void failure(RetrofitError error) {

                Utils.forwardError(pResultCallback, error);
            }
        });
    }

    /**
     * Sends the RequestCardRequest unchanged; success and failure are routed the same way as in
     * unlockCard.
     */
    public void requestCard(RequestCardRequest requestCardRequest, final ResultCallback<Void> pResultCallback) {

        mService.requestCard(requestCardRequest, new Callback<Void>() {

            @Override
            public void success(Void aVoid, Response response) {

                pResultCallback.success(aVoid);
            }

            @Override
            public void failure(RetrofitError error) {

                Utils.forwardError(pResultCallback, error);
            }
        });
    }
}
