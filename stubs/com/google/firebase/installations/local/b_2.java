package com.google.firebase.installations.local;

/**
 * Stand-in for Firebase's shrunk name of the stored installation entry, handing on to the served
 * PersistedInstallationEntry: d the installation id, b the auth token, c its lifetime and h its
 * creation time in seconds; k, i and l tell a registered, failed or unregistered entry.
 */
public final class b_2 {
    private final PersistedInstallationEntry entry;

    public b_2(PersistedInstallationEntry entry) {
        this.entry = entry;
    }

    public String d() {
        return entry.getFirebaseInstallationId();
    }

    public String b() {
        return entry.getAuthToken();
    }

    public long c() {
        return entry.getExpiresInSecs();
    }

    public long h() {
        return entry.getTokenCreationEpochInSecs();
    }

    public boolean k() {
        return entry.isRegistered();
    }

    public boolean i() {
        return entry.isErrored();
    }

    public boolean l() {
        return entry.isUnregistered();
    }
}
