// Stand-in for play-services-auth's Google Sign-In (which needs Google Play services, absent here): the signed-in account, carrying the server auth code the sign-in service issued.
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;

final class ServerAuthCodeAccount extends GoogleSignInAccount {

    private final String serverAuthCode;

    ServerAuthCodeAccount(String serverAuthCode) {
        super(3, null, null, null, null, null, null, 0L, null, new ArrayList<>(), null, null);
        this.serverAuthCode = serverAuthCode;
    }

    @Override
    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
