/*
 * Creates the app's local SQLite database "eKTab" at schema version 1 and defines all of its
 * tables in a single onCreate pass. The tables are plain column lists without keys, except
 * highlight, which has an autoincrementing primary key. SQLiteOpenHelper runs onCreate only when
 * the database file does not yet exist, and onUpgrade here is empty. So once an install has the
 * file, a later version bump adds or changes no tables for it.
 */
package com.minodex.ektab.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Uses the fixed name "eKTab", the default cursor factory (null) and version 1. This reaches
     * the same file as the other constructor only if that one is given the same name.
     */
    public DatabaseHelper(Context context ){
        super(context,"eKTab",null,1);
    }
    /**
     * Lets the caller choose the file name, factory and version. A version above the one already
     * stored goes to onUpgrade, which leaves the schema as it is.
     */
    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running onCreate against tables that already
        // exist does nothing instead of failing. No column has a constraint, so the schema itself
        // does not stop duplicate rows for one book_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmark(book_id TEXT, chapter_id INTEGER, page_number INTEGER, book_title TEXT, date_time TEXT, total_page INTEGER, chapter_title TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS addnote(addnote_id INTEGER, book_id TEXT, chapter_id INTEGER, page_number INTEGER, book_title TEXT, date_time TEXT, total_page INTEGER, add_note TEXT, chapter_title TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS userinfo(user_id INTEGER, user_books_info TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS downloadedbook(book_id TEXT, book_name TEXT, book_author TEXT, book_path TEXT, book_thumbnail_path TEXT, book_info TEXT, book_type TEXT, extracted_path TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS userbook(book_id TEXT, book_name TEXT, book_author TEXT, book_path TEXT, book_thumbnail_path TEXT, book_info TEXT, book_type TEXT, gategory TEXT )");
        db.execSQL("CREATE TABLE IF NOT EXISTS imagecontentdetails(book_id INTEGER, filename TEXT, imgnumber INTEGER, imgpathdetails TEXT, classpathdetails TEXT, altpathdetails TEXT, posterpathdetails TEXT, alignment TEXT, chaptername TEXT, imgcount INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS lastredbookDetails(file_id TEXT, file_name TEXT, filetype TEXT, chapter_index INTEGER, page_no INTEGER, date_time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS RecentlyReadBook(file_Name TEXT, file_Type TEXT, read_Date TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS videocontentdetails(book_id TEXT , filename TEXT, videonumber INTEGER, videopathdetails TEXT, videocount TEXT, chaptername TEXT, posterImage TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS audiocontentdetails(book_id TEXT , filename TEXT, audionumber INTEGER, audiopathdetails TEXT, chaptername TEXT, audiocount INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS videopathopsdetails(book_id TEXT, filename TEXT, opspath TEXT)");
        // imagecontentdetails is already created above with INTEGER imgnumber and imgcount.
        // Because of IF NOT EXISTS this statement does nothing, and the earlier column types are
        // the ones in effect.
        db.execSQL("CREATE TABLE IF NOT EXISTS imagecontentdetails(book_id INTEGER, filename TEXT, imgnumber TEXT, imgpathdetails TEXT, classpathdetails TEXT, altpathdetails TEXT, posterpathdetails TEXT, alignment TEXT, chaptername TEXT, imgcount TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS totalpagecount(book_id TEXT, chapter_page_count TEXT,total_page_count INTEGER,orientation TEXT)");

        // The purchase, restore and purchased-book tables store every value as TEXT, so any ids or
        // flags written here come back as strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS Inapp_purchase(Product_id TEXT,Recipt TEXT,Signature TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Inapp_restore(Product_id TEXT,Order_id TEXT,Recipt TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Purchased_Book(Book_id TEXT,Thumpurl TEXT,Path TEXT,Filetype TEXT,Title TEXT,Description TEXT,Drm TEXT,Author TEXT,Order_id TEXT)");

        // create highlight table
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS highlight" +
                        "(highlight_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "chapter_id INTEGER, " +
                        "start_pos INTEGER, " +
                        "end_pos INTEGER, " +
                        "selected_text TEXT, " +
                        "book_id TEXT, " +
                        "timestamp TEXT, " +
                        "type TEXT ," +
                        "note_text TEXT ," +
                        "sync_id TEXT )"
        );
    }

    /**
     * Whatever oldVersion and newVersion are, the existing tables are kept unchanged. A table
     * added to onCreate later would appear only on installs that create the database fresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No schema migrations.
    }
}
