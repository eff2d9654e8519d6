/*
 * MentionWatcher fills this Runnable with the typed text, cursor, '@' position and fetch mode,
 * then posts it. run cuts out the name typed after '@', passes it with listView to
 * IUserTagging.Companion.continueFetchData, and shows listView through MentionPopup. The ListView
 * and its adapter are built once and reused for every run. Tapping a row whose id is not -1 asks
 * the owner to insert that fan as a mention.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

import mobi.quarador.music.standard.util.fan2fan.usertagging.IUserTagging;
import mobi.quarador.music.standard.util.fan2fan.usertagging.UserTaggingServer;

/**
 * Searches the fans for the text typed after '@' (the comment screen's fans for short texts, the
 * server for longer ones) and lists them under the field; a picked fan is mentioned.
 */
final class MentionSearchTask implements Runnable {
    String query;
    int cursorPosition;
    int atIndex;
    String fetchMode;

    private final Fan2FanManager owner;
    private final EditText editText;
    private final ListView listView;
    private final F2FAdapter adapter;

    MentionSearchTask(Fan2FanManager owner, Activity activity, final EditText editText) {
        this.owner = owner;
        this.editText = editText;
        adapter = new F2FAdapter(activity, new ArrayList<F2FBean>());
        listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the fan's user id; -1 is the "nobody found" row
                if (id != -1L) {
                    F2FBean fan = (F2FBean) adapter.getItems().get(position);
                    MentionSearchTask.this.owner.insertMention(fan.getUser_id(), fan.getNick_name(), editText);
                }
            }
        });
    }

    @Override
    public void run() {
        // There is nothing to search without text, or when the '@' index falls outside the text.
        if (query == null || atIndex < 0 || atIndex >= query.length()) {
            return;
        }
        // The name runs from just after '@' up to the cursor, capped at the text length and never
        // starting before atIndex + 1. For "hi @ab" with atIndex 3 and cursor 6 the name is "ab";
        // a cursor at 2 gives "".
        String name = query.substring(atIndex + 1, Math.max(atIndex + 1, Math.min(cursorPosition, query.length())));
        boolean byServer = "fetchByServer".equals(fetchMode);
        if (byServer) {
            // A server search first drops the previous server result.
            UserTaggingServer.INSTANCE.clearResult();
        }
        IUserTagging.Companion.continueFetchData(name, byServer, listView);
        MentionPopup.show(editText, listView);
    }

    void clear() {
        adapter.setItems(new ArrayList<F2FBean>());
        // The adapter is not told of the change until this call.
        adapter.notifyDataSetChanged();
    }
}
