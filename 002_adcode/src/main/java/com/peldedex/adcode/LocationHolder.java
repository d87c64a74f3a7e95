package com.peldedex.adcode;

import android.location.Location;

/**
 * The location the app's CustomController hands over, read for the request's latitude and longitude.
 */
public class LocationHolder {
    public final Location location;

    public LocationHolder(Location location) {
        this.location = location;
    }
}
