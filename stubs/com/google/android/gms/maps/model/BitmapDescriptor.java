// Stand-in for a marker icon; the map stand-in draws nothing, so it keeps nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
