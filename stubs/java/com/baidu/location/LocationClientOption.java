// Stands in for the Baidu location SDK (com.baidu.location, a vendor SDK): what LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {

    private boolean needAddress;

    /** With an address the location carries its city (looked up with the Geocoder); without, it does not. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    boolean isNeedAddress() {
        return needAddress;
    }
}
