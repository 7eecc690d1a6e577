package com.brivovel.adnan.humanresource;

/**
 * A Friends/<uid> child as the friend searches read it.
 */
public class SearchFriendQueryHelp {
    private String name;
    private String date;

    public SearchFriendQueryHelp() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
