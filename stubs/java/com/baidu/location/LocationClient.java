// Stands in for the Baidu location SDK (com.baidu.location, a vendor SDK): locates from Android's own
// LocationManager (newest last known fix) and, when the option asks for the address, Geocoder (city); both
// can be set by a Robolectric test (the Geocoder's answer is per instance: reach it through the client's
// field "geocoder"). With no fix or no city the listeners get a location without a city.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    private final Context context;
    private final Handler mainHandler;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.mainHandler = new Handler(this.context.getMainLooper());
        this.geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Starts locating; the listeners get the result on the main thread, unless stop() comes first. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        // One answer per start(). There is no requestLocation as in Baidu's client, so another
        // answer needs stop() and then start().
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        Location fix = lastKnownFix();
        if (fix == null) {
            return new BDLocation(BDLocation.TYPE_CRITERIA_EXCEPTION, null, null);
        }
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TYPE_GPS_LOCATION
                : LocationManager.NETWORK_PROVIDER.equals(fix.getProvider()) ? BDLocation.TYPE_NETWORK_LOCATION
                : BDLocation.TYPE_CACHE_LOCATION;
        String city = null;
        String cityCode = null;
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    city = addresses.get(0).getLocality();
                    cityCode = addresses.get(0).getPostalCode();
                }
            } catch (IOException e) {
                // no geocoder answer: a location without a city
            } catch (IllegalArgumentException e) {
                // coordinates out of range: a location without a city
            }
        }
        return new BDLocation(type, city, cityCode);
    }

    /** The newest last known fix of all providers, or null. */
    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (SecurityException e) {
                // no location permission for this provider
            } catch (IllegalArgumentException e) {
                // provider gone meanwhile
            }
        }
        return newest;
    }
}
