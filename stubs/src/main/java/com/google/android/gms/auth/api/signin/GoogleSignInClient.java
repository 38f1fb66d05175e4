// Stand-in for play-services-auth's Google Sign-In (which needs Google Play services, absent here): starts GoogleSignInActivity with the asked options.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes()) scopes.add(scope.getScopeUri());
        Intent intent = new Intent(context, GoogleSignInActivity.class);
        intent.putExtra(GoogleSignInActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        intent.putStringArrayListExtra(GoogleSignInActivity.EXTRA_SCOPES, scopes);
        return intent;
    }

    /** The stand-in keeps no signed-in account between sign-ins, so there is no grant left to revoke. */
    public Task<Void> revokeAccess() {
        return Tasks.forResult(null);
    }
}
