/*
 * Background task that sends one API call with a single "notzzid" parameter holding the given id
 * as text. The work runs in doInBackground, off the UI thread, and the result is always null, so
 * nothing is reported back to the adapter.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.ApiClient2;
import mobi.quarador.music.standard.util.AppDimensions;

final class NotzzIdTask extends AsyncTask<Object, Void, Object> {
    final FeedAdapter feedAdapter;
    final long notzzId;

    NotzzIdTask(FeedAdapter feedAdapter, long notzzId) {
        this.feedAdapter = feedAdapter;
        this.notzzId = notzzId;
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("notzzid", String.valueOf(this.notzzId)); //$NON-NLS-1$
        AppDimensions appDimensions = SysApplication.getInstance().dimensions;
        ApiClient2.callApi(hashMap, null);
        return null;
    }
}
