package com.dalritec.social.greendao.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalritec.social.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/** Opens the app's databases; a schema change drops the local cache tables and makes them anew. */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
