// Stand-in for the Spotify auth SDK's login screen (Spotify SDK not served): the Spotify accounts service is not here, so the login ends at once with an error result.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("error", "Spotify accounts service unreachable"));
        finish();
    }
}
