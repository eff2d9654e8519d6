/*
 * Builds the screen in code as a list with a centered spinner over it. It then starts loading by
 * sending message 101 to a handler that holds this activity.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import mobi.quarador.music.standard.util.fanboard.FanBoardAdapter;
import quarador.android.a601nikitamirzani.R;

/**
 * Fan board (drawer nav_fanboard): the fan ranking list; FanBoardHandler fetches it (message 101)
 * and shows it (102).
 */
public class FanBoardActivity extends BaseActivity {
    FanBoardAdapter fanAdapter;
    FanBoardHandler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ListView list = new ListView(this);
        fanAdapter = new FanBoardAdapter(this);
        list.setAdapter(fanAdapter);
        root.addView(list);
        ProgressBar progress = new ProgressBar(this);
        // The spinner gets the id R.id.progressBar so other code can find it by that id.
        progress.setId(R.id.progressBar);
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        messageHandler = new FanBoardHandler(this);
        // Sent last, once fanAdapter and the views exist, so the handler's work finds them in
        // place.
        messageHandler.sendEmptyMessage(101);
    }
}
