/*
 * Wraps a controller's location in a new LocationHolder on each call; with no controller it
 * returns null.
 */
package com.peldedex.adcode;

import com.peldedex.adsdk.controller.CustomController;

public class LocationWrapper{
    public CustomController controller;

    public LocationWrapper(CustomController controller) {
        this.controller = controller;
    }

    public LocationHolder getLocationInfo() {
        if(controller == null){
            return null;
        }
        return new LocationHolder(controller.getLocation());
    }
}
