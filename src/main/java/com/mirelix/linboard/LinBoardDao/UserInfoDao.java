/*
 * Builds the USER_INFO table from one column list and inserts UserInfo objects into it, pairing
 * each getter's value with the column at the same index. DaoSingleTon calls createTable when the
 * database is first created and builds one instance around its writable database.
 */
package com.mirelix.linboard.LinBoardDao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores UserInfo rows in the table USER_INFO.
 */
public class UserInfoDao {

    static final String TABLE = "USER_INFO";
    /**
     * Order matters: insert pairs these names with its values array by index, so both must keep
     * the same seventeen entries in the same order.
     */
    private static final String[] COLUMNS = {"ACCOUNT_ID", "ADDRESS", "AVATAR", "BIRTHDAY", "DEPTCODE",
            "DEPTNAME", "DRIVER", "EMAIL", "GENDER", "IM_PASSWORD", "MOBILE", "NICK_NAME", "REGISTER_DATE",
            "SIGNATURE", "UNIQUE_ID", "UNIT_TPYE", "USER_NAME"};

    private final SQLiteDatabase db;

    UserInfoDao(SQLiteDatabase db) {
        this.db = db;
    }

    static void createTable(SQLiteDatabase db) {
        // Example: the finished statement starts "CREATE TABLE USER_INFO (_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, ACCOUNT_ID TEXT, ADDRESS TEXT" and ends with "USER_NAME TEXT)".
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    public long insert(UserInfo info) {
        String[] values = {info.getAccountId(), info.getAddress(), info.getAvatar(), info.getBirthday(),
                info.getDeptcode(), info.getDeptname(), info.getDriver(), info.getEmail(), info.getGender(),
                info.getImPassword(), info.getMobile(), info.getNickName(), info.getRegisterDate(),
                info.getSignature(), info.getUniqueId(), info.getUnitTpye(), info.getUserName()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // Returns the new row's _id, or -1 when SQLite rejects the row, because
        // SQLiteDatabase.insert logs the error instead of throwing.
        return db.insert(TABLE, null, row);
    }
}
