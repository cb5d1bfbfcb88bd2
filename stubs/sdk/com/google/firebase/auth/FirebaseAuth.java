/* Stand-in for the Firebase SDK, which is not served at a version that fits the support library: only the members that the app calls. */
package com.google.firebase.auth;

public class FirebaseAuth {
}
