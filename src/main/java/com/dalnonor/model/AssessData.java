package com.dalnonor.model;

/**
 * One entry of a menu list: the id that the host branches on and the name shown.
 */
public class AssessData {

    private int id;
    private String ass_name;

    public AssessData(int id, String ass_name) {
        this.id = id;
        this.ass_name = ass_name;
    }

    public int getId() {
        return id;
    }

    public String getAss_name() {
        return ass_name;
    }
}
