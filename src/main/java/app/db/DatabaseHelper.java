/*
 * Opens health.db at version 1 and creates the t_data table the first time the database is opened.
 * execSql runs a statement with bound arguments on a writable database. That database is opened on
 * the first call and kept in database for later calls.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地健康数据库: 表 t_data 保存每条测量记录及其上传状态 (0 失败, 10 上传中, 1 成功)
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "health.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // t_uuid is the primary key, which lets an "insert or replace" with the same uuid
        // overwrite a row instead of adding a new one.
        db.execSQL("create table if not exists t_data(t_uuid text primary key, t_name text, t_user text, t_type text,"
                + " t_json text, t_status int, t_date text, t_url text, t_app int, t_content text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void execSql(String sql, Object[] args) {
        if (database == null) database = getWritableDatabase();
        database.execSQL(sql, args);
    }
}
