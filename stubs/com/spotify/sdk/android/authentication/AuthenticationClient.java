// Stand-in for the Spotify auth SDK's AuthenticationClient (Spotify SDK not served): opens the stand-in login screen for a result and reads that result; only a result carrying an "access_token" extra is a token.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

public final class AuthenticationClient {
    private AuthenticationClient() {
    }

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class)
                .putExtra("client_id", request.clientId).putExtra("redirect_uri", request.redirectUri)
                .putExtra("scopes", request.scopes), requestCode);
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        if (intent == null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null, null);
        }
        String token = intent.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.TOKEN, token, null);
        }
        return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null, "Spotify login unavailable");
    }
}
