/*
 * Records ad impressions in the show_info table and reads them back. insertShow stamps a plan name
 * with the current time and inserts it. queryShows runs a select with a caller-supplied WHERE
 * clause and copies each row into a ShowRecord. Both methods use the shared AdDatabaseHelper's
 * database field, passing this DAO's context, which AdDatabaseHelper.onCreate also sets.
 */
package app.adstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ShowInfoDao {
    public static ShowInfoDao instance;
    public Context context;

    /**
     * Returns the new row id, or -1 when the insert fails; the loop over the one-element list
     * inserts a single row and stops at the first failure.
     */
    public long insertShow(String planName) {
        ShowRecord showRecord = new ShowRecord();
        showRecord.planName = planName;
        // Wall-clock milliseconds, stored in the REAL showTime column.
        showRecord.showTime = System.currentTimeMillis();
        ArrayList<ShowRecord> records = new ArrayList<>();
        records.add(showRecord);
        SQLiteDatabase db = AdDatabaseHelper.getHelper(this.context, 0).database;
        long rowId = -1;
        for (int i = 0; i < records.size(); i++) {
            ShowRecord record = records.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("planName", record.planName);
            contentValues.put("showTime", record.showTime);
            rowId = db.insert("show_info", "", contentValues);
            if (rowId == -1) {
                break;
            }
        }
        return rowId;
    }

    public static ShowInfoDao getInstance() {
        if (instance == null) {
            instance = new ShowInfoDao();
        }
        return instance;
    }

    /**
     * condition follows WHERE verbatim; for example "showTime>0" gives select planName,showTime
     * from show_info where showTime>0;. No matching rows yields an empty list.
     */
    public ArrayList<ShowRecord> queryShows(String condition) {
        SQLiteDatabase db = AdDatabaseHelper.getHelper(this.context, 0).database;
        String sql = String.format("select planName,showTime from %s where %s;", "show_info", condition);
        ArrayList<ShowRecord> records = new ArrayList<>();
        Cursor rawQuery = db.rawQuery(sql, null);
        while (rawQuery.moveToNext()) {
            ShowRecord showRecord = new ShowRecord();
            showRecord.planName = rawQuery.getString(0);
            // Column 1 is showTime, read back as a long.
            showRecord.showTime = rawQuery.getLong(1);
            records.add(showRecord);
        }
        rawQuery.close();
        return records;
    }
}
