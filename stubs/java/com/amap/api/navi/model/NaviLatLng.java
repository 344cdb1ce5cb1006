// Stand-in (stubs/): AMap navi coordinate; the served navi package clashes with the map and location SDKs.
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for AMap navigation's coordinate: the served navi package bundles other versions of
 * the map and location classes, whose constructors throw checked exceptions that the code does
 * not catch. A latitude and longitude pair that travels in an Intent.
 */
public class NaviLatLng implements Parcelable {

    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<NaviLatLng> CREATOR = new Creator<NaviLatLng>() {
        @Override
        public NaviLatLng createFromParcel(Parcel source) {
            return new NaviLatLng(source.readDouble(), source.readDouble());
        }

        @Override
        public NaviLatLng[] newArray(int size) {
            return new NaviLatLng[size];
        }
    };
}
