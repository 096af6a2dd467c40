/*
 * Keeps a local SQLite store of five tables, each with one insert method and one read method, plus
 * a table reset and a user_info row count. Each insert method asks the helper for the writable
 * database, fills a ContentValues keyed by column name, inserts one new row and closes the
 * database again. Rows therefore pile up until resetTables clears a table. The get_ methods return
 * an open Cursor already moved to its first row, which the caller must check and close. open() and
 * close() manage a separate handle kept in sqliteDB.
 */
package com.lanlelix.android.laddu.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Set only by open() and closed only by close(); the other methods ask the helper for a
     * database on each call instead of reading this field, so it stays null until open() runs.
     */
    public SQLiteDatabase sqliteDB;

    private static String LOGCAT = null;

    /**
     * Only names the file and schema version 1; the helper opens the file lazily on the first
     * getWritableDatabase or getReadableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public DatabaseHandler(Context applicationcontext) {
        super(applicationcontext, "awakowe_driver.db", null, 1);
        Log.e(LOGCAT, "Create database");
    }

    /**
     * Runs when the database file does not exist yet. Every table has an Id INTEGER PRIMARY KEY,
     * which SQLite fills from the rowid when an insert leaves it out, as all the insert methods
     * here do. All other columns are TEXT except is_login. The IF NOT EXISTS clauses let onUpgrade
     * reuse this method after dropping only some tables.
     */
    public void onCreate(SQLiteDatabase database) {
        String query;
        query = "CREATE TABLE IF NOT EXISTS user_info(Id INTEGER PRIMARY KEY,firstname TEXT,last_name TEXT,email TEXT,referral_code TEXT, password TEXT, confirm_password TEXT,mobile TEXT,age TEXT,gender TEXT,location TEXT,category_id TEXT,category_name TEXT,show_password TEXT,male TEXT,female TEXT,image TEXT,promocode TEXT,email_verify TEXT,mobile_verify TEXT)";
        database.execSQL(query);
        query = "CREATE TABLE IF NOT EXISTS token(Id INTEGER PRIMARY KEY,tokenid TEXT)";
        database.execSQL(query);
        query = "CREATE TABLE IF NOT EXISTS Login_Check(Id INTEGER PRIMARY KEY,is_login INTEGER)";
        database.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS Cab_info(Id INTEGER PRIMARY KEY,taxi_id TEXT,make_id TEXT,taximodel_id TEXT,taxicolor_id TEXT,passenger TEXT,cab_plate_number TEXT,license_no TEXT)";
        database.execSQL(query);

        query = "CREATE TABLE IF NOT EXISTS Lic_info(Id INTEGER PRIMARY KEY,license_no TEXT,start_date TEXT,expiry_date TEXT,driving_license_image TEXT,inspection_report_image TEXT,inspection_start_date TEXT,inspection_expiry_date TEXT,insurance_policy_image TEXT)";
        database.execSQL(query);
    }

    /**
     * Called when the version given to the constructor is higher than the one stored in the file.
     * Four tables are dropped with their rows and then rebuilt by onCreate. Login_Check is not
     * dropped, so its rows carry over and its CREATE is skipped by IF NOT EXISTS.
     */
    public void onUpgrade(SQLiteDatabase database, int version_old,
                          int current_version) {

        String query;
        query = "DROP TABLE IF EXISTS user_info";
        database.execSQL(query);

        query = "DROP TABLE IF EXISTS token";
        database.execSQL(query);

        query = "DROP TABLE IF EXISTS Cab_info";
        database.execSQL(query);

        query = "DROP TABLE IF EXISTS Lic_info";
        database.execSQL(query);

        onCreate(database);
    }

    /**
     * Appends one Lic_info row per call and leaves earlier rows alone, so two calls with the same
     * license_no give two rows and get_lic_info_detail returns both. Values are stored as given in
     * TEXT columns.
     */
    public void Add_Lic_info(String license_no, String start_date, String expiry_date, String driving_license_image,
                            String inspection_report_image, String inspection_start_date, String inspection_expiry_date, String insurance_policy_image) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("license_no", license_no);
        values.put("start_date", start_date);
        values.put("expiry_date", expiry_date);
        values.put("driving_license_image", driving_license_image);
        values.put("inspection_report_image", inspection_report_image);
        values.put("inspection_start_date", inspection_start_date);
        values.put("inspection_expiry_date", inspection_expiry_date);
        values.put("insurance_policy_image", insurance_policy_image);
        Log.e("List Itemmmmm", values.toString());
        database.insert("Lic_info", null, values);
        // Closing here means the next call reopens the file through the helper.
        database.close();
    }


    /**
     * Same pattern as Add_Lic_info, for Cab_info; license_no is stored as plain text, and no
     * constraint ties it to a Lic_info row.
     */
    public void Add_Cab_info(String taxi_id, String make_id, String taximodel_id, String taxicolor_id, String passenger, String cab_plate_number, String license_no) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("taxi_id", taxi_id);
        values.put("make_id", make_id);
        values.put("taximodel_id", taximodel_id);
        values.put("taxicolor_id", taxicolor_id);
        values.put("passenger", passenger);
        values.put("cab_plate_number", cab_plate_number);
        values.put("license_no", license_no);
        Log.e("List Itemmmmm", values.toString());
        database.insert("Cab_info", null, values);
        database.close();
    }


    /**
     * Parameters put password before referral_code while the table lists referral_code first. This
     * is harmless because each value is put by column name, but callers must follow the parameter
     * order: passing "x" then "y" in those two positions stores x as password and y as
     * referral_code.
     */
    public void Add_User(String firstname, String last_name, String email, String password, String referral_code,
                         String confirm_password, String mobile, String age, String gender, String location,
                         String category_id, String category_name, String show_password, String male, String female,
                         String image, String promocode, String email_verify, String mobile_verify) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("firstname", firstname);
        values.put("last_name", last_name);
        values.put("email", email);
        values.put("password", password);
        values.put("referral_code", referral_code);
        values.put("confirm_password", confirm_password);
        values.put("mobile", mobile);
        values.put("age", age);
        values.put("gender", gender);
        values.put("location", location);
        values.put("category_id", category_id);
        values.put("category_name", category_name);
        values.put("show_password", show_password);
        values.put("male", male);
        values.put("female", female);
        values.put("image", image);
        values.put("promocode", promocode);
        values.put("email_verify", email_verify);
        values.put("mobile_verify", mobile_verify);

        database.insert("user_info", null, values);
        database.close();
    }

    /**
     * Each call adds another token row instead of replacing the old one. After two calls
     * get_token_detail's cursor holds two rows, and since its query has no ORDER BY, the query
     * itself does not fix which one comes first.
     */
    public void add_token(String tokenid) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("tokenid", tokenid);

        Log.e("TOKENNN", values.toString());
        database.insert("token", null, values);
        database.close();
    }

    /**
     * Records the flag as a new Login_Check row each time, so login(1) followed by login(0) leaves
     * two rows unless resetTables("Login_Check") ran in between.
     */
    public void login(int is_login) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("is_login", is_login);

        Log.e("Login_Check", values.toString());
        database.insert("Login_Check", null, values);
        database.close();
    }


    /**
     * Returns every user_info row with the 19 listed columns in that order, so index 0 is
     * firstname and index 18 is mobile_verify; Id is not included. On an empty table moveToFirst
     * returns false and no row is current, so callers must check getCount or getRowCount before
     * reading. The caller owns the cursor and must close it.
     */
    public Cursor get_user_detail() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query
                ("user_info",
                        new String[]{"firstname", "last_name", "email", "password", "referral_code",
                                "confirm_password", "mobile", "age", "gender", "location", "category_id",
                                "category_name", "show_password", "male", "female", "image", "promocode",
                                "email_verify", "mobile_verify"}, "", null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Same contract as get_user_detail for Cab_info: seven columns, taxi_id at index 0 through
     * license_no at 6.
     */
    public Cursor get_cab_info_detail() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query
                ("Cab_info",
                        new String[]{"taxi_id", "make_id", "taximodel_id", "taxicolor_id", "passenger", "cab_plate_number", "license_no"}, "", null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Lic_info's eight columns, license_no at index 0 through insurance_policy_image at 7; the
     * empty-table and ownership rules of get_user_detail apply.
     */
    public Cursor get_lic_info_detail() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query
                ("Lic_info",
                        new String[]{"license_no", "start_date", "expiry_date", "driving_license_image", "inspection_report_image", "inspection_start_date", "inspection_expiry_date", "insurance_policy_image"}, "", null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Single-column cursor, so the current row's token is read with getString(0).
     */
    public Cursor get_token_detail() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query
                ("token",
                        new String[]{"tokenid"}, "", null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * is_login comes back as the INTEGER that login stored, read with getInt(0); when several rows
     * exist, the first row shows only one of them.
     */
    public Cursor get_login_data() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query
                ("Login_Check",
                        new String[]{"is_login"}, "", null, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    // Function to reset table
    public void resetTables(String tablename) {
        // A null where clause makes delete remove every row of the named table while the table
        // itself stays. Because the Id keys lack AUTOINCREMENT, SQLite numbers the next insert
        // from 1 again once the table is empty. Unlike the insert methods, this leaves the
        // database open.
        SQLiteDatabase database = this.getWritableDatabase();
        // Delete All Rows
        database.delete(tablename, null, null);
    }

    /**
     * Counts user_info rows by running SELECT * and taking the cursor's getCount, which is 0 for
     * an empty table; get_user_detail has a readable first row only when this is above 0.
     */
    public int getRowCount() {
        int rowCount = 0;
        SQLiteDatabase database = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM user_info";
        Cursor cursor = database.rawQuery(countQuery, null);
        rowCount = cursor.getCount();
        database.close();
        cursor.close();
        return rowCount;
    }

    /**
     * open the db
     */
    public void open() {
        // The second assignment replaces the first, so sqliteDB ends up holding the handle
        // returned by getReadableDatabase.
        sqliteDB = this.getWritableDatabase();
        sqliteDB = this.getReadableDatabase();
    }

    /**
     * close the db
     */
    public void close() {
        // Overrides the helper's own close: only the handle saved by open() is closed, and calling
        // this before open() does nothing.
        if (sqliteDB != null) {
            sqliteDB.close();
        }
    }

}
