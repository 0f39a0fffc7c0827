// Stand-in for the OAID SDK (a device-identifier service): hands on the identifier.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
