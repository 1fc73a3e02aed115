/*
 * Lazily creates one DatabaseManager with its own MyDbHelper and hands out that helper's writable
 * database.
 */
package com.cyvanex.manager;

import android.database.sqlite.SQLiteDatabase;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.db.MyDbHelper;

/**
 * 本地数据库praise.db（点赞、评分、收藏）。用自己的MyDbHelper：MyDbHelper.getInstance()的库
 * 会被它的增删方法关掉，而页面会一直持有这里给出的库。
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    /**
     * The helper uses the application context and is built once, together with the single manager.
     */
    private final MyDbHelper helper = new MyDbHelper(BaseApplication.getInstance());

    /**
     * This method is synchronized, so two threads calling it first cannot create two managers and
     * two helpers.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
