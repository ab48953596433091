// Stand-in for AirSaid PickerView (com.airsaid.pickerviewlibrary): the city picker's listener, written from
// the app's call sites. The picker calls onCitySelect(prov, city, area); its base form hands the joined
// name (e.g. "江苏省南京市鼓楼区") to onCitySelect(str). Callers override both and call super.
package com.airsaid.pickerviewlibrary.listener;

public abstract class OnSimpleCitySelectListener {
    public void onCitySelect(String str) {
    }

    public void onCitySelect(String prov, String city, String area) {
        onCitySelect(prov + city + area);
    }
}
