/*
 * Keeps one SQLite helper for the whole app, built lazily on the application context. The helper
 * creates the USER_INFO table the first time the database is created and hands out one UserInfoDao
 * bound to its writable database. Callers go through getInstance, then getUserInfoDao.
 */
package com.mirelix.linboard.LinBoardDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirelix.linboard.base.BaseApplication;
import com.mirelix.linboard.utils.Constants;

/**
 * The one open database of the app (Constants.DB_NAME) and its DAOs.
 */
public class DaoSingleTon extends SQLiteOpenHelper {

    private static DaoSingleTon instance;
    private UserInfoDao userInfoDao;

    private DaoSingleTon(Context context) {
        // Schema version 1; onCreate runs only when the database file does not yet exist.
        super(context, Constants.DB_NAME, null, 1);
    }

    /**
     * Synchronized so two threads calling at once cannot build two helpers.
     * BaseApplication.onCreate must have run first, or the context passed in is null.
     */
    public static synchronized DaoSingleTon getInstance() {
        if (instance == null) {
            instance = new DaoSingleTon(BaseApplication.getContext());
        }
        return instance;
    }

    public UserInfoDao getUserInfoDao() {
        // Not synchronized: the DAO, and the writable database it opens, are created on the first
        // call and reused after that.
        if (userInfoDao == null) {
            userInfoDao = new UserInfoDao(getWritableDatabase());
        }
        return userInfoDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        UserInfoDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
