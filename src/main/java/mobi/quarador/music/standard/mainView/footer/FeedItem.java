/*
 * Self-built footer view: a centered horizontal row holding a progress spinner and a text line.
 * setState sets its content entirely from a LoadState.
 */
package mobi.quarador.music.standard.mainView.footer;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

/**
 * Load-more footer row of a FeedAdapter2: a spinner while loading, a line of text at the end of
 * the list or after a network error, nothing in the normal state.
 */
public final class FeedItem extends LinearLayout {
    private LoadState state = LoadState.Normal;
    private final ProgressBar progressBar;
    private final TextView textView;

    public FeedItem(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(activity);
        textView = new TextView(activity);
        addView(progressBar);
        addView(textView);
        // Starting in Normal hides the spinner and blanks the text, so a new footer shows nothing
        // until its state changes.
        setState(LoadState.Normal);
    }

    public LoadState getState() {
        return state;
    }

    public void setState(LoadState state) {
        this.state = state;
        // The spinner shows only in Loading; the other three states hide it with GONE.
        progressBar.setVisibility(state == LoadState.Loading ? View.VISIBLE : View.GONE);
        // state must not be null: the field is already assigned by this point, but the switch
        // throws NullPointerException.
        switch (state) {
            case TheEnd:
                textView.setText(R.string.footer_the_end);
                break;
            case NetWorkError:
                textView.setText(R.string.footer_network_error);
                break;
            case Loading:
                textView.setText(R.string.footer_loading);
                break;
            default:
                // Normal is the only state that reaches default, and it clears the text.
                textView.setText("");
                break;
        }
    }
}
