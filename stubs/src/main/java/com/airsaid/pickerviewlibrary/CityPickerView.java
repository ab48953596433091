// Stand-in for AirSaid PickerView's CityPickerView (com.airsaid.pickerviewlibrary), written from the app's
// call sites: dialogs that pick a province, then a city, then an area from the asset city.json
// ({"citylist":[{"name":..,"city":[{"name":..,"area":[..]}]}]}) and hand the choice to the listener.
package com.airsaid.pickerviewlibrary;

import android.app.AlertDialog;
import android.content.Context;

import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityPickerView {
    private final Context context;
    private OnSimpleCitySelectListener listener;

    public CityPickerView(Context context) {
        this.context = context;
    }

    public void setOnCitySelectListener(OnSimpleCitySelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            final JSONArray provinces = readCityJson().getJSONArray("citylist");
            // The choice is made in three list dialogs shown one after another, one per level, not
            // in the library's single wheel picker, and the listener hears nothing until an area
            // is tapped.
            new AlertDialog.Builder(context).setTitle("选择省份")
                    .setItems(names(provinces), (dialog, which) -> showCities(provinces.optJSONObject(which)))
                    .show();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("city.json", e);
        }
    }

    private void showCities(final JSONObject province) {
        final JSONArray cities = province.optJSONArray("city");
        new AlertDialog.Builder(context).setTitle(province.optString("name"))
                .setItems(names(cities), (dialog, which) -> showAreas(province, cities.optJSONObject(which)))
                .show();
    }

    private void showAreas(final JSONObject province, final JSONObject city) {
        final JSONArray areas = city.optJSONArray("area");
        String[] items = new String[areas.length()];
        for (int i = 0; i < items.length; i++) items[i] = areas.optString(i);
        new AlertDialog.Builder(context).setTitle(city.optString("name"))
                .setItems(items, (dialog, which) -> {
                    if (listener != null) listener.onCitySelect(province.optString("name"), city.optString("name"), items[which]);
                })
                .show();
    }

    private static String[] names(JSONArray array) {
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) names[i] = array.optJSONObject(i).optString("name");
        return names;
    }

    private JSONObject readCityJson() throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open("city.json")) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return new JSONObject(out.toString("UTF-8"));
    }
}
