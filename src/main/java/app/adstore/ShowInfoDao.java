package app.adstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ShowInfoDao {
    public static ShowInfoDao instance;
    public Context context;

    public long insertShow(String str) {
        ShowRecord showRecord = new ShowRecord();
        showRecord.planName = str;
        showRecord.showTime = System.currentTimeMillis();
        ArrayList<ShowRecord> arrayList = new ArrayList<>();
        arrayList.add(showRecord);
        SQLiteDatabase sQLiteDatabase = AdDatabaseHelper.getHelper(this.context, 0).database;
        long j = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            ShowRecord showRecord2 = arrayList.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("planName", showRecord2.planName);
            contentValues.put("showTime", Long.valueOf(showRecord2.showTime));
            j = sQLiteDatabase.insert("show_info", "", contentValues);
            if (j == -1) {
                break;
            }
        }
        return j;
    }

    public static ShowInfoDao getInstance() {
        if (instance == null) {
            instance = new ShowInfoDao();
        }
        return instance;
    }

    public ArrayList<ShowRecord> queryShows(String str) {
        SQLiteDatabase sQLiteDatabase = AdDatabaseHelper.getHelper(this.context, 0).database;
        String format = String.format("select planName,showTime from %s where %s;", "show_info", str);
        ArrayList<ShowRecord> arrayList = new ArrayList<>();
        Cursor rawQuery = sQLiteDatabase.rawQuery(format, null);
        while (rawQuery.moveToNext()) {
            ShowRecord showRecord = new ShowRecord();
            showRecord.planName = rawQuery.getString(0);
            showRecord.showTime = rawQuery.getLong(1);
            arrayList.add(showRecord);
        }
        rawQuery.close();
        return arrayList;
    }
}
