package com.evretec.goldmedalnewconcept.sortlistview;

/**
 * One row of the address list: a friend, the user ("我") or a group ("群"), with the letter it is
 * sorted under, its id (account or group id), its status (role, or "我"/"群") and its head image.
 */
public class SortModel {

    private String name;
    private String sortLetters;
    private String sortID;
    private String sortStaus;
    private String sortIcon;

    public SortModel() {
    }

    public SortModel(String name, String sortLetters, String sortID, String sortStaus, String sortIcon) {
        this.name = name;
        this.sortLetters = sortLetters;
        this.sortID = sortID;
        this.sortStaus = sortStaus;
        this.sortIcon = sortIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getSortID() {
        return sortID;
    }

    public void setSortID(String sortID) {
        this.sortID = sortID;
    }

    public String getSortStaus() {
        return sortStaus;
    }

    public void setSortStaus(String sortStaus) {
        this.sortStaus = sortStaus;
    }

    public String getSortIcon() {
        return sortIcon;
    }

    public void setSortIcon(String sortIcon) {
        this.sortIcon = sortIcon;
    }
}
