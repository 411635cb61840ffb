package com.evretec.goldmedalnewconcept.sortlistview;

import java.util.Comparator;

/**
 * 根据拼音来排列: the user ("我") first, then the groups ("群"), then friends by letter A-Z, and
 * "#" (names not starting with a letter) last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        int rank1 = rank(o1.getSortLetters());
        int rank2 = rank(o2.getSortLetters());
        if (rank1 != rank2) {
            return rank1 - rank2;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }

    private static int rank(String letters) {
        if ("我".equals(letters)) {
            return 0;
        }
        if ("群".equals(letters)) {
            return 1;
        }
        if ("#".equals(letters)) {
            return 3;
        }
        return 2;
    }
}
