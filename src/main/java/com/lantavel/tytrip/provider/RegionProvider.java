package com.lantavel.tytrip.provider;

import com.lantavel.tytrip.model.Preference;

import java.util.ArrayList;
import java.util.List;

/**
 * The region tabs of the more-cities page. Each key is the key the hot-city answers (91, 92) file
 * their cities under: "1" Asia, "2" Europe, "3" the Americas, "4" Oceania. The first tab starts
 * selected, as the page shows region "1" first.
 */
public class RegionProvider {

    private RegionProvider() {
    }

    /** New tabs, the first one enabled. */
    public static List<Preference> getRegions() {
        List<Preference> regions = new ArrayList<Preference>();
        regions.add(region("1", "亚洲", true));
        regions.add(region("2", "欧洲", false));
        regions.add(region("3", "美洲", false));
        regions.add(region("4", "大洋洲", false));
        return regions;
    }

    private static Preference region(String key, String label, boolean enabled) {
        Preference region = new Preference();
        region.setKey(key);
        region.setValue(label);
        region.setEnabled(enabled);
        return region;
    }
}
