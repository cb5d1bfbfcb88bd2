/* Stand-in for Google Sign-In (Play services), which is not served at a version that fits the support library: only the members that the app calls. */
package com.google.android.gms.common;

public class ConnectionResult {
}
