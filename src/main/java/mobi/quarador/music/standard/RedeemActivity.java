/*
 * Turns the JSON array in the "redeemList" extra into one map per entry and shows the maps in a
 * ListView.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The user's redeemed rewards (RedeemAdapter rows: item_name, rowversion), given as the JSON array
 * of extra "redeemList".
 */
public class RedeemActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Map<String, Object>> items = new ArrayList<>();
        String json = getIntent().getStringExtra("redeemList");
        // A missing extra leaves the list empty.
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Map<String, Object> row = new HashMap<>();
                    // Every key of an entry is copied as it is, so values keep their JSON types.
                    for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        row.put(key, item.get(key));
                    }
                    items.add(row);
                }
            } catch (JSONException e) {
                // A parse error drops the rows read so far, so the list shows either every entry
                // or none.
                items.clear();
            }
        }
        // The ListView is the whole content view, and no layout is inflated.
        ListView list = new ListView(this);
        list.setAdapter(new RedeemAdapter(this, this, items));
        setContentView(list);
    }
}
