/*
 * Runs Google sign-in in two steps. First, startSignIn launches the sign-in screen with a request
 * code the caller chooses. Then the host activity passes its onActivityResult values to
 * handleActivityResult with that same code. For a matching code the signed-in account is read from
 * the result intent. A returned account reports its id, display name and email through
 * SignInCallback, while an error or a null account reports failure.
 */
package com.galriren.ingamelibrary.login;

import android.app.Activity;
import android.content.Intent;

import b.a.a.Logger;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * 发起谷歌登录并处理登录结果
 */
public class GoogleSignInManager {

    /**
     * Results with any other request code are ignored and the callback is not called, so one
     * activity can route all its results here.
     */
    public static void handleActivityResult(int requestCode, Intent data, int googleRequestCode,
                                            SignInCallback callback) {
        if (requestCode == googleRequestCode) {
            Logger.debug("manager --- onActivityResult");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task, callback);
        }
    }

    public static void startSignIn(Activity activity, int googleRequestCode) {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Asks for the email address on top of the default sign-in data, so account.getEmail can
        // carry a value.
        builder.requestEmail();
        GoogleSignInOptions gso = builder.build();
        Intent intent = GoogleSignIn.getClient(activity, gso).getSignInIntent();
        activity.startActivityForResult(intent, googleRequestCode);
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask, SignInCallback callback) {
        try {
            String displayName = null;
            String email = null;
            String id = null;

            // getResult throws ApiException when sign-in did not succeed, and the catch below
            // turns that into onSignInFailed.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Logger.debug("manager --- handleSignInResult account:"+account);

            if (null != account) {
                displayName = account.getDisplayName();
                email = account.getEmail();
                id = account.getId();
                Logger.debug("谷歌登录 displayName:"+displayName+",email:"+email+",id:"+id);
                callback.onSignInSuccess(id, displayName, email);
            } else {
                callback.onSignInFailed();
            }

        } catch (ApiException e) {
            callback.onSignInFailed();
            Logger.debug("manager --- handleSignInResult e.getStatusCode:"+e.getStatusCode());
            e.printStackTrace();
        }
    }

    public interface SignInCallback {

        void onSignInSuccess(String id, String displayName, String email);

        void onSignInFailed();

    }

}
