// Stand-in for com.amap.api.location.AMapLocation (AMap location SDK, not served): a platform
// Location that also carries the street address found for it. EduinCheckonSendActivity reads
// getAddress from the location GpsUpdateController hands it; the maker of that location copies
// the fix in and sets the address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** The address of this place, or "" when none was found. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }
}
