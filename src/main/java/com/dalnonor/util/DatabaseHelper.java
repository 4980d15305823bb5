/*
 * Opens the app's SQLite file epilepsy.db through SQLiteOpenHelper and, the first time the file is
 * created, builds every table the app stores locally. The constructor only names the file and the
 * version. Android calls onCreate on the first getReadableDatabase or getWritableDatabase call
 * when no database exists yet, and calls onUpgrade when the stored version is lower than VERSION.
 * Most tables are created from SQL literals inside onCreate. The scale and message tables come
 * from instance fields whose column names are constants of AttributeSet and MessageModel.
 * MessageModel keeps one instance of this helper and opens its database for the message table.
 */
package com.dalnonor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * This database helper creates the database tables when the database is first opened.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag used for each table-creation message in onCreate.
     */
    private static final String TAG = "DatabaseHelper";

    //Database Version
    public static final int VERSION = 2;

    public static final int VERSION_FEEDBACK = 2;

    // initial version
    public static final int VERSION_FIRST = 1;

    /**
     * Built once per helper instance, when it is constructed, from AttributeSet constants, and run
     * in onCreate. Every column except the id and SCALE_TYPE is declared text not null, so an
     * insert that leaves any of them out or passes null fails the constraint; only SCALE_TYPE may
     * hold null. The integer primary key with autoincrement never reuses an id, even after rows
     * are deleted.
     */
    String create_table = "create table " + AttributeSet.TABLE_SCALE + "( "
            + AttributeSet.SCALE_ID + " integer primary key autoincrement, "
            + AttributeSet.PATIENTID + " text not null, "
            + AttributeSet.PATIENT_NAME + " text not null, "
            + AttributeSet.CURRENT_DATE + " text not null, "
            + AttributeSet.REMAINDER_DATE + " text not null, "
            + AttributeSet.SCALE_TYPE + " integer, "
            + AttributeSet.SCALE_GENDER + " text not null, "
            + AttributeSet.SCALE_AGE + " text not null, "
            + AttributeSet.Q1 + " text not null, "
            + AttributeSet.Q2 + " text not null, "
            + AttributeSet.Q3 + " text not null, "
            + AttributeSet.Q4 + " text not null, "
            + AttributeSet.Q5 + " text not null, "
            + AttributeSet.Q6 + " text not null, "
            + AttributeSet.Q7 + " text not null, "
            + AttributeSet.Q8 + " text not null, "
            + AttributeSet.Q9 + " text not null, "
            + AttributeSet.Q10 + " text not null, "
            + AttributeSet.Q11 + " text not null, "
            + AttributeSet.Q12 + " text not null, "
            + AttributeSet.QOLI_A + " text not null, "
            + AttributeSet.QOLI_B + " text not null, "
            + AttributeSet.QOLI_C + " text not null, "
            + AttributeSet.QOLI_D + " text not null, "
            + AttributeSet.QOLI_E + " text not null, "
            + AttributeSet.QOLI_F + " text not null, "
            + AttributeSet.QOLI_G + " text not null, "
            + AttributeSet.WHOD_H1 + " text not null, "
            + AttributeSet.WHOD_H2 + " text not null, "
            + AttributeSet.WHOD_H3 + " text not null, "
            + AttributeSet.SCALE_RESULT + " text not null, "
            + AttributeSet.SYNCH + " text not null);";




    /****Create table for Message **/
    String create_table_message = "create table " + MessageModel.TABLE_MESSAGE + "( "
            + MessageModel.MESSAGE_ID + " integer primary key autoincrement, "
            + MessageModel.NOTI_ID + " text not null, "
            + MessageModel.TITLE + " text not null, "
            + MessageModel.NOTIFICATIONMSG + " text not null, "
            + MessageModel.SECTIONMODULE + " text not null, "
            + MessageModel.NEWSIMAGE + " text not null, "
            + MessageModel.SENDDATE + " text not null);";

    public DatabaseHelper(Context context) 
    {
        // The file name fixes which database every instance opens, and the null factory gives the
        // default cursors. VERSION 2 is written into the file on creation, so a file already at
        // version 2 triggers neither onCreate nor onUpgrade, while a file at version 1 triggers
        // onUpgrade with 1 and 2. Nothing is opened here; the file is created on the first
        // getReadableDatabase or getWritableDatabase call.
        super(context, "epilepsy.db", null, VERSION);

    }

    /**
     * Called when no database exists in disk and the helper class needs to create a new one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this inside one transaction, so if any execSQL below throws, none
        // of the tables remain and creation is tried again on the next open. No statement declares
        // a foreign key, so the order in which the tables are created carries no dependency
        // between them.
        Log.d(TAG, "onCreate");


        // _id INTEGER PRIMARY KEY becomes the rowid, so an insert without _id gets the next free
        // number. No column is NOT NULL, so any field may be stored as null; dob is an integer
        // column while age is text.
        String create_user_details = "CREATE TABLE user_details" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "first_name TEXT, " +
                "last_name TEXT, " +
                "dob INTEGER, " +
                "age TEXT, " +
                "gender TEXT, " +
                "mobile_no TEXT, " +
                "user_name TEXT, " +
                "password TEXT, " +
                "current_address TEXT, " +
                "permanent_address TEXT, " +
                "house_no TEXT, " +
                "street TEXT, " +
                "locality TEXT, " +
                "city TEXT, " +
                "pincode TEXT, " +
                "state TEXT, " +
                "country TEXT, " +
                "medical_condition TEXT, " +
                "created_on TEXT, " +
                "updated_on TEXT, " +
                "fresh INTEGER " +
                ");";
        db.execSQL(create_user_details);
        Log.d(TAG, "user_details table created");


        // Holds a table name as text and a row number as an integer. Nothing in the schema ties
        // these values to an actual table or row.
        String create_offline_sync = "CREATE TABLE offline_sync" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "table_name TEXT, " +
                "updated_on TEXT, " +
                "created_on TEXT, " +
                "row INTEGER, " +
                "SyncDate TEXT " +
                ");";
        db.execSQL(create_offline_sync);
        Log.d(TAG, "offline_sync table created");

        // Links a patient and a camp through plain integer ids. patient_diagnosis_treatment_id is
        // a separate column from the _id row key, so the two values can differ.
        String create_patient_diagnosis_treatment = "CREATE TABLE patient_diagnosis_treatment" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "camp_id INTEGER, " +
                "patient_diagnosis_treatment_id INTEGER, " +
                "patient_camp_relation_id INTEGER, " +
                "diagnosis_name TEXT, " +
                "seizure_type TEXT, " +
                "seizure_features TEXT, " +
                "toxicity TEXT, " +
                "toxicit_doses INTEGER, " +
                "comments_followup TEXT, " +
                "next_visit_date TEXT, " +
                "created_by TEXT, " +
                "created_on TEXT, " +
                "updated_by TEXT, " +
                "updated_on TEXT, " +
                "is_deleted TEXT, " +
                "examined_by TEXT, " +
                "examination_date TEXT " +
                ");";

        db.execSQL(create_patient_diagnosis_treatment);
        Log.d(TAG, "patient_diagnosis_treatment table created");


        // Rows share patient_diagnosis_treatment_id with patient_diagnosis_treatment, but no
        // constraint checks that the value exists there. Deleting a treatment row therefore leaves
        // its drug rows in place.
        String create_patient_diagnosis_drug_details = "CREATE TABLE patient_diagnosis_drug_details" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "patient_diagnosis_drug_id INTEGER, " +
                "patient_diagnosis_treatment_id INTEGER, " +
                "drug_name TEXT, " +
                "drug_form TEXT, " +
                "composition TEXT, " +
                "strength TEXT, " +
                "unit TEXT, " +
                "drug_dose TEXT, " +
                "duration TEXT, " +
                "duration_number INTEGER, " +
                "frequency TEXT, " +
                "route TEXT, " +
                "created_on TEXT, " +
                "updated_on TEXT, " +
                "is_deleted TEXT " +
                ");";
        db.execSQL(create_patient_diagnosis_drug_details);
        Log.d(TAG, "patient_diagnosis_drug_details table created");

        // Attack dates are stored as text, so ordering them in SQL compares strings. The fresh
        // integer column also appears in user_details and in the feedback and emergency contact
        // tables.
        String create_patient_history = "CREATE TABLE patient_history" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "camp_id INTEGER, " +
                "patient_camp_relation_id INTEGER, " +
                "type_of_attack TEXT, " +
                "duration TEXT, " +
                "frequency TEXT, " +
                "date_of_first_attack TEXT, " +
                "date_of_last_attack TEXT, " +
                "first_attack TEXT, " +
                "last_attack TEXT, " +
                "past_history TEXT, " +
                "created_on TEXT, " +
                "updated_on TEXT, " +
                "is_deleted TEXT, " +
                "fresh INTEGER " +
                ");";
        db.execSQL(create_patient_history);
        Log.d(TAG, "patient_history table created");

        // Holds only a patient id and a text date per row, plus the same created, updated and
        // deleted text columns as the other patient tables.
        String create_next_visit_to_doctor = "CREATE TABLE next_visit_to_doctor" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "next_visit_date TEXT, " +
                "created_on TEXT, " +
                "updated_on TEXT, " +
                "is_deleted TEXT" +
                ");";
        db.execSQL(create_next_visit_to_doctor);
        Log.d(TAG, "next_visit_to_doctor table created");

        // The id column is spelled mdeication_id. Any query or ContentValues key must use that
        // exact spelling, or SQLite reports no such column and the statement fails. Start and end
        // dates and times are kept in separate text columns.
        String create_medication_reminder = "CREATE TABLE medication_reminder" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "mdeication_id INTEGER, " +
                "drug_name TEXT, " +
                "drug_dose TEXT, " +
                "duration TEXT, " +
                "duration_number INTEGER, " +
                "frequency TEXT, " +
                "start_date TEXT, " +
                "start_time TEXT, " +
                "end_date TEXT, " +
                "end_time TEXT, " +
                "is_deleted TEXT " +
                ");";
        db.execSQL(create_medication_reminder);
        Log.d(TAG, "medication_reminder table created");


        // As with mdeication_id above, the reminder time column is spelled remider_time and must
        // be named that way in queries.
        String create_visit_reminder = "CREATE TABLE visit_reminder" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "visit_id INTEGER, " +
                "doctor_name TEXT, " +
                "event_date TEXT, " +
                "event_time TEXT, " +
                "reminder_date TEXT, " +
                "remider_time TEXT, " +
                "is_deleted TEXT " +
                ");";
        db.execSQL(create_visit_reminder);
        Log.d(TAG, "visit_reminder table created");

        // Pathology and radiology reminders have the same shape but different column prefixes,
        // patho_ and rad_. Code written for one cannot reuse the other's column names.
        String create_pathology_reminder = "CREATE TABLE pathology_reminder" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "pathology_test_id INTEGER, " +
                "patho_test_name TEXT, " +
                "patho_lab_name TEXT, " +
                "patho_event_date TEXT, " +
                "patho_event_time TEXT, " +
                "patho_reminder_date TEXT, " +
                "patho_reminder_time TEXT, " +
                "is_deleted TEXT " +
                ");";
        db.execSQL(create_pathology_reminder);
        Log.d(TAG, "pathology_reminder table created");

        String create_radiology_reminder = "CREATE TABLE radiology_reminder" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "radiology_test_id INTEGER, " +
                "rad_test_name TEXT, " +
                "rad_lab_name TEXT, " +
                "rad_event_date TEXT, " +
                "rad_event_time TEXT, " +
                "rad_reminder_date TEXT, " +
                "rad_reminder_time TEXT, " +
                "is_deleted TEXT " +
                ");";
        db.execSQL(create_radiology_reminder);
        Log.d(TAG, "radiology_reminder table created");

        // person_name sits beside separate first and last name columns, and probability_score is
        // the only integer score here. feedback_result repeats several of these person columns, so
        // updating a person here does not change rows there.
        String create_person_detail = "CREATE TABLE feedback_person_detail" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "date TEXT, " +
                "person_id INTEGER, " +
                "person_fname TEXT, " +
                "person_lname TEXT, " +
                "person_name TEXT, " +
                "person_dob TEXT, " +
                "person_age TEXT, " +
                "person_gender TEXT, " +
                "person_contact_no TEXT, " +
                "answer_result TEXT, " +
                "created_on TEXT, " +
                "updated_on TEXT, " +
                "is_deleted TEXT, " +
                "person_identifier TEXT, " +
                "probability_score INTEGER, " +
                "fresh INTEGER " +
                ");";
        db.execSQL(create_person_detail);
        Log.d(TAG, "feedback_person_detail table created");

        // Each row ties one question_id to a person_id with an integer answer_value. No unique
        // constraint is declared, so two rows for the same person and question can both be stored.
        String create_answer_set = "CREATE TABLE feedback_answer_set" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "person_id INTEGER, " +
                "PersonName TEXT, " +
                "question_id INTEGER, " +
                "answer_value INTEGER, " +
                "answer_cause TEXT, " +
                "answer_result TEXT, " +
                "created_on TEXT, " +
                "updated_on TEXT, " +
                "is_deleted TEXT, " +
                "fresh INTEGER " +
                ");";
        db.execSQL(create_answer_set);
        Log.d(TAG, "feedback_answer_set table created");

        // Keeps its own copy of the person fields alongside answer_result. At the schema level it
        // is independent of feedback_person_detail and feedback_answer_set.
        String create_feedback_result = "CREATE TABLE feedback_result" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "date TEXT, " +
                "person_id INTEGER, " +
                "person_name TEXT, " +
                "person_identifier TEXT, " +
                "person_age TEXT, " +
                "person_gender TEXT, " +
                "answer_result TEXT, " +
                "fresh INTEGER " +
                ");";
        db.execSQL(create_feedback_result);
        Log.d(TAG, "feedback_result table created");


        // Column names here are CamelCase, such as CreatedOn and IsDeleted, unlike the snake_case
        // created_on and is_deleted used elsewhere. Shared query code therefore cannot reuse the
        // same column names.
        String create_ep_emergencyContact = "CREATE TABLE "
                + "ep_emergency_contact" +
                " (" +
                "_id INTEGER PRIMARY KEY, " +
                "patient_id INTEGER, " +
                "ContactNo1 TEXT, " +
                "ContactNo2 TEXT, " +
                "CreatedOn TEXT, " +
                "UpdatedOn TEXT, " +
                "IsDeleted TEXT, " +
                "fresh INTEGER " +
                ");";
        db.execSQL(create_ep_emergencyContact);
        Log.d(TAG, "ep_emergency_contact table created");



        /***Create table for Scale Result**/
        db.execSQL(create_table);
        Log.d(TAG, "ep_emergency_contact table created");

        /***Create table for Message**/
        db.execSQL(create_table_message);
        // The message table is built from MessageModel's static names as they were when this
        // helper was constructed, so MessageModel's insert and query code finds the columns it
        // expects.
        Log.d(TAG, "message table created");


    }

    /**
     * When a file at an older version is opened, SQLiteOpenHelper calls this with the stored and
     * current versions, for example 1 and 2, and then records newVersion. The body changes no
     * tables, so an upgraded file keeps whatever tables and columns it already had.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A connection that cannot write returns at once, before any schema work is attempted.
        if (db.isReadOnly()) {
            return;
        }


    }



}
