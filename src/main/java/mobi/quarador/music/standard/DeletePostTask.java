/*
 * Deletes a post by its id, then checks through ApiClient2.queryNotzz whether that notzz id is
 * still known. The id is the first execute parameter, in string form.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.mainView.comment.DeleteFeedTask;
import mobi.quarador.music.standard.util.ApiClient2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a post (admin), then queries whether its notzz id still exists. When it finishes, it
 * marks the list for reload, clears currentPost, closes the dialog and closes the activity,
 * whatever the query returned.
 */
final class DeletePostTask extends AsyncTask {

    final NotzzSinglePageActivity activity;
    final ProgressDialog dialog;

    DeletePostTask(NotzzSinglePageActivity activity, ProgressDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params[0] must be a numeric string such as "123", which becomes 123L; anything else
        // makes Long.parseLong throw.
        DeleteFeedTask.deletePost(Long.parseLong((String) params[0]));
        return queryNotzzExists(new String[] {(String) params[0]});
    }

    @Override
    protected final void onPostExecute(Object obj) {
        super.onPostExecute((Boolean) obj);
        NotzzFragment.needReload = true;
        SysApplication.getInstance().currentPost = null;
        dialog.cancel();
        activity.finish();
    }

    private static Boolean queryNotzzExists(String[] notzzId) {
        Map localMap = new HashMap();
        localMap.put("notzzid", notzzId[0]);
        // A one-element array lets the lambda write a result that the enclosing method can read,
        // since a captured local must be effectively final.
        final boolean[] exists = new boolean[1];
        ApiClient2.queryNotzz(localMap, response -> {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // True only when "response" is present, not null and true; an empty reply or
                    // unparseable JSON falls through to false below.
                    exists[0] = !jObj.isNull("response") && jObj.getBoolean("response");
                    return;
                } catch (JSONException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            exists[0] = false;
        });
        // If the callback has not run within these 3000 ms, exists[0] is still at its default of
        // false when it is read.
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return exists[0];
    }
}
