/*
 * A plain holder with no checks: id stays 0 until set, and MainActivity inserts models that have
 * only the text set.
 */
package com.RenroRia;

/**
 * One row of DbHelper's table: the row id and the scanned text.
 */
public class ScannedTextDBModel {

    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
