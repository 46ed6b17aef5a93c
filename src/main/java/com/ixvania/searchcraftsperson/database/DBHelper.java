/*
 * Keeps the local SQLite store for craftspersons, professions and ads: it creates the three
 * tables, writes lists of rows into them, and answers keyword and filter searches. Write methods
 * open the writable database and close it when they finish. Query methods return open cursors for
 * the caller to read and close; the list-building methods read their own cursor to the end and
 * close it. Craftsperson searches wrap the keyword as %keyword% and sort by rating, then by name.
 */
package com.ixvania.searchcraftsperson.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixvania.searchcraftsperson.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper{

    /**
     * When this is higher than an existing database's version, SQLiteOpenHelper calls onUpgrade,
     * which creates the ads table.
     */
    private static final int VERSION = 2;

    private static final String DB_NAME = "craftsperson.db";

    public static final String CRAFTPERSONS_TABLE = "CRAFTPERSONS";

    public static final String PROFESSION_TABLE = "PROFESSION";

    public static final String ADS_TABLE = "ADS";

    public static final String COL_C_NUMBER = "c_number";

    public static final String COL_C_NAME = "c_name";

    public static final String COL_ID = "_id";

    public static final String COL_C_ADDRESS = "c_address";

    public static final String COL_P_NAME = "p_name";

    public static final String COL_C_COLOR = "c_color";

    public static final String COL_C_RATING = "c_rating";

    public static final String COL_C_EMAIL = "c_email";

    public static final String PERSON_INDEX = "person_index_number";

    public static final String COL_URL = "url";

    public static final String COL_UPDATED_ON = "updated_on";

    public static final String COL_DOWNLOAD_STATUS = "status";

    public static final String COL_LOCAL_PATH = "local_path";

    /**
     * A unique index on the number column, so no two craftsperson rows can share a number.
     */
    private static final String CREATE_INDEX_PERSON = "create unique index "
            + PERSON_INDEX + " on " + CRAFTPERSONS_TABLE + "(" + COL_C_NUMBER + ")";

    /**
     * All columns are TEXT, so ordering by rating compares strings: in descending order "9" comes
     * before "10".
     */
    private static final String CREATE_TABLE_CRAFTSPERSONS =
            "create table " + CRAFTPERSONS_TABLE
                    + "(" + COL_C_NUMBER + " TEXT PRIMARY KEY,"
                    + COL_C_NAME + " TEXT,"
                    + COL_C_ADDRESS + " TEXT,"
                    + COL_P_NAME + " TEXT,"
                    + COL_C_COLOR + " TEXT,"
                    + COL_C_RATING + " TEXT,"
                    + COL_C_EMAIL + " TEXT)";

    private static final String CREATE_TABLE_PROFESSION =
            "create table " + PROFESSION_TABLE
                    + "(" + COL_P_NAME + " TEXT PRIMARY KEY)";

    /**
     * The status column is INTEGER, while the id, url, date and path columns are TEXT.
     */
    private static final String CREATE_TABLE_ADS =
            "create table " + ADS_TABLE
                    + "(" + COL_ID + " TEXT PRIMARY KEY,"
                    + COL_URL + " TEXT,"
                    + COL_UPDATED_ON + " TEXT,"
                    + COL_DOWNLOAD_STATUS + " INTEGER,"
                    + COL_LOCAL_PATH + " TEXT)";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The craftspersons table must exist before the index on it is created.
        db.execSQL(CREATE_TABLE_CRAFTSPERSONS);
        db.execSQL(CREATE_TABLE_PROFESSION);
        db.execSQL(CREATE_INDEX_PERSON);
        db.execSQL(CREATE_TABLE_ADS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every upgrade whatever oldVersion is, and assumes the ads table does not yet
        // exist, since a plain create table fails when it does.
        db.execSQL(CREATE_TABLE_ADS);
    }

    public void insertCraftsPerson(List<ContentValues> dataList) {
        SQLiteDatabase db = getWritableDatabase();
        for (ContentValues data : dataList) {
            // With REPLACE, a row whose number already exists is deleted and inserted again, so
            // any column missing from the new ContentValues becomes null.
            db.insertWithOnConflict(CRAFTPERSONS_TABLE, null, data, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.close();
    }

    public void insertProfession(List<ContentValues> dataList) {
        SQLiteDatabase db = getWritableDatabase();
        for (ContentValues data : dataList) {
            // With IGNORE, a profession name that is already stored is skipped and the existing
            // row is left as it is.
            db.insertWithOnConflict(PROFESSION_TABLE, null, data, SQLiteDatabase.CONFLICT_IGNORE);
        }
        db.close();
    }

    public void insertADS(List<ContentValues> dataList) {
        for (ContentValues data : dataList) {
            // Each insertAD opens and closes the database on its own, and an id that already
            // exists is skipped.
            insertAD(data);
        }
    }

    public Cursor getAllCraftsPerson(String keyword, String professions) {
        SQLiteDatabase db = getReadableDatabase();
        String orderBy = COL_C_RATING + " DESC, " + COL_C_NAME + " ASC";
        String selection, selectionArgs[];
        // With no profession, the keyword is matched against name, address or number. Otherwise
        // professions is bound as the LIKE pattern with no wildcards, so it has to match the whole
        // p_name value, ignoring case.
        if (CommonUtils.isEmpty(professions)) {
            selection = COL_C_NAME + " LIKE ? OR " +
                    COL_C_ADDRESS + " LIKE ? OR " +
                     COL_C_NUMBER + " LIKE ?";
            // The keyword is wrapped on both sides, so ab matches Cabot. An empty keyword gives
            // %%, which matches any non-null value.
            selectionArgs = new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"};
        } else {
            // The parentheses make the profession test apply to all three keyword alternatives,
            // not only the first.
            selection = COL_P_NAME + " LIKE ? COLLATE NOCASE AND (" +
                    COL_C_NAME + " LIKE ? OR " +
                    COL_C_ADDRESS + " LIKE ? OR " +
                     COL_C_NUMBER + " LIKE ? )";
            selectionArgs = new String[]{professions, "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"};
        }
        return db.query(CRAFTPERSONS_TABLE, null, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Matches the keyword as getAllCraftsPerson does, in its order, and keeps only the rows of one
     * of the given professions and at one of the given addresses. An empty list leaves its side
     * open.
     */
    public Cursor getFilteredCraftsPerson(String keyword, List<String> professions, List<String> addresses) {
        SQLiteDatabase db = getReadableDatabase();
        String orderBy = COL_C_RATING + " DESC, " + COL_C_NAME + " ASC";
        String selection = "(" + COL_C_NAME + " LIKE ? OR " +
                COL_C_ADDRESS + " LIKE ? OR " +
                COL_C_NUMBER + " LIKE ?)" + inClause(COL_P_NAME, professions) + inClause(COL_C_ADDRESS, addresses);
        // The arguments must follow the placeholder order: three keyword patterns, then
        // professions, then addresses. For example, professions [A, B] and no addresses give the
        // clause "(...) AND p_name IN (?,?)" with five arguments.
        List<String> selectionArgs = new ArrayList<>(Arrays.asList("%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"));
        selectionArgs.addAll(professions);
        selectionArgs.addAll(addresses);
        return db.query(CRAFTPERSONS_TABLE, null, selection, selectionArgs.toArray(new String[0]), null, null, orderBy);
    }

    /**
     * " AND column IN (?,?)" with one placeholder per value, or "" for no values.
     */
    private String inClause(String column, List<String> values) {
        return values.isEmpty() ? "" : " AND " + column + " IN (" + TextUtils.join(",", Collections.nCopies(values.size(), "?")) + ")";
    }

    public Cursor getCraftsPerson(String number) {
        SQLiteDatabase db = getReadableDatabase();
        // The number is the primary key, so this returns at most one row.
        return db.query(CRAFTPERSONS_TABLE, null, COL_C_NUMBER + " =? ", new String[]{number}, null, null, null);
    }

    public Cursor getAllAddress(String keyword) {
        SQLiteDatabase db = getReadableDatabase();
        // Returns only the c_address column, with each value once and in no set order.
        String query = "SELECT DISTINCT " + COL_C_ADDRESS + " FROM " + CRAFTPERSONS_TABLE + " WHERE " + COL_C_ADDRESS + " LIKE ?";
        return db.rawQuery(query, new String[]{"%" + keyword + "%"});
    }

    public Cursor getAllProfession(String keyword) {
        SQLiteDatabase db = getReadableDatabase();
        String orderBy = COL_P_NAME + " ASC";
        // Sorted by name, so filter lists appear alphabetically.
        return db.query(PROFESSION_TABLE, null, COL_P_NAME + " LIKE ? ",
                new String[]{"%" + keyword + "%"}, null, null, orderBy);
    }

    public List<String> getAllProfessionList() {
        List<String> professions = new ArrayList<>();
        // An empty keyword becomes the pattern %%, which matches every non-null profession name.
        Cursor cursor = getAllProfession("");
        if (cursor.moveToFirst()) {
            do {
                professions.add(cursor.getString(cursor.getColumnIndex(COL_P_NAME)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return professions;
    }

    public Cursor getAllADS(String id) {
        SQLiteDatabase db = getReadableDatabase();
        // A null or empty id returns every ad; any other id returns at most the one row with that
        // key.
        return TextUtils.isEmpty(id) ?
                db.query(ADS_TABLE, null, null, null, null, null, null)
                : db.query(ADS_TABLE, null, COL_ID + "= ?", new String[]{id}, null, null, null);
    }

    public void updateAD(ContentValues cv, String id) {
        SQLiteDatabase db = getWritableDatabase();
        // Changes only the columns present in cv, for the row with the given id.
        db.update(ADS_TABLE, cv, COL_ID + "=?", new String[]{id});
        db.close();
    }

    public void insertAD(ContentValues cv) {
        SQLiteDatabase db = getWritableDatabase();
        // An ad with an id already stored is skipped, so updateAD is the way to change an existing
        // ad.
        db.insertWithOnConflict(ADS_TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
    }

    /**
     * Turns every ad row into a map keyed by column name, with the keys in a fixed order and every
     * value as a string, including the integer status.
     */
    public List<LinkedHashMap<String,String>> getAllADSMap() {
        Cursor cursor = getAllADS("");
        List<LinkedHashMap<String,String>> data = new ArrayList<>();
        LinkedHashMap<String,String> dataItem;
        if (cursor.moveToFirst()) {
            do {
                dataItem = new LinkedHashMap<>();
                dataItem.put(COL_ID, cursor.getString(cursor.getColumnIndex(COL_ID)));
                dataItem.put(COL_UPDATED_ON, cursor.getString(cursor.getColumnIndex(COL_UPDATED_ON)));
                dataItem.put(COL_URL, cursor.getString(cursor.getColumnIndex(COL_URL)));
                dataItem.put(COL_DOWNLOAD_STATUS, cursor.getString(cursor.getColumnIndex(COL_DOWNLOAD_STATUS)));
                dataItem.put(COL_LOCAL_PATH, cursor.getString(cursor.getColumnIndex(COL_LOCAL_PATH)));
                data.add(dataItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return data;
    }

    public void updateRating(String number, String rating) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_C_RATING, rating);
        // Rewrites only the rating column of the row with this number; other columns stay as they
        // are.
        db.update(CRAFTPERSONS_TABLE, values, COL_C_NUMBER + "=?", new String[]{number});
        db.close();
    }
}
