package br.com.talvotec.appmobilemotorista.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.com.talvotec.appmobilemotorista.rest.models.responses.City;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for the city field, filtered by the typed text (ArrayAdapter filter on toString).
 */
public class CityAutoCompleteAdapter extends ArrayAdapter<City> {

    private final List<City> cities = new ArrayList<>();

    public CityAutoCompleteAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    /**
     * Replaces the suggestions. Callers call notifyDataSetChanged afterwards.
     */
    public void setCities(List<City> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        clear();
        addAll(cities);
    }

    /**
     * Id of the loaded city whose name matches the text, ignoring case; 0 when none matches.
     */
    public long getCity(String name) {
        for (City city : cities) {
            if (city.toString().equalsIgnoreCase(name)) {
                return city.getId();
            }
        }
        return 0;
    }
}
