/*
 * Ends a call whose result nobody waits for. Each response has its body closed so the connection
 * can be reused, and a failed call is dropped without further action.
 */
package mobi.quarador.music.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Callback;

import java.io.IOException;

public final class ResponseLogCallbackAlt implements Callback {

    @Override
    public final void onFailure(Request request, IOException e) {

        new StringBuilder("onFailure - e: ").append(e);
    }

    @Override
    public final void onResponse(Response response) throws IOException {
        new StringBuilder("Response status: ").append(response.code());
        response.body().close();
    }
}
