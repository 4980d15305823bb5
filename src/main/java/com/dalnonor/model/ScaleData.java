/*
 * Plain holder for one listed scale row, filled only through setters. It has no getters, so the
 * values set here cannot be read back through this class.
 */
package com.dalnonor.model;

/**
 * One row of the scale table as ScaleModel.getPatienScale lists it.
 */
public class ScaleData {

    /**
     * pid is an int and patientid a string; the two are separate fields, each set through its own
     * setter.
     */
    private int pid;
    private String patientid;
    private String patientname;
    private String current_date;
    private String attend_date;
    private String age;
    private String gender;
    /**
     * The result is kept as text, exactly as listed.
     */
    private String result;

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public void setPatientname(String patientname) {
        this.patientname = patientname;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public void setAttend_date(String attend_date) {
        this.attend_date = attend_date;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
