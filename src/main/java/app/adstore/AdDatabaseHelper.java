package app.adstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {
    public static AdDatabaseHelper instance;
    public SQLiteDatabase database = null;
    public Context context;

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        ShowInfoDao showInfoDao = ShowInfoDao.getInstance();
        showInfoDao.context = this.context;
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS show_info;");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS show_info (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,planName VARCHAR NOT NULL,showTime REAL NOT NULL);");
        ClickInfoDao clickInfoDao = ClickInfoDao.getInstance();
        clickInfoDao.context = this.context;
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS click_info;");
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS click_info (_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL,planName VARCHAR NOT NULL,clickTime REAL NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
    }

    public AdDatabaseHelper(Context context) {
        super(context, "ad.db", null, 1);
        this.context = context;
    }

    public AdDatabaseHelper(Context context, int i) {
        super(context, "ad.db", null, i);
        this.context = context;
    }

    public static AdDatabaseHelper getHelper(Context context, int i) {
        if (i > 0 && instance == null) {
            instance = new AdDatabaseHelper(context, i);
        } else if (instance == null) {
            instance = new AdDatabaseHelper(context);
        }
        return instance;
    }
}
