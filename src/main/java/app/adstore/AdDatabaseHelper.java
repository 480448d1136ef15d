/*
 * Opens the SQLite file ad.db and creates two tables, show_info and click_info, each holding a
 * plan name and a millisecond timestamp. getHelper keeps one shared helper in the static instance
 * field. Both DAOs reach their database through that helper with version 0, which falls back to
 * the version-1 constructor when no instance exists yet. onCreate also hands this helper's context
 * to both DAO singletons.
 */
package app.adstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, set on the first getHelper call and returned on every later call whatever
     * context or version is passed.
     */
    public static AdDatabaseHelper instance;
    public SQLiteDatabase database = null;
    public Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {
        ShowInfoDao showInfoDao = ShowInfoDao.getInstance();
        showInfoDao.context = this.context;
        // onCreate runs only when the database file is first created, and dropping before creating
        // means each table starts empty.
        db.execSQL("DROP TABLE IF EXISTS show_info;");
        db.execSQL("CREATE TABLE IF NOT EXISTS show_info (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,planName VARCHAR NOT NULL,showTime REAL NOT NULL);");
        ClickInfoDao clickInfoDao = ClickInfoDao.getInstance();
        clickInfoDao.context = this.context;
        db.execSQL("DROP TABLE IF EXISTS click_info;");
        db.execSQL("CREATE TABLE IF NOT EXISTS click_info (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,planName VARCHAR NOT NULL,clickTime REAL NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AdDatabaseHelper(Context context) {
        super(context, "ad.db", null, 1);
        this.context = context;
    }

    public AdDatabaseHelper(Context context, int version) {
        super(context, "ad.db", null, version);
        this.context = context;
    }

    public static AdDatabaseHelper getHelper(Context context, int version) {
        // The version matters only on the first call: getHelper(ctx, 3) followed by getHelper(ctx,
        // 0) returns the version-3 helper both times, while a first call with 0 or a negative
        // number opens version 1.
        if (version > 0 && instance == null) {
            instance = new AdDatabaseHelper(context, version);
        } else if (instance == null) {
            instance = new AdDatabaseHelper(context);
        }
        return instance;
    }
}
