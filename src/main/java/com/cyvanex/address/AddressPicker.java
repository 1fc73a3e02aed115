/*
 * Fills three side-by-side NumberPickers for province, city and district from an asset read once
 * in the constructor into insertion-ordered nested maps. Changing the province refills the cities
 * and then the districts. Changing the city refills only the districts. Each refill resets its
 * picker to the first entry. The constructor loads the data before filling any picker, and it
 * calls updateCities last so the first province's cities and districts are shown from the start.
 */
package com.cyvanex.address;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区三级联动选择；地区数据在assets/regions.txt，每行"省|市|区,区,…"
 */
public class AddressPicker extends LinearLayout {
    /** 省 → 市 → 区县 */
    private final Map<String, Map<String, String[]>> mRegions = new LinkedHashMap<>();
    private final NumberPicker mProvince;
    private final NumberPicker mCity;
    private final NumberPicker mDistrict;

    public AddressPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        loadRegions(context);
        mProvince = addPicker(context);
        mCity = addPicker(context);
        mDistrict = addPicker(context);
        setValues(mProvince, new ArrayList<>(mRegions.keySet()));
        // One listener is attached to the province and city pickers only, so the else branch
        // always means the city changed; the district picker needs no listener.
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mProvince) {
                    updateCities();
                } else {
                    updateDistricts();
                }
            }
        };
        mProvince.setOnValueChangedListener(listener);
        mCity.setOnValueChangedListener(listener);
        updateCities();
    }

    /** 选中的省市区，如"广东省深圳市南山区" */
    public String getSelectedAddress() {
        return selected(mProvince) + selected(mCity) + selected(mDistrict);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard, so values change only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 gives each picker an equal third of the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void updateCities() {
        // The lookup works because the province picker's values come from this same map's key set.
        setValues(mCity, new ArrayList<>(mRegions.get(selected(mProvince)).keySet()));
        updateDistricts();
    }

    private void updateDistricts() {
        setValues(mDistrict, Arrays.asList(mRegions.get(selected(mProvince)).get(selected(mCity))));
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        // 先清掉旧的显示值，否则缩短范围时会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Indices run from 0 to size-1, so value 0 is always the first entry in the list.
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[values.size()]));
        // Resetting to 0 makes a province change start at its first city, and a city change start
        // at its first district.
        picker.setValue(0);
    }

    private static String selected(NumberPicker picker) {
        // Returns the displayed label rather than the index, which is what the map lookups and
        // getSelectedAddress need.
        return picker.getDisplayedValues()[picker.getValue()];
    }

    private void loadRegions(Context context) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("regions.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                // The pipe is escaped because split takes a regex, so "A|B|C,D" yields province A,
                // city B and districts C and D.
                String[] parts = line.trim().split("\\|");
                // Comment lines and lines without exactly three parts are skipped. A later line
                // with the same province and city replaces the earlier district list.
                if (line.startsWith("#") || parts.length != 3) {
                    continue;
                }
                Map<String, String[]> cities = mRegions.get(parts[0]);
                if (cities == null) {
                    cities = new LinkedHashMap<>();
                    mRegions.put(parts[0], cities);
                }
                cities.put(parts[1], parts[2].split(","));
            }
        } catch (IOException e) {
            // An unreadable asset makes construction fail rather than leave the pickers empty.
            // Explicit UTF-8 decoding keeps the reading independent of the platform default
            // charset.
            throw new IllegalStateException("regions.txt", e);
        }
    }
}
