// Stands in for the Baidu location SDK (com.baidu.location, a vendor SDK): receives what LocationClient finds.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
