/*
 * Watches a comment EditText for @-mentions and a line limit. onTextChanged trims text past seven
 * line breaks and closes any MentionPopup window. When the text holds an '@', it fills the shared
 * MentionSearchTask with the query, cursor and '@' index and posts it on the handler.
 * afterTextChanged passes the cursor positions from before and after the edit to the owner's
 * updateMentions. The static Fan2FanManager.stopQueryFlag and the owner's lastAtIndex carry state
 * across edits.
 */
package mobi.quarador.music.standard.util.fan2fan;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import mobi.quarador.music.standard.util.TextLines;

final class MentionWatcher implements TextWatcher {
    int selectionStart;
    int selectionEnd;
    final Fan2FanManager owner;
    final EditText editText;
    final Handler handler;
    final MentionSearchTask searchTask;

    MentionWatcher(Fan2FanManager fan2fan, EditText editText, Handler handler, MentionSearchTask searchTask) {
        this.owner = fan2fan;
        this.editText = editText;
        this.handler = handler;
        this.searchTask = searchTask;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        this.selectionStart = editText.getSelectionStart();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        new StringBuilder("onTextChanged - CharSequence = ").append(charSequence);
        // more than seven lines: drop a typed line break or cut the overflowing text
        if (TextLines.countLineSeparators(charSequence) > 7) {
            int lastLineStart = TextLines.findEighthNewlineIndex(charSequence.toString());
            if (lastLineStart != -1) {
                // If the inserted text is exactly the system line separator, only that insertion
                // is removed; otherwise everything from the eighth line break on is cut. Deleting
                // here fires this watcher again on the shorter text.
                if ((charSequence.subSequence(start, start + count).toString()).equals(System.getProperty("line.separator"))) {
                    editText.getText().delete(start, start + count);
                } else {
                    editText.getText().delete(lastLineStart, charSequence.length());
                }
            }
        }
        if (MentionPopup.window != null) {
            MentionPopup.window.dismiss();
        }
        this.selectionEnd = editText.getSelectionStart();
        String input = charSequence.toString();
        // Only the last '@' in the whole text is considered; earlier mentions are ignored here.
        int atSignIndex = input.lastIndexOf("@");
        new StringBuilder("stopQueryFlag = ").append(Fan2FanManager.stopQueryFlag);
        // Moving to a different '@' stops queries until a fresh '@' is typed at the end of the
        // text.
        if (atSignIndex != this.owner.lastAtIndex) {
            Fan2FanManager.stopQueryFlag = true;
        }
        // True when the text from the change start to the end is exactly "@", as when "hi @" is
        // typed with start 3.
        if ("@".equals(charSequence.toString().substring(start))) {
            Fan2FanManager.stopQueryFlag = false;
        }
        if (-1 != atSignIndex) {
            String textAfterAt = input.substring(atSignIndex + 1, input.length());
            // A single space right after the '@' ends that mention's query.
            if (!" ".equals(textAfterAt)) {
                this.owner.clearSuggestions();
                // Cancelling the pending task means only the latest edit's search runs.
                this.handler.removeCallbacks(this.searchTask);
                searchTask.query = input;
                searchTask.cursorPosition = selectionEnd;
                searchTask.atIndex = atSignIndex;
                int textLength = input.substring(atSignIndex).length();
                // The length includes the '@': "@abc" has length 4 and goes to the server, while
                // "@ab" has length 3 and searches locally.
                searchTask.fetchMode = textLength > 3 ? "fetchByServer" : "fetchByLocal";
                if (!Fan2FanManager.stopQueryFlag) {
                    // The search runs at once when the edit began at the '@' or the query is
                    // short. Otherwise it waits 1000 ms, and each later edit restarts the wait.
                    if (atSignIndex == start || textLength <= 3) {
                        this.handler.post(this.searchTask);
                    } else {
                        this.handler.postDelayed(this.searchTask, 1000L);
                    }
                }
                this.owner.lastAtIndex = atSignIndex;
            } else {
                Fan2FanManager.stopQueryFlag = true;
            }
        } else {
            this.owner.clearSuggestions();
            this.handler.removeCallbacks(this.searchTask);
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // selectionStart and selectionEnd come from beforeTextChanged and onTextChanged of this
        // same edit.
        this.owner.updateMentions(this.selectionStart, this.selectionEnd);
        if (TextUtils.isEmpty(text)) {
            this.owner.clearSuggestions();
        }
        if (MentionPopup.window != null) {
            MentionPopup.window.dismiss();
        }
    }
}
