/*
 * An immutable pair of a display name and the code used for the weather lookup; cities from the
 * database and from the asset both become City.
 */
package com.lorvidor.calendar.model;

/**
 * A city; postID is its weather station code.
 */
public class City {
    private final String name;
    private final String postID;

    public City(String name, String postID) {
        this.name = name;
        this.postID = postID;
    }

    public String getName() {
        return name;
    }

    public String getPostID() {
        return postID;
    }

    @Override
    public String toString() {
        // For example, name "A" with postID "1" prints as A(1).
        return name + "(" + postID + ")";
    }
}
