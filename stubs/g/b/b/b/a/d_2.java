// Stand-in for a phone vendor's OAID client's observer: reads the identifier again when the provider changes it.
package g.b.b.b.a;

import android.database.ContentObserver;

public class d_2 extends ContentObserver {
    private final c_2 client;
    private final int type;
    private final String appId;

    public d_2(c_2 client, int type, String appId) {
        super(null);
        this.client = client;
        this.type = type;
        this.appId = appId;
    }

    @Override
    public void onChange(boolean selfChange) {
        client.b(type, appId);
    }
}
