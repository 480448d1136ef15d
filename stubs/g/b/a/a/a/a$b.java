// Stand-in for a phone vendor's OpenID client: asks the vendor's bound identifier service for an id.
package g.b.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class a$b {
    public static class b_2 {
        public static final a$b a = new a$b();
    }

    public volatile IBinder a;
    public final Object d = new Object();
    public final ServiceConnection e = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a = service;
            synchronized (d) {
                d.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = null;
        }
    };

    // Sends the package name and the id type; the service answers with the id.
    public String a(Context context, String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(context.getPackageName());
            data.writeString(type);
            a.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
