// Stand-in for Google Play services' ConnectionResult: the result handed to a failed-connection listener.
package com.google.android.gms.common;

public class ConnectionResult {
}
