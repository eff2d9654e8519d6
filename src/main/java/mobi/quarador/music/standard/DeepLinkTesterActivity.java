/*
 * Builds two vertical layouts in code: a password form and a tester panel made of a deep-link box,
 * two buttons and a result line. Only the password form is attached at creation. The tester panel
 * is built but left detached, and the click listeners get the activity so they can reach these
 * fields.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Debug deep-link tool (DebugActivity "deeplink tool"): a password page; the right password
 * (DeepLinkPasswordClickListener) swaps in the tester, which opens a typed deep link
 * (DeepLinkTestClickListener) or posts it as a mock push notification (DeepLinkNotifyClickListener).
 */
public class DeepLinkTesterActivity extends Activity {
    /**
     * Holds this activity itself, set in onCreate.
     */
    Context context;
    LinearLayout container;
    LinearLayout contentView;
    EditText passwordInput;
    EditText deepLinkInput;
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);

        passwordInput = new EditText(this);
        passwordInput.setHint("password");
        Button enter = new Button(this);
        enter.setText(android.R.string.ok);
        enter.setOnClickListener(new DeepLinkPasswordClickListener(this));
        container.addView(passwordInput);
        container.addView(enter);

        contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        deepLinkInput = new EditText(this);
        deepLinkInput.setHint("deeplink");
        Button test = new Button(this);
        test.setText("test deeplink");
        test.setOnClickListener(new DeepLinkTestClickListener(this));
        Button notify = new Button(this);
        notify.setText("mock notification");
        notify.setOnClickListener(new DeepLinkNotifyClickListener(this));
        resultText = new TextView(this);
        contentView.addView(deepLinkInput);
        contentView.addView(test);
        contentView.addView(notify);
        contentView.addView(resultText);

        // Only the password form is shown. contentView has no parent yet, so the tester buttons
        // can't be reached until something attaches it.
        setContentView(container);
    }

    /**
     * Returns whatever is typed right now, with no trimming or checks.
     */
    String getDeepLink() {
        return deepLinkInput.getText().toString();
    }
}
