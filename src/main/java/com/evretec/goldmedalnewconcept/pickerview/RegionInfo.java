package com.evretec.goldmedalnewconcept.pickerview;

/**
 * A province, city or district: its region code and its name, which the picker shows.
 */
public class RegionInfo {

    private final int id;
    private final String name;

    public RegionInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getPickerViewText() {
        return name;
    }

    @Override
    public String toString() {
        // Returns the name, so lists and adapters that call toString show it.
        return getPickerViewText();
    }
}
