/*
 * Reads and sets the user's term through TermService, which is built from the inherited
 * mRestAdapter. Each call wraps the caller's RestCallback so that a null callback is allowed and
 * the result is then dropped. getTerm delivers the parsed User. setTerm sends an id and reports
 * only success or failure.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.User;
import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;
import br.com.talvotec.appmobilemotorista.rest.models.RestError;
import br.com.talvotec.appmobilemotorista.rest.services.TermService;

import retrofit.client.Response;

public class TermAPIClient extends BaseMobileAPIClient {

    private final static TermAPIClient sInstance = new TermAPIClient();
    private final TermService mService;

    public static TermAPIClient getInstance() {

        return sInstance;
    }

    private TermAPIClient() {

        super();
        mService = mRestAdapter.create(TermService.class);
    }

    /**
     * The term comes back as a parsed User and is passed to successApi together with the raw
     * Response.
     */
    public void getTerm(final RestCallback<User> callback){

        mService.getTerm(new RestCallback<User>(){

            @Override
            public void failure(RestError restError) {

                // With a null callback the failure is dropped without being reported.
                if (callback != null){
                    callback.failure(restError);
                }
            }

            @Override
            public void successApi(User user, Response response) {

                if (callback != null){
                    callback.successApi(user, response);
                }
            }
        });
    }

    public void setTerm(long id, final RestCallback<Void> callback){

        // The first service argument is always null here; only id changes from call to call.
        mService.setTerm(null, id, new RestCallback<Void>(){

            @Override
            public void failure(RestError restError) {

                if (callback != null){
                    callback.failure(restError);
                }
            }

            @Override
            public void successApi(Void aVoid, Response response) {

                if (callback != null){
                    callback.successApi(aVoid, response);
                }
            }
        });
    }
}
