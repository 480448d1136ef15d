package app.adstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ClickInfoDao {
    public static ClickInfoDao instance;
    public Context context;

    public long insertClick(String str) {
        ClickRecord clickRecord = new ClickRecord();
        clickRecord.planName = str;
        clickRecord.clickTime = System.currentTimeMillis();
        ArrayList<ClickRecord> arrayList = new ArrayList<>();
        arrayList.add(clickRecord);
        SQLiteDatabase sQLiteDatabase = AdDatabaseHelper.getHelper(this.context, 0).database;
        long j = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            ClickRecord clickRecord2 = arrayList.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("planName", clickRecord2.planName);
            contentValues.put("clickTime", Long.valueOf(clickRecord2.clickTime));
            j = sQLiteDatabase.insert("click_info", "", contentValues);
            if (j == -1) {
                break;
            }
        }
        return j;
    }

    public static ClickInfoDao getInstance() {
        if (instance == null) {
            instance = new ClickInfoDao();
        }
        return instance;
    }

    public ArrayList<ClickRecord> queryClicks(String str) {
        SQLiteDatabase sQLiteDatabase = AdDatabaseHelper.getHelper(this.context, 0).database;
        String format = String.format("select planName,clickTime from %s where %s;", "click_info", str);
        ArrayList<ClickRecord> arrayList = new ArrayList<>();
        Cursor rawQuery = sQLiteDatabase.rawQuery(format, null);
        while (rawQuery.moveToNext()) {
            ClickRecord clickRecord = new ClickRecord();
            clickRecord.planName = rawQuery.getString(0);
            clickRecord.clickTime = rawQuery.getLong(1);
            arrayList.add(clickRecord);
        }
        rawQuery.close();
        return arrayList;
    }
}
