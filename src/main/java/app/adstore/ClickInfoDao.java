/*
 * Records ad clicks in the click_info table and reads them back. insertClick stamps a plan name
 * with the current time and inserts it. queryClicks runs a select with a caller-supplied WHERE
 * clause and copies each row into a ClickRecord. Both methods use the shared AdDatabaseHelper's
 * database field, passing this DAO's context, which AdDatabaseHelper.onCreate also sets.
 */
package app.adstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ClickInfoDao {
    public static ClickInfoDao instance;
    public Context context;

    /**
     * Returns the new row id, or -1 when the insert fails; the one-element list means the loop
     * inserts a single row, and the break stops at the first failure.
     */
    public long insertClick(String planName) {
        ClickRecord clickRecord = new ClickRecord();
        clickRecord.planName = planName;
        // Wall-clock milliseconds, stored in the REAL clickTime column.
        clickRecord.clickTime = System.currentTimeMillis();
        ArrayList<ClickRecord> records = new ArrayList<>();
        records.add(clickRecord);
        SQLiteDatabase db = AdDatabaseHelper.getHelper(this.context, 0).database;
        long rowId = -1;
        for (int i = 0; i < records.size(); i++) {
            ClickRecord record = records.get(i);
            ContentValues contentValues = new ContentValues();
            contentValues.put("planName", record.planName);
            contentValues.put("clickTime", record.clickTime);
            // The empty nullColumnHack is unused here because both columns are always given
            // values.
            rowId = db.insert("click_info", "", contentValues);
            if (rowId == -1) {
                break;
            }
        }
        return rowId;
    }

    public static ClickInfoDao getInstance() {
        if (instance == null) {
            instance = new ClickInfoDao();
        }
        return instance;
    }

    /**
     * condition is placed verbatim after WHERE, so it must be a complete SQL expression; for
     * example "planName='a'" gives select planName,clickTime from click_info where planName='a';.
     * No matching rows yields an empty list.
     */
    public ArrayList<ClickRecord> queryClicks(String condition) {
        SQLiteDatabase db = AdDatabaseHelper.getHelper(this.context, 0).database;
        String sql = String.format("select planName,clickTime from %s where %s;", "click_info", condition);
        ArrayList<ClickRecord> records = new ArrayList<>();
        Cursor rawQuery = db.rawQuery(sql, null);
        while (rawQuery.moveToNext()) {
            ClickRecord clickRecord = new ClickRecord();
            clickRecord.planName = rawQuery.getString(0);
            // Column 1 is clickTime, read back as a long.
            clickRecord.clickTime = rawQuery.getLong(1);
            records.add(clickRecord);
        }
        rawQuery.close();
        return records;
    }
}
