/*
 * Carries one stigma-scale response: twelve option answers, three H answers, the patient id, the
 * scale id and a score, all as strings. It only stores what it is given; the score is never
 * computed from the options, and no value is parsed or checked. Fill it through the long
 * constructor, or through the no-argument one plus setters.
 */
package com.dalnonor.model;

public class Stigma_scale {
    /**
     * These fields have no access modifier, so code in the same package can read or write them
     * without going through the accessors.
     */
    String Option1;
    String Option2;
    String Option3;
    String Option4;
    String Option5;
    String Option6;
    String Option7;
    String Option8;
    String Option9;
    String Option10;
    String Option11;
    String Option12;
    String H1;
    String H2;
    String H3;
    /**
     * Patient and scale ids are strings here, unlike the Long ids in RadiologyRemiderData.
     */
    String Patientid;
    String Scale_Id;
    String Score;


    /**
     * Arguments are positional and all String: options 1 to 12, then h1 to h3, patientid,
     * scale_Id, score. Swapping two of them still compiles, so keep this order when adding a
     * field.
     */
    public Stigma_scale(String option1, String option2, String option3, String option4, String option5,
                        String option6, String option7, String option8, String option9, String option10,
                         String option11, String option12,String h1, String h2, String h3,
                        String patientid, String scale_Id, String score) {
        Option1 = option1;
        Option2 = option2;
        Option3 = option3;
        Option4 = option4;
        Option5 = option5;
        Option6 = option6;
        Option7 = option7;
        Option8 = option8;
        Option9 = option9;
        Option10 = option10;
        Option11 = option11;
        Option12 = option12;
        H1 = h1;
        H2 = h2;
        H3 = h3;
        Patientid = patientid;
        Scale_Id = scale_Id;
        Score = score;
    }

    /**
     * Leaves every field null until a setter runs.
     */
    public Stigma_scale() {
    }

    /**
     * Accessors for options 11 and 12 and for H1 to H3 come before those for options 1 to 10; the
     * order is only textual.
     */
    public String getOption11() {
        return Option11;
    }

    public void setOption11(String option11) {
        Option11 = option11;
    }

    public String getOption12() {
        return Option12;
    }

    public void setOption12(String option12) {
        Option12 = option12;
    }

    public String getH1() {
        return H1;
    }

    public void setH1(String h1) {
        H1 = h1;
    }

    public String getH2() {
        return H2;
    }

    public void setH2(String h2) {
        H2 = h2;
    }

    public String getH3() {
        return H3;
    }

    public void setH3(String h3) {
        H3 = h3;
    }

    public String getOption1() {
        return Option1;
    }

    public void setOption1(String option1) {
        Option1 = option1;
    }

    public String getOption2() {
        return Option2;
    }

    public void setOption2(String option2) {
        Option2 = option2;
    }

    public String getOption3() {
        return Option3;
    }

    public void setOption3(String option3) {
        Option3 = option3;
    }

    public String getOption4() {
        return Option4;
    }

    public void setOption4(String option4) {
        Option4 = option4;
    }

    public String getOption5() {
        return Option5;
    }

    public void setOption5(String option5) {
        Option5 = option5;
    }

    public String getOption6() {
        return Option6;
    }

    public void setOption6(String option6) {
        Option6 = option6;
    }

    public String getOption7() {
        return Option7;
    }

    public void setOption7(String option7) {
        Option7 = option7;
    }

    public String getOption8() {
        return Option8;
    }

    public void setOption8(String option8) {
        Option8 = option8;
    }

    public String getOption9() {
        return Option9;
    }

    public void setOption9(String option9) {
        Option9 = option9;
    }

    public String getOption10() {
        return Option10;
    }

    public void setOption10(String option10) {
        Option10 = option10;
    }

    public String getPatientid() {
        return Patientid;
    }

    public void setPatientid(String patientid) {
        Patientid = patientid;
    }

    public String getScale_Id() {
        return Scale_Id;
    }

    public void setScale_Id(String scale_Id) {
        Scale_Id = scale_Id;
    }

    /**
     * Returns the stored text unchanged; a numeric score such as "24" must be parsed by the
     * caller.
     */
    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }
}
