/*
 * Keeps the reader's local data in SQLite: each user's book list as a JSON string, rows for
 * downloaded and sideloaded books, image and video lookups per chapter, bookmarks and notes,
 * purchased-book records, and text highlights with position-range queries. Every method builds a
 * new DatabaseHelper, opens the database, runs its statements and closes it, so calls can come in
 * any order. The one ordering the data needs is that a downloadedbook row is inserted before
 * updateExtractedPath or updateThumbnailPath can change it. Most reads catch exceptions, print
 * them and return an empty or partial result, and the range queries return null. The delegating
 * methods at the end only forward to the earlier ones under other names.
 */
package com.minodex.ektab.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minodex.ektab.highlight.Highlight;
import com.minodex.ektab.highlight.BookDetails;
import com.minodex.ektab.store.AesCrypto;
import com.minodex.ektab.util.AelUtils;
import com.minodex.ektab.util.BookMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless apart from the static helper below, so callers can create a fresh instance or reuse
 * one; no method depends on an earlier call having set anything up.
 */
public class BookDao {

    /**
     * Shared by every instance and overwritten at the start of most methods, so it only ever holds
     * the helper from the latest call; the highlight methods declare a local helper of the same
     * name that hides this field.
     */
    public static DatabaseHelper dbHelper;
    /*
     * Save books info in Database
     */
    public long saveUserBooksInfo(Context ctx, int userId, String bookInfo) {
        // Upsert keyed on user_id: if a userinfo row already exists for the user, its
        // user_books_info is overwritten and 0 is returned; otherwise a new row is inserted and
        // the insert result is returned. For example, the first save for user 7 returns the new
        // row id and a later save returns 0, so callers cannot use the result to tell whether an
        // update worked.
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long res = 0;
        // The count of matching rows is what picks the update branch or the insert branch; the int
        // id is written straight into the WHERE clause.
        Cursor userInfoCursor = db.rawQuery("SELECT * FROM userinfo WHERE user_id ="+userId, null);
        if (userInfoCursor.getCount() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("user_id",userId);
            cv.put("user_books_info", bookInfo);
            db.update("userinfo", cv, "user_id =" + userId, null);

        } else { 
            try {
                ContentValues cv = new ContentValues();
                cv.put("user_id",userId);
                cv.put("user_books_info",bookInfo);
                // SQLiteDatabase.insert returns -1 on a constraint or write failure instead of
                // throwing, so res can come back as -1 as well as 0.
                res = db.insert("userinfo" , null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        db.close();
        return res;
    }
    /*
     * Delete user data in Database
     */
    public void deleteUserInfo(Context ctx, int userId) {
        // Removes every userinfo row for the user, including the stored book-list JSON that
        // loadFilteredBooks reads.
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("userinfo", "user_id="+userId, null);
        db.close();
    }
    /*
     * Insert Downloaded book to Database
     */
    public void insertDownloadedBook(Context context, BookDetails book, String bookInfo) {
        // Writes one downloadedbook row from the BookDetails fields plus the caller's JSON;
        // extracted_path is not set here and is filled in later by updateExtractedPath. A failed
        // insert yields -1, which is only logged.
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Log.i("KCR", "InsertDownloadedBook::" + book.getTitle());
            ContentValues cv = new ContentValues();
            cv.put("book_id", book.getId());
            cv.put("book_name", book.getTitle());
            cv.put("book_author", book.getAuthor());
            cv.put("book_path", book.getFilePath());
            cv.put("book_thumbnail_path", book.getThumbnailPath());
            cv.put("book_info", bookInfo);
            cv.put("book_type", book.getType());
            long success = db.insert("downloadedbook", null, cv);
            Log.i("KCR", "insertDownloadedBook is" + success);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*
     * Get bookInfo from Database based on book
     */
    public String getBookInfo(Context context, String bookId) {
        // Returns "" when no row matches or the query throws. The loop keeps overwriting result,
        // so if several rows share the book id, the value from the last row returned wins.
        String result = "";
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // The book id goes in as a bound argument, so quotes in it are matched literally
            // rather than breaking the statement.
            Cursor c = db.rawQuery("SELECT book_info FROM downloadedbook WHERE book_id=?", new String[]{String.valueOf(bookId)});

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    public String getExtractedPath(Context context, String bookId) {
        // Reads the path stored by updateExtractedPath, with the same last-row-wins loop and ""
        // default as getBookInfo; a row whose extracted_path was never set gives null rather than
        // "".
        String result = "";
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT extracted_path FROM downloadedbook WHERE book_id=?", new String[]{String.valueOf(bookId)});

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    public String getImagePath(Context context, String bookId, int imgCount,String chapterName) {
        // Looks up one image path by book id, image index and chapter name, for example book "12",
        // image 3 and chapter "ch1"; it returns "" if nothing matches.
        String result = "";
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            // imgCount is spliced in as a quoted literal ('3'), while the book id and chapter name
            // are bound arguments.
            Cursor c = db.rawQuery("SELECT imgpathdetails FROM imagecontentdetails WHERE book_id=? AND imgcount='" + imgCount +"' AND chaptername=?", new String[]{String.valueOf(bookId), String.valueOf(chapterName)});

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    /*
     * Load the user's books from Database based on the file type filter
     */
    public ArrayList loadFilteredBooks(Context context, int userId, ArrayList filteredList) {
        /*
         * Bookinfo JSON is saved in Database userinfo
         */
        dbHelper = new DatabaseHelper(context);
        // Parses the JSON array saved by saveUserBooksInfo, turns each element into a HashMap with
        // fixed keys and appends the ones that pass the file-type filter to the caller's list,
        // which is also the return value. If an element lacks one of the read keys, getString
        // throws, parsing stops, and only the books added before that one stay in the list.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT user_books_info FROM userinfo WHERE user_id =" + userId, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    String userInfo = c.getString(0);
                    JSONArray bookListInfo = new JSONArray(userInfo);
                    for (int i = 0; i < bookListInfo.length(); i++) {
                        /*
                         * get Books info from user data
                         */
                        JSONObject bookObj = bookListInfo.getJSONObject(i);
                        HashMap bookMap = new HashMap();
                        // Each key read with getString must exist in the stored JSON object; a
                        // missing key throws JSONException and ends the whole load.
                        bookMap.put("Book_id", bookObj.getString("id"));
                        bookMap.put("Author", bookObj.getString("author"));
                        bookMap.put("Category", bookObj.getString("author"));
                        bookMap.put("title", bookObj.getString("title"));
                        bookMap.put("Description", bookObj.getString("description"));
                        bookMap.put("ThumbnailUrl", bookObj.getString("thumb_image"));
                        bookMap.put("FilePath", " ");
                        bookMap.put("FileType", bookObj.getString("file_type"));
                        bookMap.put("filename", bookObj.getString("file_name"));
                        bookMap.put("drm", bookObj.getString("drm"));

                        // The "Main_Group_4" preference picks the filter: 0 adds every book, 1
                        // only file_type "pdf", 2 only "epub", and any other value adds nothing.
                        // For example, with 1 a book whose file_type is "PDF" is added because the
                        // match ignores case.
                        if (AelUtils.getIntPref(context,"Main_Group_4",0) == 0) {
                            /*
                             * Add the Books to the List
                             */
                            BookMapper.addBookToList(bookMap, filteredList);
                        } else if (AelUtils.getIntPref(context,"Main_Group_4",0) == 1) {
                            /*
                             * PDF books to the List
                             */
                            if (bookObj.getString("file_type").equalsIgnoreCase("pdf")) {
                                BookMapper.addBookToList(bookMap, filteredList);
                            }
                        } else if (AelUtils.getIntPref(context,"Main_Group_4",0) == 2) {
                            /*
                             * Epub books to the List
                             */
                            if (bookObj.getString("file_type").equalsIgnoreCase("epub")) {
                                BookMapper.addBookToList(bookMap, filteredList);
                            }
                        }
                    }
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return filteredList;

    }
    /*
     * Get Bookmark info based on book
     */
    public JSONObject getBookmarks(Context context, String bookId, int userId) {
        // Builds {User_Id, book_Id, bookmarkInfo:[{Chapter_Id, Current_Page, Total_Page}, ...]}
        // from the bookmark table. Rows are filtered only by book id; userId is just copied into
        // the result. Page values are read as strings.
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        JSONArray bookmarkInfo = new JSONArray();
        JSONObject bookmarkJson = new JSONObject();
        try {
            Cursor c = db.rawQuery("SELECT * FROM bookmark WHERE book_id=?", new String[]{String.valueOf(bookId)});
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    JSONObject bookmarkvalues = new JSONObject();
                    bookmarkvalues.put("Chapter_Id", c.getString(c.getColumnIndex("chapter_id")));
                    bookmarkvalues.put("Current_Page", c.getString(c.getColumnIndex("page_number")));
                    bookmarkvalues.put("Total_Page", c.getString(c.getColumnIndex("total_page")));
                    bookmarkInfo.put(bookmarkvalues);
                } while (c.moveToNext());
            }
            // These keys are added even when no bookmark exists, so a book without bookmarks still
            // yields its ids and an empty array; an exception before this point leaves the object
            // empty.
            bookmarkJson.put("User_Id", userId);
            bookmarkJson.put("book_Id", bookId);
            bookmarkJson.put("bookmarkInfo", bookmarkInfo);
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bookmarkJson;

    }
    /*
     * Get Notes info based on book
     */
    public JSONObject getNotes(Context context, String bookId, JSONObject reqjson) {
        // Puts a noteInfo array into the caller's reqjson and returns that same object, so the
        // argument is changed in place. Any exception is swallowed without logging, and reqjson
        // then comes back without noteInfo.
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        JSONArray noteInfo = new JSONArray();
        try {

            Cursor c = db.rawQuery("select * from addnote where book_id=?", new String[]{String.valueOf(bookId)});
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    JSONObject notesvalues = new JSONObject();
                    notesvalues.put("Chapter_Id", c.getString(c.getColumnIndex("chapter_id")));
                    notesvalues.put("Current_Page", c.getString(c.getColumnIndex("page_number")));
                    notesvalues.put("Total_Page", c.getString(c.getColumnIndex("total_page")));
                    notesvalues.put("Notes_Values", c.getString(c.getColumnIndex("add_note")));
                    noteInfo.put(notesvalues);
                } while (c.moveToNext());
            }
            reqjson.put("noteInfo", noteInfo);
            c.close();
            db.close();
        } catch (Exception ex) {
        }
        return reqjson;
    }
    /*
     * Get PurchasedBooks from Database
     */
    public ArrayList getPurchasedBooks(Context ctx) {
        // Each Purchased_Book row becomes a list of two decrypted strings, book id first and order
        // id second, in the order of the query result.
        final ArrayList<ArrayList> purchasedBooksData = new ArrayList<ArrayList>();
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = dbHelper.getReadableDatabase();
            new AesCrypto();
            c = db.rawQuery("select * from Purchased_Book", null);
            Log.i("test count", " test" + c.getCount());
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ArrayList<String> book = new ArrayList<String>();
                    purchasedBooksData.add(book);
                    // Both columns are stored encrypted and are passed through AesCrypto.decrypt
                    // before use; a decrypt failure ends the loop through the catch, and only rows
                    // handled before it remain.
                    book.add(AesCrypto.decrypt(c.getString(c.getColumnIndex("Book_id"))));
                    book.add(AesCrypto.decrypt(c.getString(c.getColumnIndex("Order_id"))));
                    purchasedBooksData.add(book);
                } while (c.moveToNext());
                Log.i("test book", " test" + purchasedBooksData.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        return purchasedBooksData;
    }

    /**
     * Count total no of notes
     */
    public int countNotes(Context ctx) {
        // Counts every addnote row across all books by stepping the cursor, which gives the same
        // number as getCount; it returns 0 if the query throws.
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int totalNotes = 0;
        try {
            Cursor c = db.rawQuery("SELECT * FROM addnote", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    totalNotes++;
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalNotes;
    }
    /**
     * True when at least one downloadedbook row has this id. Nothing here is caught, so a database
     * error reaches the caller.
     */
    public boolean isBookDownloaded(String bId, Context ctx) {
        boolean recordExist = false;
        Log.i("KCR", "checkBookIsDownloaded is " + bId);
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from downloadedbook where book_id=?", new String[]{String.valueOf(bId)});
        if (c.getCount() > 0) {
            recordExist = true;
        }
        Log.i("KCR", "book_exist is " + recordExist);
        System.out.println("sql ==> " + recordExist);
        c.close();
        db.close();
        return recordExist;
    }
    /**
     * Sets extracted_path on every downloadedbook row with the id; cnt is 0 if
     * insertDownloadedBook has not yet created the row, and the change is then lost.
     */
    public void updateExtractedPath(Context ctx, String epubPath, String bookId) {
        Log.i("count for res up", "==.." + bookId + "==>" + epubPath);
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("extracted_path", epubPath);
        int cnt = db.update("downloadedbook", cv, "book_id =?", new String[]{bookId});
        Log.i("count for res up"+bookId, ""+cnt);
        db.close();
    }
    /**
     * Same pattern as updateExtractedPath for the thumbnail path, without logging the number of
     * changed rows.
     */
    public void updateThumbnailPath(Context ctx, String bookThumb, String bookId) {
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("book_thumbnail_path", bookThumb);
        db.update("downloadedbook", cv, "book_id" + " =?", new String[]{bookId});
        db.close();
    }    
    /**
     * Returns the bare file names of sideloaded books, for example "/sdcard/Books/a.epub" becomes
     * "a.epub".
     */
    public ArrayList getSideloadedFileNames(Context context) {
    	dbHelper = new DatabaseHelper(context);
    	ArrayList result = new ArrayList();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM downloadedbook where book_id like 'sideload_%'", null);
        try {
	        if (c.getCount() > 0) {
	            c.moveToFirst();
	            do {
	            	Log.i("XXX", "DB - do");
	                // Column 3 of each row is treated as a full file path, and File.getName keeps
	                // only its last segment.
	                result.add(new File(c.getString(3)).getName());
	            } while (c.moveToNext());
	        }
	        c.close();
	        db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /** The number for a new sideloaded book's id: one above the highest in use, so no two books share an id. */
    public int getNextSideloadNumber(Context context) {
        dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SUBSTR is 1-based, so position 10 skips the nine characters of "sideload_" and leaves
        // the numeric suffix. With ids sideload_0 and sideload_4 this gives 5, and with no
        // sideloaded rows MAX is NULL and COALESCE gives 0. A suffix that is not numeric casts to
        // 0 in SQLite.
        Cursor c = db.rawQuery("SELECT COALESCE(MAX(CAST(SUBSTR(book_id, 10) AS INTEGER)) + 1, 0) FROM downloadedbook WHERE book_id LIKE ?", new String[]{"sideload_%"});
        // An aggregate query always returns exactly one row, which is why the cursor is read
        // without checking its count.
        c.moveToFirst();
        int next = c.getInt(0);
        c.close();
        db.close();
        return next;
    }
    /**
     * Returns every highlight of the book. The cursor columns are read by position: 0 id, 1
     * chapter id, 2 start, 3 end, 4 selected text, 6 book id, 7 type and 8 note text. Only this
     * method also sets the chapter id and book id on each Highlight.
     */
    public ArrayList getHighlightsForBook(Context context, String bookId) {
        ArrayList highList = new ArrayList();
        // The highlight methods open the helper with an explicit name "eKTab" and version 1,
        // unlike the one-argument constructor used by the other methods.
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cr = db.rawQuery("SELECT * FROM highlight where book_id = ?", new String[]{String.valueOf(bookId)});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    Highlight highlightClass = new Highlight();
                    highlightClass.setStartPos(cr.getInt(2));
                    highlightClass.setEndPos(cr.getInt(3));
                    highlightClass.setId(cr.getInt(0));
                    highlightClass.setChapterId(cr.getInt(1));
                    highlightClass.setSelectedText(cr.getString(4));
                    highlightClass.setNoteText(cr.getString(8));
                    highlightClass.setBookId(cr.getString(6));
                    highlightClass.setType(Highlight.parseType(cr.getString(7)));
                    highList.add(highlightClass);
                } while (cr.moveToNext());
            }
            cr.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return highList;
    }

    /**
     * Same mapping as getHighlightsForBook for one chapter, but chapter id and book id are left
     * unset on the Highlight objects. On error it returns the rows read so far rather than null.
     */
    public ArrayList getHighlightsForChapter(Context context, String bookId, int currentChapter) {
        ArrayList highList = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor cr = db.rawQuery("SELECT * FROM highlight where book_id = ? AND chapter_id = '" + currentChapter + "'", new String[]{String.valueOf(bookId)});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    Highlight highlightClass = new Highlight();
                    highlightClass.setStartPos(cr.getInt(2));
                    highlightClass.setEndPos(cr.getInt(3));
                    highlightClass.setId(cr.getInt(0));
                    highlightClass.setNoteText(cr.getString(8));
                    highlightClass.setSelectedText(cr.getString(4));
                    highlightClass.setType(Highlight.parseType(cr.getString(7)));
                    highList.add(highlightClass);
                } while (cr.moveToNext());
            }
            cr.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return highList;
    }

    /**
     * One of four overlap queries for a selection [s, e]: covering (this one), start-inside,
     * end-inside and strictly-inside. Assuming start_pos <= end_pos, a highlight that touches the
     * selection at all appears in at least one of them, and one equal to [s, e] appears in three.
     * For example, with s=10 and e=20, a highlight 5–25 is returned here, while 12–25 is not.
     */
    public ArrayList getHighlightsInRange(Context context, String bookId, int currentChapter, int startPos, int endPos) {
        ArrayList highList = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            //Highlights that fully cover the range from start pos to end pos
            Cursor cr = db.rawQuery("SELECT * FROM highlight where book_id = ? AND chapter_id = '" + currentChapter + "' AND start_pos <= '" + startPos + "' AND end_pos >= '" + endPos + "'", new String[]{String.valueOf(bookId)});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    Log.i("getHighlightForPosWithIn", startPos + "--" + endPos + "--" + cr.getCount() + " size," + cr.getInt(0) + "-hid" + cr.getInt(3) + "end" + cr.getInt(2) + "start");
                    Highlight highlightClass = new Highlight();
                    highlightClass.setStartPos(cr.getInt(2));
                    highlightClass.setEndPos(cr.getInt(3));
                    highlightClass.setId(cr.getInt(0));
                    highlightClass.setSelectedText(cr.getString(4));
                    highlightClass.setNoteText(cr.getString(8));
                    highlightClass.setType(Highlight.parseType(cr.getString(7)));
                    highList.add(highlightClass);
                } while (cr.moveToNext());
            }
            cr.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A null result signals a query error, while an empty list means no highlight covers
            // the range, so callers must check for both.
            return null;
        }
        return highList;
    }

    /**
     * Inserts one highlight row; highlight_id is not given, and recordId is stored as sync_id.
     * Nothing is returned, so the new id has to be read back, for example with getMaxHighlightId.
     */
    public void insertHighlight(Context context, int startPos, int endPos, String modSelectedText, String bookId, 
                                int currentChapter, String  currentTimeSt, String highlightType, String modSelectedNote,
                                String recordId) {
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("chapter_id", currentChapter);
            cv.put("start_pos", startPos);
            cv.put("end_pos", endPos);
            cv.put("selected_text", modSelectedText);
            cv.put("book_id", bookId);
            cv.put("timestamp", currentTimeSt);
            cv.put("type", highlightType);
            cv.put("note_text", modSelectedNote);
            cv.put("sync_id", recordId);
            db.insert("highlight", null, cv);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the caller's ContentValues to the row with this highlight_id and returns how many
     * rows changed, 0 if the id is unknown. Exceptions are not caught here.
     */
    public int updateHighlightId(Context context, int highlightId, ContentValues cv) {
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int cnt = db.update("highlight", cv, "highlight_id ='" + highlightId + "'", null);
        Log.i("updateHighlightId",""+cnt);
        return cnt;
    }

    /**
     * Reads the largest stored highlight_id, for example 12 when the ids are 3, 7 and 12. It stays
     * 0 if the query throws.
     */
    public int getMaxHighlightId(Context context) {
        int result = 0;
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            Cursor c = db.rawQuery("SELECT MAX(highlight_id) FROM highlight", null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result = c.getInt(0);
                    Log.i("DB MAX VALUE", "c.getCount()" + c.getCount() + "result= " + result);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Start-inside case: highlights that start between s and e and end at or after e. With s=10
     * and e=20, a highlight 15–30 matches, but 5–30 does not because its start lies before s.
     */
    public ArrayList getHighlightsStartPosWithin(Context context, String bookId, int currentChapter, int startPos, int endPos) {
        ArrayList highList = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            //Highlights that start inside the range and end at or after end pos
            Cursor cur = db.rawQuery("SELECT * FROM highlight where book_id = ? AND chapter_id = '" + currentChapter + "' AND start_pos >= '" + startPos + "' AND end_pos >= '" + endPos + "' AND start_pos <= '" + endPos + "'", new String[]{String.valueOf(bookId)});
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    Log.i("checkHighlightGreaterPosStart", "" + startPos + "--" + endPos + "--" + cur.getCount() + " size," + cur.getInt(0) + "-hid" + cur.getInt(3) + "end" + cur.getInt(2) + "start");
                    Highlight highlightClass = new Highlight();
                    highlightClass.setStartPos(cur.getInt(2));
                    highlightClass.setEndPos(cur.getInt(3));
                    highlightClass.setId(cur.getInt(0));
                    highlightClass.setSelectedText(cur.getString(4));
                    highlightClass.setNoteText(cur.getString(8));
                    highlightClass.setType(Highlight.parseType(cur.getString(7)));
                    highList.add(highlightClass);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return highList;

    }
    /**
     * End-inside case: highlights that start at or before s and end between s and e. With s=10 and
     * e=20, a highlight 5–15 matches, and 5–25 is left to the covering query.
     */
    public ArrayList getHighlightsEndPosWithin(Context context, String bookId, int currentChapter, int startPos, int endPos) {
        ArrayList highList = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            //Highlights that end inside the range and start at or before start pos
            Cursor cur = db.rawQuery("SELECT * FROM highlight where book_id = ? AND chapter_id = '" + currentChapter + "' AND start_pos <= '" + startPos + "' AND end_pos <= '" + endPos + "' AND end_pos >= '" + startPos + "'", new String[]{String.valueOf(bookId)});
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                do {
                    Log.i("checkHighlightGreaterPosEnd", "" + startPos + "--" + endPos + "--" + cur.getCount() + " size," + cur.getInt(0) + "-hid" + cur.getInt(3) + "end" + cur.getInt(2) + "start");
                    Highlight highlightClass = new Highlight();
                    highlightClass.setStartPos(cur.getInt(2));
                    highlightClass.setEndPos(cur.getInt(3));
                    highlightClass.setId(cur.getInt(0));
                    highlightClass.setSelectedText(cur.getString(4));
                    highlightClass.setNoteText(cur.getString(8));
                    highlightClass.setType(Highlight.parseType(cur.getString(7)));
                    highList.add(highlightClass);
                } while (cur.moveToNext());
            }
            cur.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return highList;
    }
    /**
     * Deletes one highlight by id and closes both the database and the helper; failures are
     * printed and not reported to the caller.
     */
    public void deleteHighlight(Context context, int highlightId) {
        DatabaseHelper dbHelper;
        try {
            dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM highlight WHERE highlight_id='" + highlightId + "'");
            db.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strictly-inside case: both bounds must lie inside the selection with strict comparisons.
     * With s=10 and e=20, a highlight 12–18 matches, while 10–18 is found by the end-inside query
     * instead.
     */
    public ArrayList getHighlightsStrictlyWithin(Context context, String bookId, int currentChapter, int startPos, int endPos) {
        ArrayList highList = new ArrayList();
        DatabaseHelper dbHelper = new DatabaseHelper(context,"eKTab", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            //Highlights lying strictly between start pos and end pos
            Cursor cr = db.rawQuery("SELECT * FROM highlight where book_id = ? AND chapter_id = '" + currentChapter + "' AND start_pos > '" + startPos + "' AND end_pos < '" + endPos + "'", new String[]{String.valueOf(bookId)});
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                do {
                    Log.i("getHighlightForPosWithIn", startPos + "--" + endPos + "--" + cr.getCount() + " size," + cr.getInt(0) + "-hid" + cr.getInt(3) + "end" + cr.getInt(2) + "start");
                    Highlight highlightClass = new Highlight();
                    highlightClass.setStartPos(cr.getInt(2));
                    highlightClass.setEndPos(cr.getInt(3));
                    highlightClass.setId(cr.getInt(0));
                    highlightClass.setSelectedText(cr.getString(4));
                    highlightClass.setNoteText(cr.getString(8));
                    highlightClass.setType(Highlight.parseType(cr.getString(7)));
                    highList.add(highlightClass);
                } while (cr.moveToNext());
            }
            cr.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return highList;
    }

    /**
     * Removes all notes and bookmarks for the book, for every user, since neither table is
     * filtered by user here.
     */
    public void deleteNotesAndBookmarks(Context ctx, String book_id) {
        
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        //delete notes
        db.delete("addnote", "book_id=?", new String[]{book_id}); 
        
        db.delete("bookmark", "book_id=?", new String[]{book_id}); 
        
        db.close();
    
    }
    
    /**
     * Deletes every row of the named table. The name is concatenated into the SQL, so it must be
     * an existing table name; an unknown name makes execSQL throw, and nothing here catches it.
     */
    public void clearTable(Context ctx, String tableName) {
    	dbHelper = new DatabaseHelper(ctx);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();

    	db.execSQL("DELETE FROM "+tableName);
        
    	db.close();
    }    

    /**
     * The same id is matched against book_id in totalpagecount and against file_id in
     * lastredbookDetails.
     */
    public void deleteTotalPageAndLastRead(Context ctx, String bookId) {
        
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        //delete page count and last read details
        db.delete("totalpagecount", "book_id=?", new String[]{bookId}); 
        
        db.delete("lastredbookDetails", "file_id=?", new String[]{bookId}); 
        
        db.close();
    
    }

    
    /**
     * The two tables are keyed differently, so the caller must pass both the book id for
     * downloadedbook and the file name for RecentlyReadBook.
     */
    public void deleteDownloadedBook(Context ctx, String bookId, String filename) {
        
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        db.delete("downloadedbook", "book_id=?", new String[]{bookId}); 
        
        db.delete("RecentlyReadBook", "file_Name=?", new String[]{filename}); 
        
        db.close();
    
    }
    
    
    /**
     * Returns the poster image path for a video by file name and chapter, or "" if nothing
     * matches. Any exception, including one from toString on a NULL column, is swallowed, and
     * whatever result held at that point is returned.
     */
    public String getPosterImage(Context ctx, String filename, String chapterName) {
        dbHelper = new DatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String result = "";
        try {
            Cursor c = db.rawQuery("SELECT posterImage FROM videocontentdetails WHERE filename=? AND chaptername=?", new String[]{String.valueOf(filename), String.valueOf(chapterName)});

            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    result = c.getString(0).toString();
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
        }
        return result;
    }

    // names the reader's selection view and MediaTagRewriter use for the methods above

    public void addHighlight(Context context, int startPos, int endPos, String modSelectedText, String bookId,
                             int currentChapter, String currentTimeSt, String highlightType, String modSelectedNote,
                             String recordId) {
        // Forwards every argument unchanged to insertHighlight.
        insertHighlight(context, startPos, endPos, modSelectedText, bookId, currentChapter, currentTimeSt,
                highlightType, modSelectedNote, recordId);
    }

    /**
     * Returns the current maximum id exactly as stored, with no increment; with ids up to 12 the
     * result is 12.
     */
    public int getNextHighlightId(Context context) {
        return getMaxHighlightId(context);
    }

    /**
     * Start-inside query: the highlight starts within the selection and ends at or after its end.
     */
    public ArrayList getHighlightsForStart(Context context, String bookId, int currentChapter, int startPos, int endPos) {
        return getHighlightsStartPosWithin(context, bookId, currentChapter, startPos, endPos);
    }

    /**
     * End-inside query: the highlight ends within the selection and starts at or before its start.
     */
    public ArrayList getHighlightsForEnd(Context context, String bookId, int currentChapter, int startPos, int endPos) {
        return getHighlightsEndPosWithin(context, bookId, currentChapter, startPos, endPos);
    }

    /**
     * Strictly-inside query: both the start and the end of the highlight lie strictly between the
     * selection bounds.
     */
    public ArrayList getHighlightsForBoth(Context context, String bookId, int currentChapter, int startPos, int endPos) {
        return getHighlightsStrictlyWithin(context, bookId, currentChapter, startPos, endPos);
    }

    /**
     * Same result as getImagePath, including "" when there is no match.
     */
    public String getImageUrl(Context context, String bookId, int imgCount, String chapterName) {
        return getImagePath(context, bookId, imgCount, chapterName);
    }

    /**
     * Same result as getPosterImage, including "" when there is no match or on any error.
     */
    public String getVideoThumbnail(Context ctx, String filename, String chapterName) {
        return getPosterImage(ctx, filename, chapterName);
    }
}
