/*
 * Loads vehicle lookup lists through VehicleService, which is built on the inherited mRestAdapter.
 * getModeloFabricante takes an id and returns a DTOModelo list; getFabricantes returns a
 * BaseDriverResponse list. Each success passes the parsed list to the ResultCallback. Each failure
 * goes to Utils.forwardError, but only when a callback is present.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.models.DTOModelo;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.BaseDriverResponse;
import br.com.talvotec.appmobilemotorista.rest.services.VehicleService;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleAPIClient extends BaseMobileAPIClient {

    /**
     * Created when the class loads; all callers share this single instance.
     */
    private final static VehicleAPIClient sInstance = new VehicleAPIClient();
    private final VehicleService mService;

    public static VehicleAPIClient getInstance() {

        return sInstance;
    }

    private VehicleAPIClient() {
        super();
        mService = mRestAdapter.create(VehicleService.class);
    }

    /**
     * id is passed to the service as given, and the parsed DTOModelo list, which may be empty, is
     * handed back.
     */
    public void getModeloFabricante(long id, final ResultCallback<List<DTOModelo>> callback){

        mService.getModeloFabricante(id, new Callback<List<DTOModelo>>() {

            @Override
            public void success(List<DTOModelo> list, Response response) {
                if(callback != null){
                    callback.success(list);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if(callback != null){
                    // forwardError runs only when there is a callback, so a failure without one is
                    // also not logged to Crashlytics.
                    Utils.forwardError(callback, error);
                }
            }
        });
    }

    /**
     * This takes no arguments and returns the parsed BaseDriverResponse list, with the same
     * null-callback rules as getModeloFabricante.
     */
    public void getFabricantes(final ResultCallback<List<BaseDriverResponse>> callback){

        mService.getFabricantes(new Callback<List<BaseDriverResponse>>() {

            @Override
            public void success(List<BaseDriverResponse> list, Response response) {
                if(callback != null){
                    callback.success(list);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                if(callback != null){
                    Utils.forwardError(callback, error);
                }
            }
        });
    }
}
