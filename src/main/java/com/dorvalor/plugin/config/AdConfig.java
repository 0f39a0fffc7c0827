package com.dorvalor.plugin.config;

import com.dorvalor.plugin.usage.entity.AdUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A config as JSON: {"actions": [broadcast actions], "units": [{"id": ...}]}. Missing lists read
 * as empty.
 */
public class AdConfig {
    private final JSONObject json;

    public AdConfig(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public List<String> getActions() {
        List<String> actions = new ArrayList<>();
        JSONArray array = json.optJSONArray("actions");
        for (int index = 0; array != null && index < array.length(); index++) {
            actions.add(array.optString(index));
        }
        return actions;
    }

    public Set<AdUnit> getAdUnits() {
        Set<AdUnit> units = new LinkedHashSet<>();
        JSONArray array = json.optJSONArray("units");
        for (int index = 0; array != null && index < array.length(); index++) {
            JSONObject unit = array.optJSONObject(index);
            if (unit != null) {
                units.add(new AdUnit(unit.optString("id")));
            }
        }
        return units;
    }
}
