/*
 * Keeps per-phone records in three local tables: praised article ids, one score per destination,
 * and favourite goods ids. Every method takes an open SQLiteDatabase from the caller and closes
 * only the cursors it opens itself. The add and save methods first delete any matching row and
 * then insert. Repeating a call therefore leaves one row for that phone and id rather than a
 * duplicate.
 */
package com.cyvanex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** 用户（手机号）赞过的帖子、给出的评分、收藏的优惠商品，存在MyDbHelper的表里 */
public class FavoriteDao {

    /**
     * Ids come back in the order the query yields them. A phone with no praises gives an empty
     * list, not null.
     */
    public static List<String> getPraisedIds(String phone, SQLiteDatabase db) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = db.query("t_praise", new String[] { "articleId" }, "phone = ?", new String[] { phone }, null, null, null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    public static void addPraise(String phone, String articleId, SQLiteDatabase db) {
        // Deleting first keeps a second praise of the same article from adding another row.
        removePraise(phone, articleId, db);
        insert(db, "t_praise", phone, "articleId", articleId);
    }

    public static void removePraise(String phone, String articleId, SQLiteDatabase db) {
        db.delete("t_praise", "phone = ? and articleId = ?", new String[] { phone, articleId });
    }

    /** 给过的分（0～10），没有评过时为空串 */
    public static String getScore(String phone, String destId, SQLiteDatabase db) {
        Cursor cursor = db.query("t_score", new String[] { "score" }, "phone = ? and destId = ?", new String[] { phone, destId }, null, null, null);
        String score = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return score;
    }

    public static void saveScore(String phone, String destId, String score, SQLiteDatabase db) {
        // Deleting the old row first turns this into a replace: scoring the same destination twice
        // leaves only the newer score.
        db.delete("t_score", "phone = ? and destId = ?", new String[] { phone, destId });
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("destId", destId);
        values.put("score", score);
        db.insert("t_score", null, values);
    }

    public static boolean isFavorite(String phone, String goodsId, SQLiteDatabase db) {
        Cursor cursor = db.query("t_favorite", new String[] { "id" }, "phone = ? and goodsId = ?", new String[] { phone, goodsId }, null, null, null);
        // Only the existence of a row is checked; the id column is never read.
        boolean favorite = cursor.moveToFirst();
        cursor.close();
        return favorite;
    }

    public static void addFavorite(String phone, String goodsId, SQLiteDatabase db) {
        removeFavorite(phone, goodsId, db);
        insert(db, "t_favorite", phone, "goodsId", goodsId);
    }

    public static void removeFavorite(String phone, String goodsId, SQLiteDatabase db) {
        db.delete("t_favorite", "phone = ? and goodsId = ?", new String[] { phone, goodsId });
    }

    /**
     * Shared insert for the praise and favourite tables. Each row holds the phone plus one id
     * column whose name the caller gives.
     */
    private static void insert(SQLiteDatabase db, String table, String phone, String column, String value) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put(column, value);
        db.insert(table, null, values);
    }
}
