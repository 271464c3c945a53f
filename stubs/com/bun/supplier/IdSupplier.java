// Stand-in for the device-id (OAID) SDK's id supplier (absent here).
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getAAID();

    String getVAID();
}
