// Stand-in for the device-id (OAID) SDK's result listener (absent here).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
