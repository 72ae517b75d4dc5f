package com.google.firebase.installations;

/** Stand-in for Firebase's shrunk name of the installation auth-token result: the served one. */
public abstract class d_2 extends InstallationTokenResult {
}
