/*
 * Keeps a local SQLite history of course search terms in one table, T_COURSE_SEARCH_LOG, with ID,
 * CONTENT and TIME columns. getInstance lazily builds one shared helper from ContextUtil's
 * context, and onCreate makes the table the first time the database is opened.
 * updateOrAddCourseSearchLog stores or refreshes a term with its search time in milliseconds, and
 * getCourseSearchLog returns the terms newest first. clearCourseSearchLog trims older rows, while
 * clearAllCourseSearchLog empties the table.
 */
package net.quatenex.zerobook_android.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;

/**
 * DB Createor
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "zerobook.db";
    /**
     * 数据库版本
     */
    private static final int SCHEMA_VERSION = 1;

    /**
     * 搜索记录(第一版)
     */
    private final String sql_v1_course_search_log_create = "CREATE TABLE T_COURSE_SEARCH_LOG (" +
            "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
            "CONTENT TEXT," +
            "TIME INTEGER" +
            ");";

    private static DbHelper dbHelper = null;

    /**
     * Static Instance
     */
    public static DbHelper getInstance() {
        // The first call builds the helper and later calls return the same one. The constructor
        // stays public, so other instances can still be made with an explicit Context.
        if (dbHelper == null) {
            dbHelper = new DbHelper(ContextUtil.getContext());
        }
        return dbHelper;
    }


    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // version 1 for create
        db.execSQL(sql_v1_course_search_log_create);
    }


    /**
     * SCHEMA_VERSION is 1 and this method does nothing, so raising the version without adding
     * steps here leaves an existing table as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }


    /**
     * 获取历史搜索记录
     */
    public List<String> getCourseSearchLog() {
        Cursor cursor = null;
        // If rawQuery throws, the list is never built and null is returned. With no rows, an empty
        // list comes back instead.
        List<String> logs = null;
        try {
            String sql = "SELECT CONTENT FROM T_COURSE_SEARCH_LOG ORDER BY TIME DESC";
            cursor = this.getReadableDatabase().rawQuery(sql, null);
            logs = new ArrayList<String>();
            while (cursor.moveToNext()) {
                logs.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtil.error(e, DbHelper.class);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return logs;
    }

    /**
     * 更新或添加搜索记录, by key
     */
    public void updateOrAddCourseSearchLog(String content, Date searchTime) {
        Cursor cursor = null;
        try {
            String sql = "SELECT COUNT(1) FROM T_COURSE_SEARCH_LOG WHERE CONTENT = ?";
            cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(content)});
            boolean contained = false;
            // COUNT without GROUP BY yields exactly one row, so this reads the match count for the
            // term.
            if (cursor.moveToNext()) {
                int cn = cursor.getInt(0);
                if (cn > 0) {
                    contained = true;
                }
            }

            // Checking first keeps one row per term, so repeating a search moves it to the top of
            // the newest-first list instead of adding a duplicate. For example, searching "java"
            // at time 100 and then at 200 leaves one row with TIME 200.
            if (contained) {//有过，则更新时间
                // A null searchTime throws here and is only logged, so nothing is saved for that
                // call.
                getWritableDatabase().execSQL("UPDATE T_COURSE_SEARCH_LOG SET TIME = ? WHERE CONTENT = ?", new Object[]{searchTime.getTime(), content});
            } else {//没有，则添加
                getWritableDatabase().execSQL("INSERT INTO T_COURSE_SEARCH_LOG(TIME,CONTENT) VALUES(?,?)", new Object[]{searchTime.getTime(), content});
            }
        } catch (Exception e) {
            LogUtil.error(e, DbHelper.class);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 清除搜索记录
     */
    public void clearAllCourseSearchLog() {
        // This method has no try/catch, so SQL errors reach the caller, unlike in the read and
        // update methods above.
        getWritableDatabase().execSQL("DELETE FROM T_COURSE_SEARCH_LOG", new Object[]{});
    }

    /**
     * 删除搜索到过多的记录
     */
    public void clearCourseSearchLog(int maxLimit) {
        // LIMIT ?,100 skips the newest maxLimit rows by TIME and deletes at most the next 100. For
        // example, with maxLimit 10 and 30 rows, the 20 oldest go and the 10 newest stay.
        getWritableDatabase().execSQL("DELETE FROM T_COURSE_SEARCH_LOG where id in(select id from T_COURSE_SEARCH_LOG ORDER BY TIME DESC LIMIT ?,100)", new Object[]{maxLimit});
    }
}
