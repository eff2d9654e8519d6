/*
 * Makes a mention inside a comment editor clickable. A click logs two analytics events, then hands
 * the user id, name and editor to the owning Fan2FanManager.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;

final class MentionClickSpan extends ClickableSpan {
    final Fan2FanManager owner;
    final long userId;
    final String userName;
    final EditText editText;

    MentionClickSpan(Fan2FanManager fan2fan, long userId, String userName, EditText editText) {
        this.owner = fan2fan;
        this.userId = userId;
        this.userName = userName;
        this.editText = editText;
    }

    @Override
    public final void onClick(View widget) {
        // Both events are logged before the owner is called, so each click is recorded.
        AmplitudeTracker.logEvent("Mentioned_In_Feed_Page_Comment", "Click_User_Name");
        AmplitudeTracker.logMentionClick();
        // the shown name starts with '@', pass it without that prefix
        this.owner.onMentionClick(this.userId, this.userName.substring(1), this.editText);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // Overriding without calling super drops ClickableSpan's link colour and underline, so the
        // mention keeps the normal text colour and is only bolded.
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }
}
