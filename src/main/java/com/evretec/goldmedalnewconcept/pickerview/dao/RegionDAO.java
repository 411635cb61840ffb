package com.evretec.goldmedalnewconcept.pickerview.dao;

import com.evretec.goldmedalnewconcept.pickerview.RegionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces, cities and districts from the region list shipped with the app (region.txt beside
 * this class: one region a line, "code,parent code,type,name", type 1 province, 2 city,
 * 3 district).
 */
public class RegionDAO {

    private static List<String[]> regions;

    /**
     * All regions of a type: 1 provinces, 2 cities, 3 districts.
     */
    public static List<RegionInfo> getProvencesOrCity(int type) {
        // A new list on every call, so callers may change it freely.
        List<RegionInfo> result = new ArrayList<RegionInfo>();
        for (String[] region : load()) {
            // Every call scans all lines; a line with fewer than four fields throws.
            if (Integer.parseInt(region[2]) == type) {
                result.add(new RegionInfo(Integer.parseInt(region[0]), region[3]));
            }
        }
        return result;
    }

    /**
     * The cities of a province, or the districts of a city.
     */
    public static List<RegionInfo> getProvencesOrCityOnParent(int parentId) {
        List<RegionInfo> result = new ArrayList<RegionInfo>();
        for (String[] region : load()) {
            // Matches on the parent code alone: for example, "12,5,2,A" is returned for parent 5.
            if (Integer.parseInt(region[1]) == parentId) {
                result.add(new RegionInfo(Integer.parseInt(region[0]), region[3]));
            }
        }
        return result;
    }

    /**
     * Synchronized so only one thread reads the file; the list is then kept for the life of the
     * process.
     */
    private static synchronized List<String[]> load() {
        if (regions == null) {
            List<String[]> list = new ArrayList<String[]>();
            InputStream in = RegionDAO.class.getResourceAsStream("region.txt");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.length() > 0 && !line.startsWith("#")) {
                        // A name containing a comma is cut at that comma, since only field 3 is
                        // kept.
                        list.add(line.split(","));
                    }
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // After a read error, the lines read so far are kept and never reloaded.
            regions = list;
        }
        return regions;
    }
}
