/*
 * Plain holder for one scale record, all in strings: seven values A to G, eleven option values, a
 * patient id, a scale id and a score. It can be built empty and filled through setters, or filled
 * at once by the 21-argument constructor. It carries no @SerializedName, so a reflection-based
 * mapper sees the field names exactly as written, including their capitals and underscores.
 */
package com.dalnonor.model;

public class Qolie_scale {

    /**
     * The fields have no access modifier, so other classes in this package can read and write them
     * directly and skip the setters. Score is a string like the rest, so arithmetic on it needs
     * parsing first.
     */
    String A,B,C,D,E,F,G,Option1,Option2,Option3,Option4,Option5,Option6,Option7,Option8,Option9,Option10,Option11,Patientid,Scale_Id,Score;

    /**
     * Leaves all 21 fields null, and each must then be set one by one.
     */
    public Qolie_scale()
    {

    }
    public String getA() {
        return A;
    }

    public void setA(String a) {
        A = a;
    }

    public String getB() {
        return B;
    }

    public void setB(String b) {
        B = b;
    }

    /**
     * Score has its accessors between B and C, but nothing here works it out from the options; it
     * holds only the text it is given.
     */
    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getC() {
    return C;
}

    public void setC(String c) {
        C = c;
    }

    public String getD() {
        return D;
    }

    /**
     * Arguments are positional and all String, so swapping two of them still compiles. The order
     * is A to G, Option1 to Option11, then patient id, scale id and score. For example, the 19th
     * argument becomes Patientid and the 21st becomes Score.
     */
    public Qolie_scale(String a, String b, String c, String d, String e, String f, String g, String option1, String option2, String option3, String option4, String option5, String option6, String option7, String option8, String option9, String option10, String option11, String patientid, String scale_Id, String score) {
        A = a;
        B = b;
        C = c;
        D = d;
        E = e;
        F = f;
        G = g;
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
        Patientid = patientid;
        Scale_Id = scale_Id;
        Score = score;
    }

    public void setD(String d) {
        D = d;
    }

    public String getE() {
        return E;
    }

    public void setE(String e) {
        E = e;
    }

    public String getF() {
        return F;
    }

    public void setF(String f) {
        F = f;
    }

    public String getG() {
        return G;
    }

    public void setG(String g) {
        G = g;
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

    public String getOption11() {
        return Option11;
    }

    public void setOption11(String option11) {
        Option11 = option11;
    }

    /**
     * Patient and scale ids are strings here, while the JSON models in this package hold ids as
     * Long, so moving a value between them needs parsing.
     */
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
}
