// Stand-in for a phone vendor's OAID client: reads the identifiers from the vendor's content provider.
package g.b.b.b.a;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class c_2 {
    private static final String AUTHORITY = "com.vivo.vms.IdProvider";
    private static final String[] TYPES = {"OAID", "VAID", "AAID"};
    public static final c_2 i = new c_2();
    public static Context a;
    public static boolean b;   // the provider answers
    public static d_2 c;
    public static String h;    // the OAID, once read

    public static c_2 a(Context context) {
        a = context.getApplicationContext();
        ContentProviderClient client = a.getContentResolver().acquireContentProviderClient(AUTHORITY);
        b = client != null;
        if (client != null) {
            client.release();
        }
        return i;
    }

    public void b(int type, String appId) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/IdentifierId/" + TYPES[type] + (appId == null ? "" : "_" + appId));
        try (Cursor cursor = a.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && type == 0) {
                h = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception ignored) {
        }
    }
}
