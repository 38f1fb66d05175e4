// Stand-in for play-services-auth's Google Sign-In (which needs Google Play services, absent here): gets a server auth code from the sign-in service set by cyvavio.oauth and returns it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.CommonStatusCodes;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks GET {cyvavio.oauth}/oauth2/authorize?response_type=code&client_id=..&scope=..&redirect_uri=..
 * and takes the code from the redirect's Location. Result: EXTRA_STATUS (a CommonStatusCodes or
 * GoogleSignInStatusCodes value) and, on success, EXTRA_SERVER_AUTH_CODE.
 */
public class GoogleSignInActivity extends Activity {

    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_STATUS = "status";
    static final String EXTRA_SERVER_AUTH_CODE = "server_auth_code";

    private Call call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        String clientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        if (clientId == null) {
            // No server auth code was asked for: the account comes back without one.
            finishWith(RESULT_OK, CommonStatusCodes.SUCCESS, null);
            return;
        }
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        // Unlike the real library, which signs in through Google Play services with its own
        // account UI, this stub shows nothing and makes one HTTP request to the cyvavio.oauth host
        // (default accounts.google.com), reading the code from the redirect's Location without
        // following it.
        HttpUrl url = HttpUrl.get(System.getProperty("cyvavio.oauth", "https://accounts.google.com") + "/oauth2/authorize")
                .newBuilder()
                .addQueryParameter("response_type", "code")
                .addQueryParameter("client_id", clientId)
                .addQueryParameter("scope", scopes == null ? "" : TextUtils.join(" ", scopes))
                .addQueryParameter("redirect_uri", getPackageName() + ":/oauth2redirect")
                .build();
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();
        call = client.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> finishWith(RESULT_CANCELED, CommonStatusCodes.NETWORK_ERROR, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String location = response.header("Location");
                response.close();
                String code = location == null ? null : Uri.parse(location).getQueryParameter("code");
                runOnUiThread(() -> {
                    if (code != null) finishWith(RESULT_OK, CommonStatusCodes.SUCCESS, code);
                    else finishWith(RESULT_CANCELED, GoogleSignInStatusCodes.SIGN_IN_FAILED, null);
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (call != null) call.cancel();
        finishWith(RESULT_CANCELED, GoogleSignInStatusCodes.SIGN_IN_CANCELLED, null);
    }

    private void finishWith(int resultCode, int status, String serverAuthCode) {
        if (isFinishing()) return;
        Intent data = new Intent();
        data.putExtra(EXTRA_STATUS, status);
        if (serverAuthCode != null) data.putExtra(EXTRA_SERVER_AUTH_CODE, serverAuthCode);
        setResult(resultCode, data);
        finish();
    }
}
