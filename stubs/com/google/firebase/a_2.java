package com.google.firebase;

/**
 * Stand-in for Firebase's shrunk name of FirebaseApp, handing on to the served one: r is
 * isDefaultApp, q is isDataCollectionDefaultEnabled.
 */
public final class a_2 {
    private final FirebaseApp app;

    public a_2(FirebaseApp app) {
        this.app = app;
    }

    public boolean r() {
        return app.isDefaultApp();
    }

    public boolean q() {
        return app.isDataCollectionDefaultEnabled();
    }
}
