/*
 * Holds one assessment record as plain strings and ints: patient details, the raw answers, the
 * result text, dates and a few scale-specific scores. The full constructor fills the values that
 * have accessors, while the no-argument constructor leaves every field null or zero for the
 * setters to fill one by one. Fields have package access, so other classes in this package can
 * read them directly as well as through the getters.
 */
package com.dalnonor.model;

public class AssessmentResultData {
    String ans_data,result,
            pati_name, synch, rem_date ;

    /**
     * Of this line, only sych, who_hq and Qoli_12 have accessors or are set by the constructor;
     * sych is a separate field from synch on the line above.
     */
    String sych,who_hq,Qoli_12,g2,w_h1,w_h2,w_h3;
    /**
     * Both stay 0 until set, since ints have no null, so an unset scale cannot be told apart from
     * one whose id is 0.
     */
    int scale_id,scale_type;

    public int getScale_id() {
        return scale_id;
    }

    public void setScale_id(int scale_id) {
        this.scale_id = scale_id;
    }

    public int getScale_type() {
        return scale_type;
    }

    public void setScale_type(int scale_type) {
        this.scale_type = scale_type;
    }

    String patient_id;
            String gender, age,cur_date_;
    String q1,q3, q4,q5,q6, q7;

    String q8, q9, q10,q11, q12;
    String qoli_A,qoli_B,qoli_C,qoli_D,qoli_E,qoli_F, qoli_G;

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPati_name() {
        return pati_name;
    }

    public void setPati_name(String pati_name) {
        this.pati_name = pati_name;
    }

    public String getCur_date_() {
        return cur_date_;
    }

    public void setCur_date_(String cur_date_) {
        this.cur_date_ = cur_date_;
    }

    public String getRem_date() {
        return rem_date;
    }

    public void setRem_date(String rem_date) {
        this.rem_date = rem_date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAns_data() {
        return ans_data;
    }

    public void setAns_data(String ans_data) {
        this.ans_data = ans_data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getQoli_12() {
        return Qoli_12;
    }

    public void setQoli_12(String qoli_12) {
        Qoli_12 = qoli_12;
    }

    public String getWho_hq() {
        return who_hq;
    }

    public void setWho_hq(String who_hq) {
        this.who_hq = who_hq;
    }

    public String getSych() {
        return sych;
    }

    public void setSych(String sych) {
        this.sych = sych;
    }

    public AssessmentResultData()
    {

    }
    public AssessmentResultData(int scale_id, int scale_type, String patient_id, String pati_name, String todays_date, String rem_date,
                                String gender, String age, String ans_data, String et_result_sych,
                                String qoli12, String whoHQ, String sych)
    {

        this.scale_id = scale_id;
        this.scale_type = scale_type;

        this.pati_name = pati_name;
        this.patient_id = patient_id;
        // The todays_date argument is stored as cur_date_, so getCur_date_ returns it.
        this.cur_date_ = todays_date;
        this.rem_date = rem_date;

        this.gender = gender;
        this.age= age;
        this.ans_data = ans_data;
        // et_result_sych goes into result, not into sych; the separate sych argument fills sych
        // below.
        this.result = et_result_sych;

        Qoli_12 = qoli12;
        who_hq = whoHQ;
        this.sych = sych;

    }


}
