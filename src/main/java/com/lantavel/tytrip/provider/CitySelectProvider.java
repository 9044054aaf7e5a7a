package com.lantavel.tytrip.provider;

import com.lantavel.tytrip.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The set-trip list's starting rows: a header and an empty departure row, a header and an empty
 * destination row. Row type 0 is a header, type 1 a city; a city's remark is "0" for the departure
 * and "1" for a destination.
 */
public class CitySelectProvider {

    private CitySelectProvider() {
    }

    /** The four rows a new trip starts with. */
    public static List<ContactInfo> getCitySelectOptions() {
        List<ContactInfo> rows = new ArrayList<ContactInfo>();
        rows.add(header("选择出发地"));
        rows.add(city("0"));
        rows.add(header("选择目的地"));
        rows.add(city("1"));
        return rows;
    }

    /** An empty destination row, used to keep the list at four rows. */
    public static ContactInfo getDefaultCitySelect() {
        return city("1");
    }

    private static ContactInfo header(String name) {
        ContactInfo row = new ContactInfo();
        row.setType(0);
        row.setName(name);
        return row;
    }

    private static ContactInfo city(String remark) {
        ContactInfo row = new ContactInfo();
        row.setType(1);
        row.setRemark(remark);
        row.setName("");
        row.setId("");
        return row;
    }
}
