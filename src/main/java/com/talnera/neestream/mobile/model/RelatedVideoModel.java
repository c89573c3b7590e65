/*
 * Mutable holder for a single title, which is null until set.
 */
package com.talnera.neestream.mobile.model;

public class RelatedVideoModel {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
