// Stand-in for the OAID SDK (a device-identifier service): the identifier's callback.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
