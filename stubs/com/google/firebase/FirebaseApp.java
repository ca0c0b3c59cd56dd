/*
 * Stand-in for Firebase, which no registry serves: the default app, initialized.
 */
package com.google.firebase;

public class FirebaseApp {

    private static final FirebaseApp instance = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return instance;
    }
}
