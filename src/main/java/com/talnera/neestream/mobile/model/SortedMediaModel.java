/*
 * ShowAllMore fills one of these per genre, with the genre's id and name and every item tagged
 * with it, then sends the row on as JSON.
 */
package com.talnera.neestream.mobile.model;

import com.talnera.neestream.mobile.model.main.Medium;

import java.util.ArrayList;

/**
 * One titled row of media, e.g. all media of one genre.
 */
public class SortedMediaModel {
    private Integer id;
    private String name;
    private ArrayList<Medium> media;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made through it change the row.
     */
    public ArrayList<Medium> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<Medium> media) {
        this.media = media;
    }
}
