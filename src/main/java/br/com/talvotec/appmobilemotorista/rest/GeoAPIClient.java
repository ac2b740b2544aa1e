/*
 * Looks up states, cities and a postal-code address through Retrofit GeoService proxies and hands
 * the results to a ResultCallback. One shared instance holds two proxies built from inherited
 * adapters: mService serves state and city lists, and mCepService serves the postal-code lookup.
 * Every method is asynchronous. A non-null body goes to callback.success, a null body is dropped
 * so the callback hears nothing, and a RetrofitError is passed to Utils.forwardError.
 */
package br.com.talvotec.appmobilemotorista.rest;

import br.com.talvotec.appmobilemotorista.components.Global;
import br.com.talvotec.appmobilemotorista.components.TalvotecActivity;
import br.com.talvotec.appmobilemotorista.rest.models.interfaces.ResultCallback;
import br.com.talvotec.appmobilemotorista.rest.models.responses.Address;
import br.com.talvotec.appmobilemotorista.rest.models.responses.City;
import br.com.talvotec.appmobilemotorista.rest.models.responses.State;
import br.com.talvotec.appmobilemotorista.rest.services.GeoService;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GeoAPIClient extends BaseMobileAPIClient {

    /**
     * Eager singleton created at class load; the private constructor means getInstance is the only
     * way in.
     */
    private static final GeoAPIClient sInstance = new GeoAPIClient();
    private final GeoService mService = mRestAdapter.create(GeoService.class);
    /**
     * Built from a different inherited adapter than mService, so postal-code requests use that
     * adapter's endpoint and settings.
     */
    private final GeoService mCepService = mCepAdapter.create(GeoService.class);

    public static GeoAPIClient getInstance() {
        return sInstance;
    }

    private GeoAPIClient() {
        super();
    }

    public void getStates(TalvotecActivity ctx, final ResultCallback<List<State>> callback) {
        // Uses the country held in Global when one is set, else the id 1; with no country
        // selected, the request asks for the states of country 1.
        long countryId = Global.getInstance().getCountry() != null ? Global.getInstance()
                .getCountry().getCountryId() : 1;
        mService.getStates(countryId, new Callback<List<State>>() {
            @Override
            public void success(List<State> list, Response response) {
                // A null list neither succeeds nor errors, so a caller waiting on this callback
                // gets no answer at all.
                if (list != null) {
                    callback.success(list);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    public void getCities(TalvotecActivity ctx, long stateId, final ResultCallback<List<City>> callback) {
        mService.getCities(stateId, new Callback<List<City>>() {
            @Override
            public void success(List<City> list, Response response) {
                if (list != null) {
                    callback.success(list);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }

    /**
     * Needs no activity, unlike the two list lookups, and goes through mCepService rather than
     * mService.
     */
    public void getAddressByCep(String zipCode, final ResultCallback<Address> callback) {
        mCepService.getAddresByCep(zipCode, new Callback<Address>() {
            @Override
            public void success(Address address, Response response) {
                if (address != null) {
                    callback.success(address);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.forwardError(callback, error);
            }
        });
    }
}
