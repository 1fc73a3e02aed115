/*
 * Stores search words and saved goods records, and creates three per-phone tables for praise,
 * scores and favourites that no method here reads or writes. Callers share one helper through
 * getInstance. Each add method first loads the whole table through its getAll method and returns
 * without writing when an equal word or url is already stored, so those values stay unique. Both
 * getAll methods return rows newest first by sorting on the autoincrement id. onCreate and
 * onUpgrade build the same five tables, and onUpgrade drops them first.
 */
package com.cyvanex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.entity.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for the local "praise.db": search words in t_search and saved goods records in
 * t_record; praise, scores and favourites (FavoriteDao) in t_praise, t_score and t_favorite.
 */
public class MyDbHelper extends SQLiteOpenHelper {
    /**
     * Changing this name makes SQLiteOpenHelper open a new, empty file instead of the existing
     * one.
     */
    private final static String DBNAME = "praise.db";
    /**
     * Raising this version runs onUpgrade, which drops every table, so every stored word,
     * record, praise, score and favourite is lost.
     */
    private final static int DBVERSION = 4;
    /**
     * Set by getInstance on its first call and reused after that; the public constructor can still
     * make separate helpers on the same file.
     */
    private static MyDbHelper mInstance;

    /**
     * Nothing is opened here. SQLiteOpenHelper opens the file on the first getReadableDatabase or
     * getWritableDatabase call, and that is when onCreate or onUpgrade runs.
     */
    public MyDbHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = null;
        // The autoincrement id records insertion order, which getAllWords sorts on to put the
        // latest word first.
        sql = "create table t_search (id integer primary key autoincrement , " + "word text not null ) ";
        db.execSQL(sql);
        // Every column is text not null, so a Record with any null field makes the insert fail;
        // SQLiteDatabase.insert then returns -1 and stores no row.
        sql = "create table t_record (id integer primary key autoincrement , " + "url text not null , "
                        + "imgUrl text not null , " + "detail text not null , " + "price text not null , "
                        + "oldPrice text not null , " + "couponUrl text not null , " + "couponPrice text not null ,"
                        + "fromShop text not null , " + "buyNum text not null ) ";
        db.execSQL(sql);
        // Shared with onUpgrade so that both paths create identical user tables.
        createUserTables(db);
    }

    /** 点赞、评分、收藏（FavoriteDao），按手机号区分用户 */
    private static void createUserTables(SQLiteDatabase db) {
        db.execSQL("create table t_praise (id integer primary key autoincrement , phone text not null , articleId text not null ) ");
        db.execSQL("create table t_score (id integer primary key autoincrement , phone text not null , destId text not null , score text not null ) ");
        db.execSQL("create table t_favorite (id integer primary key autoincrement , phone text not null , goodsId text not null ) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = null;
        // "if exists" lets each drop succeed on a file that lacks that table.
        sql = "drop table if exists t_search ";
        db.execSQL(sql);
        sql = "drop table if exists t_record ";
        db.execSQL(sql);
        db.execSQL("drop table if exists t_praise ");
        db.execSQL("drop table if exists t_score ");
        db.execSQL("drop table if exists t_favorite ");

        // These two statements repeat the ones in onCreate, so a column change must be made in
        // both places.
        sql = "create table t_search (id integer primary key autoincrement , " + "word text not null ) ";
        db.execSQL(sql);
        sql = "create table t_record (id integer primary key autoincrement , " + "url text not null , "
                        + "imgUrl text not null , " + "detail text not null , " + "price text not null , "
                        + "oldPrice text not null , " + "couponUrl text not null , " + "couponPrice text not null ,"
                        + "fromShop text not null , " + "buyNum text not null ) ";
        db.execSQL(sql);
        createUserTables(db);
    }

    /**
     * The first call builds the helper from BaseApplication.getInstance(), and every later call
     * returns that same object.
     */
    public static MyDbHelper getInstance() {
        if (null == mInstance) {
            mInstance = new MyDbHelper(BaseApplication.getInstance());
        }
        return mInstance;
    }

    /**
     * Duplicates are found by an exact, case-sensitive equals over every stored word. With "Shoes"
     * stored, adding "Shoes" writes nothing, while "shoes" adds a second row. A null word matches
     * nothing and then fails the not null rule.
     */
    public void addWord(String word) {
        List<String> list = getAllWords();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(word)) {
                return;
            }
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word", word);
        db.insert("t_search", null, values);
        db.close();
    }

    /**
     * Returns the newest word first; an empty table gives an empty list, never null.
     */
    public List<String> getAllWords() {
        List<String> wordList = new ArrayList<String>();
        String selectQuery = "SELECT * FROM t_search order by id desc";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty result, so the do-while body never runs without a
        // current row.
        if (cursor.moveToFirst()) {
            do {
                String word = cursor.getString(cursor.getColumnIndex("word"));
                wordList.add(word);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return wordList;
    }

    /**
     * The word is both the new value and the match, so each matched row keeps its text. The result
     * counts the rows holding the word, and is 0 when there are none.
     */
    public int updateWord(String word) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("word", word);
        // Only the rows holding this word are written, not every row of t_search.
        return db.update("t_search", values, "word = ?", new String[] { word });
    }

    /**
     * A null where clause removes every row. AUTOINCREMENT keeps counting past the old ids, so
     * words added later still sort after earlier ones.
     */
    public void deleteAllWords() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("t_search", null, null);
        db.close();
    }

    /**
     * Deduplicates on url alone: a record whose url is already stored is dropped even if its price
     * or other fields differ, and updateRecord is what changes those.
     */
    public void addRecord(Record record) {
        List<Record> list = getAllRecord();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUrl().equals(record.getUrl())) {
                return;
            }
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", record.getUrl());
        values.put("imgUrl", record.getImgUrl());
        values.put("detail", record.getDetail());
        values.put("price", record.getPrice());
        values.put("oldPrice", record.getOldPrice());
        values.put("couponUrl", record.getCouponUrl());
        values.put("couponPrice", record.getCouponPrice());
        values.put("fromShop", record.getFromShop());
        values.put("buyNum", record.getBuyNum());
        db.insert("t_record", null, values);
        db.close();
    }

    /**
     * Copies each column into a new Record by name, newest first. The id column is not read, so
     * url is the only key a caller gets back.
     */
    public List<Record> getAllRecord() {
        List<Record> recordList = new ArrayList<Record>();
        String selectQuery = "SELECT * FROM t_record order by id desc";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Record record = new Record();
                record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                record.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                record.setDetail(cursor.getString(cursor.getColumnIndex("detail")));
                record.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                record.setOldPrice(cursor.getString(cursor.getColumnIndex("oldPrice")));
                record.setCouponUrl(cursor.getString(cursor.getColumnIndex("couponUrl")));
                record.setCouponPrice(cursor.getString(cursor.getColumnIndex("couponPrice")));
                record.setFromShop(cursor.getString(cursor.getColumnIndex("fromShop")));
                record.setBuyNum(cursor.getString(cursor.getColumnIndex("buyNum")));
                recordList.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return recordList;
    }

    /**
     * Writes these values to the stored record with the same url, the key addRecord matches on.
     */
    public int updateRecord(Record record) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("url", record.getUrl());
        values.put("imgUrl", record.getImgUrl());
        values.put("detail", record.getDetail());
        values.put("price", record.getPrice());
        values.put("oldPrice", record.getOldPrice());
        values.put("couponUrl", record.getCouponUrl());
        values.put("couponPrice", record.getCouponPrice());
        values.put("fromShop", record.getFromShop());
        values.put("buyNum", record.getBuyNum());
        // Returns how many rows matched; when no stored url equals this one it returns 0 and adds
        // no row.
        return db.update("t_record", values, "url = ?", new String[] { record.getUrl() });
    }

    /**
     * Removes every saved record; like deleteAllWords, it leaves t_search and the user tables
     * alone.
     */
    public void deleteAllRecord() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("t_record", null, null);
        db.close();
    }
}
