// Stand-in for Google Sign-In (a sign-in service, not rebuilt here): nobody is signed in, so no
// permission is held, and a permission request reaches no service.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.fitness.FitnessOptions;

public class GoogleSignIn {

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        return account != null;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitnessOptions options) {
        Log.d("GoogleSignIn", "sign-in is not available here; request " + requestCode + " not sent");
    }
}
