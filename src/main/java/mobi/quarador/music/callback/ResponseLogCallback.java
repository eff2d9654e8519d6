package mobi.quarador.music.callback;

import com.squareup.okhttp.al;
import com.squareup.okhttp.ao;
import com.squareup.okhttp.l;

import java.io.IOException;

/**
 * Used for requests no caller waits on. Neither method reads the body or notifies anyone.
 */
public final class ResponseLogCallback implements l {

    @Override
    public final void onFailure(al request, IOException e) {

        new StringBuilder("onFailure - e: ").append(e);
    }

    @Override
    public final void onResponse(ao response) throws IOException {

        new StringBuilder("Response status: ").append(response.c);

    }
}
