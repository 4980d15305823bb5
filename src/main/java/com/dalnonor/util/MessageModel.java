/*
 * Keeps the message table's name and column names as static strings, and runs insert, list and
 * delete operations on that table through one shared DatabaseHelper and one shared SQLiteDatabase
 * handle. getInstance must run first, because open dereferences dbHelper and would otherwise throw
 * NullPointerException. Each operation calls open, which stores the helper's writable database in
 * the static field. insert closes it again afterwards, while the listing and delete methods leave
 * it open. DatabaseHelper reads these same strings when it builds its CREATE TABLE statement, so
 * the names here and the schema match.
 */
package com.dalnonor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalnonor.model.Messages;

import java.util.ArrayList;

public class MessageModel {
    static SQLiteDatabase database;
    static DatabaseHelper dbHelper;

    public static String TABLE_MESSAGE = "message_tb";
    public static String MESSAGE_ID = "message_id";
    public static String NOTI_ID =  "notiid";
    public static String TITLE = "title";
    public static String NOTIFICATIONMSG= "notificationmsg";
    public static String SECTIONMODULE =  "Sectionmodule";
    public static String NEWSIMAGE = "newsimage";
    public static String SENDDATE = "SendDate";


    /**
     * Creates the helper on the first call and returns that same object afterwards; later calls
     * ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
        return dbHelper;

    }


    /**
     * Reads the helper's cached writable database. SQLiteOpenHelper returns the same open object
     * until it is closed, so every method here shares one connection.
     */
    public static void open() {
        database = dbHelper.getWritableDatabase();
    }

    public static void close() {

        database.close();
    }


    public static void insert(Messages messages) {
        open();

        ContentValues values = new ContentValues();
        values.put(MessageModel.NOTI_ID, messages.getNotiid());
        values.put(MessageModel.TITLE, messages.getTitle());
        values.put(MessageModel.NOTIFICATIONMSG, messages.getNotificationmsg());
        values.put(MessageModel.SECTIONMODULE, messages.getSectionmodule());
        values.put(MessageModel.NEWSIMAGE, messages.getNewsimage());
        values.put(MessageModel.SENDDATE, messages.getSendDate());


        // insert returns the new message_id, or -1 when SQLite rejects the row, for instance
        // because a getter returned null for one of the NOT NULL columns. The -1 is only logged
        // and is not reported to the caller.
        long lastid = database.insert(TABLE_MESSAGE, null, values);

        if (lastid == -1) {
            Log.i("LastID", "NOT INSERTED");
        }
        close();
    }


    public static ArrayList<Messages> getNotifications() {
        open();
        ArrayList<Messages> arrayList = new ArrayList<Messages>();
        arrayList.clear();
        // SendDate is a text column, so the descending order is by string: "9" sorts before "10"
        // because '9' is greater than '1'.
        String selectQuery = "SELECT * FROM " + TABLE_MESSAGE +" order by "+ SENDDATE +" desc ";
        Log.i("Messagess", selectQuery);
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            // moveToFirst returns false on an empty table, which leaves the list empty. message_id
            // is never copied into a Messages object.
            if (cursor.moveToFirst()) {
                do {
                    Messages messages = new Messages();
                    messages.setNotiid(cursor.getString(cursor.getColumnIndex(MessageModel.NOTI_ID)));
                    messages.setTitle(cursor.getString(cursor.getColumnIndex(MessageModel.TITLE)));
                    messages.setNotificationmsg(cursor.getString(cursor.getColumnIndex(MessageModel.NOTIFICATIONMSG)));
                    messages.setSectionmodule(cursor.getString(cursor.getColumnIndex(MessageModel.SECTIONMODULE)));
                    messages.setNewsimage(cursor.getString(cursor.getColumnIndex(MessageModel.NEWSIMAGE)));
                    messages.setSendDate(cursor.getString(cursor.getColumnIndex(MessageModel.SENDDATE)));

                    arrayList.add(messages);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return arrayList;
    }
    public static void deleteMessageTable(){
        open();
        // Deletes every row but keeps the table. Because message_id uses autoincrement, new
        // inserts continue numbering after the highest id ever used.
        String deleteQuery = "delete  from "+TABLE_MESSAGE;
        database.execSQL(deleteQuery);

    }
}
