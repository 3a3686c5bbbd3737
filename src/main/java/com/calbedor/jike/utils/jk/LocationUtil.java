package com.calbedor.jike.utils.jk;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Starts a one-off location request that also resolves the address (the city).
 */
public class LocationUtil {

    public LocationUtil(LocationClient client, BDLocationListener listener) {
        // Registered before start, so the first result is not missed.
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        // Without address resolution the result would carry no city.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
    }
}
