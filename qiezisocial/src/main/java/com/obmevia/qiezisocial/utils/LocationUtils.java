package com.obmevia.qiezisocial.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The device's last known position (GPS or network) with its city.
 */
public class LocationUtils {

    /**
     * {latitude, longitude, city} of the last known fix ("" when the city can't be looked up),
     * or null when there is no fix. The caller holds the location permission.
     */
    @SuppressLint("MissingPermission")
    public static String[] getCurrCity(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location location = null;
        for (String provider : lm.getProviders(true)) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (location == null || l.getTime() > location.getTime())) location = l;
        }
        if (location == null) return null;
        String city = "";
        try {
            List<Address> list = new Geocoder(activity, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) city = list.get(0).getLocality();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return new String[]{"" + location.getLatitude(), "" + location.getLongitude(), city};
    }
}
