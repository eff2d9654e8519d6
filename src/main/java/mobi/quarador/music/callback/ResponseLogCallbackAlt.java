package mobi.quarador.music.callback;

import com.squareup.okhttp.al;
import com.squareup.okhttp.ao;
import com.squareup.okhttp.l;

import java.io.IOException;

/**
 * Like ResponseLogCallback, it ignores the outcome apart from reading the status code.
 */
public final class ResponseLogCallbackAlt implements l {

    @Override
    public final void onFailure(al request, IOException e) {

        new StringBuilder("onFailure - e: ").append(e);
    }

    @Override
    public final void onResponse(ao response) throws IOException {
        new StringBuilder("Response status: ").append(response.c);
    }
}
