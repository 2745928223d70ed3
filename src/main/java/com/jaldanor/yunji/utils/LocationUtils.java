/*
 * Reads the location once in the constructor and keeps it, so every getter returns that same
 * snapshot without asking the system again. The lookup needs at least one location permission;
 * with fine permission it tries the GPS provider first and falls back to the network provider. A
 * missing context, permission, service or provider fix gives a null location.
 */
package com.jaldanor.yunji.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * 最近一次已知位置（GPS 优先，其次网络）；没有定位权限或没有位置时经纬度为 ""
 */
public class LocationUtils {

    private final Location location;

    public LocationUtils(Context context) {
        this.location = lastKnownLocation(context);
    }

    public Location getLocation() {
        return location;
    }

    public String getLongitude() {
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public String getLatitude() {
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    private static Location lastKnownLocation(Context context) {
        if (context == null) {
            return null;
        }
        // Coarse permission alone skips GPS, because the GPS provider requires fine permission.
        boolean fine = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location gps = fine ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (gps != null) {
                return gps;
            }
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
