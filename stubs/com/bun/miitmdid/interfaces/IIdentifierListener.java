// Stand-in for the OAID identifier service (MSA): the listener the app hands to it.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean support, IdSupplier idSupplier);
}
