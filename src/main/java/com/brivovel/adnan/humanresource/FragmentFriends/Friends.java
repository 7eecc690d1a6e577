/*
 * A bean Firebase fills from a Friends or Friend_request node through the empty constructor and
 * setters; date and name are the two fields it maps.
 */
package com.brivovel.adnan.humanresource.FragmentFriends;

/**
 * A friendship, Friends/<uid>/<friend>, or a request, Friend_request/<uid>/<other>.
 */
public class Friends {
    private String date;
    private String name;

    public Friends() {
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
