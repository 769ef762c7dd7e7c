// Stand-in for the Baidu location SDK's location fix (com.baidu.location), which no registry serves.
package com.baidu.location;

public class BDLocation {

    private final Address mAddress;

    public BDLocation(Address address) {
        mAddress = address;
    }

    public Address getAddress() {
        return mAddress;
    }
}
