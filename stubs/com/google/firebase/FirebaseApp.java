/*
 * Stand-in for Firebase, which no registry serves: the default app, whose push token for this
 * install is made once, at random, and kept.
 */
package com.google.firebase;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;

import java.util.UUID;

public class FirebaseApp {

    private static final FirebaseApp instance = new FirebaseApp();

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseApp getInstance() {
        return instance;
    }

    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return new Task<>(new GetTokenResult(token), null);
    }
}
