// Stand-in for the UserVoice SDK's contact screen (UserVoice not served): a message form; with no UserVoice service here, sending reports that it could not be sent.
package com.uservoice.uservoicesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.Session;

public class ContactActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Config config = Session.getInstance().getConfig();
        TextView title = new TextView(this);
        title.setText("Contact " + (config == null ? "" : config.getSite()));
        EditText message = new EditText(this);
        message.setHint("Message");
        TextView status = new TextView(this);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> status.setText("Feedback service unreachable: message not sent"));
        layout.addView(title);
        layout.addView(message);
        layout.addView(send);
        layout.addView(status);
        setContentView(layout);
    }
}
