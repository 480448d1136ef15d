// Stand-in for the OAID identifier service (MSA): the device identifiers it reports.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
