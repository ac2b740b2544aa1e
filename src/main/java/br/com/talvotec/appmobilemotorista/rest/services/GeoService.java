/*
 * Looks up states by country and cities by state, with each id placed in the path, and fetches an
 * address by postal code, all through callbacks.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.models.responses.Address;
import br.com.talvotec.appmobilemotorista.rest.models.responses.City;
import br.com.talvotec.appmobilemotorista.rest.models.responses.State;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GeoService {
    @GET("/geo/estados/{country_id}")
    public void getStates(@Path("country_id") long countryId, Callback<List<State>> callback);

    @GET("/geo/cidades/{state_id}")
    public void getCities(@Path("state_id") long stateId, Callback<List<City>> callback);

    /**
     * The fixed formato=json query is part of the path, and Retrofit appends cep after it as a
     * second query parameter.
     */
    @GET("/web_cep.php?formato=json")
    public void getAddresByCep(@Query("cep") String cep, Callback<Address> callback);
}
