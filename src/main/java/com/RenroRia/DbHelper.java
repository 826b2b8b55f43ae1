/*
 * Stores scanned texts as rows of a single SQLite table with an auto-assigned integer id and a
 * text column. insert adds one row and returns its id, getAll reads every row back in id order
 * into ScannedTextDBModel objects, and deleteItem removes one row by id. The schema comes from
 * SQL_CREATE_ENTRIES, which is used both on first creation and after an upgrade.
 */
package com.RenroRia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and so
     * discards every stored text.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "ManageLocations";


    //table and column names
    private static final String TABLE_NAME = "scanedTexts";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite fills it from the rowid when insert leaves it out.
     */
    private static final String _ID = "_id";
    private  static final String text = "text";

    //create table
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    _ID + " INTEGER PRIMARY KEY," +
                    text + " TEXT" +
                    ")";

    //delete table
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    public  long insert(ScannedTextDBModel textDBModel){
        long id = 0;
        //write into database
        SQLiteDatabase db = this.getWritableDatabase();

        //put into content values
        ContentValues values = new ContentValues();
        values.put(text,textDBModel.getText());
        // Returns the new row id, or -1 if SQLite reports an error.
        id = db.insert(TABLE_NAME,null,values);
        return id;
    }

    public  ArrayList<ScannedTextDBModel> getAll(){
        ArrayList<ScannedTextDBModel> allTexts = new ArrayList<ScannedTextDBModel>();
        SQLiteDatabase db = this.getReadableDatabase();

        //Getting all scanned texts from the database to be shown.
        String query = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + _ID  ;
        // SELECT * yields columns in table order, so index 0 is _id and index 1 is text in the
        // loop below.
        Cursor cursor = db.rawQuery(query, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScannedTextDBModel textModel = new ScannedTextDBModel();
                textModel.setId(cursor.getInt(0));

                textModel.setText(cursor.getString(1));

                // Adding scanned text to list
                allTexts.add(textModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return allTexts;
    }

    /**
     * Returns the number of rows removed: 1 when the id exists and 0 otherwise, since _id is
     * unique.
     */
    public long deleteItem(int item_id){
        long r = 0;
        String[] selectionArgs = {String.valueOf(item_id)};
        SQLiteDatabase db = getWritableDatabase();
        String selection = _ID + " = ?";
        r = db.delete(TABLE_NAME,selection,selectionArgs);
        db.close();
        return r;
    }

    //check in database exist or not
    public boolean doesDatabaseExist(Context context, String dbName) {
        // Looks in the app's private databases folder, so pass "ManageLocations", the value of
        // DATABASE_NAME, to test for this helper's file.
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }
}
