// Stand-in for play-services-auth's Google Sign-In (which needs Google Play services, absent here): the client factory and the reader of GoogleSignInActivity's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The returned task is already complete: the account, or an ApiException with the status. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        int status = data == null ? CommonStatusCodes.INTERNAL_ERROR
                : data.getIntExtra(GoogleSignInActivity.EXTRA_STATUS, CommonStatusCodes.INTERNAL_ERROR);
        if (status != CommonStatusCodes.SUCCESS) return Tasks.forException(new ApiException(new Status(status)));
        return Tasks.forResult(new ServerAuthCodeAccount(data.getStringExtra(GoogleSignInActivity.EXTRA_SERVER_AUTH_CODE)));
    }
}
