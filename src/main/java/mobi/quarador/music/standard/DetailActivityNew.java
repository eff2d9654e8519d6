package mobi.quarador.music.standard;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail page of a reward (RewardCheckTask, ArticonStateCheckTask): extra rewardToDetail holds
 * the reward's JSON (item_id, item_name, rowversion) or just its id.
 */
public class DetailActivityNew extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        String detail = getIntent().getStringExtra("rewardToDetail");
        String shown = detail;
        try {
            JSONObject reward = new JSONObject(detail);
            shown = reward.optString("item_name") + "\n" + reward.optString("rowversion");
        } catch (JSONException | NullPointerException e) {
            // a bare reward id is shown as it is
        }
        text.setText(shown);
        setContentView(text);
    }
}
