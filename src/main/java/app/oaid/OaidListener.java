/*
 * Receives the device identifier result. For a non-null supplier it records in MainApplication
 * whether the identifier is supported, and it copies the OAID into AppConfig.oaid only when a
 * callback was given.
 */
package app.oaid;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.huozun.haixiaochu.MainApplication;

import app.game.web.AppConfig;

public class OaidListener implements IIdentifierListener {
    public OaidCallback callback;

    public OaidListener(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSupport(boolean support, IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        MainApplication.oaidSupported = support;
        String oaid = idSupplier.getOAID();
        if (this.callback != null) {
            AppConfig.oaid = oaid;
        }
    }

    public interface OaidCallback {
    }
}
