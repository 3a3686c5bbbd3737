// Stands in for the Baidu location SDK (com.baidu.location, a vendor SDK): a located place.
package com.baidu.location;

public class BDLocation {

    /** Location types as the Baidu SDK numbers them. */
    static final int TYPE_GPS_LOCATION = 61;
    static final int TYPE_CRITERIA_EXCEPTION = 62;
    static final int TYPE_CACHE_LOCATION = 65;
    static final int TYPE_NETWORK_LOCATION = 161;

    private final int locType;
    private final String city;
    private final String cityCode;

    BDLocation(int locType, String city, String cityCode) {
        this.locType = locType;
        this.city = city;
        this.cityCode = cityCode;
    }

    /** 61 GPS, 161 network, 65 other cached fix, 62 no location. */
    public int getLocType() {
        return locType;
    }

    /** The city, or null when none is known. */
    public String getCity() {
        return city;
    }

    /** The city's code (the geocoder's postal code), or null. */
    public String getCityCode() {
        // In Baidu's SDK this is Baidu's own city number; here it is the postal code.
        return cityCode;
    }
}
