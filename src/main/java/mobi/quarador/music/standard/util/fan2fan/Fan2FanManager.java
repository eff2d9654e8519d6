package mobi.quarador.music.standard.util.fan2fan;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fan-to-fan mentions (@tags). In a comment field, typing '@' searches fans (MentionWatcher,
 * MentionSearchTask) and a picked fan is inserted as "@name ". A message with mentions is sent as a
 * JSON array of parts: {"type":"text","text":...} and {"type":"mention","user_id":...,"name":...}.
 * Artist-feed texts name their mentions as ${key} macros whose argument is {"id":...,"name":...}.
 * Shown texts get a bold name prefix and clickable mentions (MentionClickSpan) that put the fan
 * into the given comment field.
 */
public final class Fan2FanManager {
    private static final Pattern MACRO = Pattern.compile("\\$\\{(\\w+)\\}");

    private static Fan2FanManager instance;

    /** The next comment field opened starts with a mention (set by the activity tab's reply). */
    public static boolean mentionMode;
    /** No fan search until a new '@' is typed. */
    public static boolean stopQueryFlag;

    /** Position of the '@' of the last search. */
    int lastAtIndex = -1;
    /** Mentioned fans of the field being edited: name -> user id. */
    private final Map<String, Long> mentions = new LinkedHashMap<String, Long>();
    private EditText editText;
    private Handler handler;
    private MentionSearchTask searchTask;
    private MentionWatcher watcher;

    public static synchronized Fan2FanManager getInstance() {
        if (instance == null) {
            instance = new Fan2FanManager();
        }
        return instance;
    }

    // ---- the comment field ----

    /** Watches editText of activity for '@' and shows the fans found under it. */
    public void attach(EditText editText, Activity activity) {
        release();
        this.editText = editText;
        handler = new Handler(Looper.getMainLooper());
        searchTask = new MentionSearchTask(this, activity, editText);
        watcher = new MentionWatcher(this, editText, handler, searchTask);
        editText.addTextChangedListener(watcher);
    }

    public void setupMentions(EditText editText, Activity activity) {
        attach(editText, activity);
    }

    /** Puts "@name " into editText: in place of the '@' being searched, else at the cursor. */
    public void insertMention(long userId, String name, EditText editText) {
        if (editText == null || TextUtils.isEmpty(name)) {
            return;
        }
        Editable text = editText.getText();
        int cursor = Math.max(editText.getSelectionStart(), 0);
        int start = cursor;
        String typed = text.toString();
        int at = typed.lastIndexOf('@', Math.max(cursor - 1, 0));
        if (at >= 0 && at == lastAtIndex && !typed.substring(at, cursor).contains(" ")) {
            start = at;
        }
        stopQueryFlag = true;
        String mention = "@" + name + " ";
        text.replace(start, cursor, mention);
        mentions.put(name, userId);
        editText.setSelection(Math.min(start + mention.length(), text.length()));
        dismissPopup();
    }

    public void addMention(long userId, String name, EditText editText) {
        insertMention(userId, name, editText);
    }

    /** A shown mention was tapped: mention that fan in the comment field. */
    void onMentionClick(long userId, String name, EditText editText) {
        insertMention(userId, name, editText);
    }

    /** After an edit: forget mentions whose "@name" is no longer in the field. */
    void updateMentions(int selectionBefore, int selectionAfter) {
        if (editText == null || selectionAfter >= selectionBefore) {
            return;
        }
        String text = editText.getText().toString();
        for (Iterator<String> it = mentions.keySet().iterator(); it.hasNext(); ) {
            if (!text.contains("@" + it.next())) {
                it.remove();
            }
        }
    }

    /** Empties the list of fans found. */
    void clearSuggestions() {
        if (searchTask != null) {
            searchTask.clear();
        }
        dismissPopup();
    }

    public void dismissPopup() {
        MentionPopup.dismiss();
    }

    public void hideMentionList() {
        dismissPopup();
    }

    /** The message was sent: no mentions any more. */
    public void clear() {
        mentions.clear();
        lastAtIndex = -1;
        stopQueryFlag = false;
        dismissPopup();
    }

    /** The comment screen goes: stop watching its field. */
    public void release() {
        if (editText != null && watcher != null) {
            editText.removeTextChangedListener(watcher);
        }
        if (handler != null && searchTask != null) {
            handler.removeCallbacks(searchTask);
        }
        clear();
        editText = null;
        watcher = null;
        searchTask = null;
    }

    /** Ids of the fans mentioned in the field, comma separated. */
    public String getStars() {
        return TextUtils.join(",", mentions.values());
    }

    // ---- building messages ----

    public static JSONObject buildMention(String name, long userId) {
        JSONObject part = new JSONObject();
        try {
            part.put("type", "mention").put("user_id", userId).put("name", name);
        } catch (JSONException ignored) {
        }
        return part;
    }

    public static JSONObject buildText(String text) {
        JSONObject part = new JSONObject();
        try {
            part.put("type", "text").put("text", text);
        } catch (JSONException ignored) {
        }
        return part;
    }

    /** text as parts, its "@name"s of mentioned fans as mentions. */
    public JSONArray buildMessage(String text) {
        JSONArray parts = new JSONArray();
        String rest = text == null ? "" : text;
        while (!rest.isEmpty()) {
            int best = -1;
            String bestName = null;
            for (String name : mentions.keySet()) {
                int i = rest.indexOf("@" + name);
                if (i >= 0 && (best < 0 || i < best || (i == best && name.length() > bestName.length()))) {
                    best = i;
                    bestName = name;
                }
            }
            if (best < 0) {
                parts.put(buildText(rest));
                break;
            }
            if (best > 0) {
                parts.put(buildText(rest.substring(0, best)));
            }
            parts.put(buildMention(bestName, mentions.get(bestName)));
            rest = rest.substring(best + 1 + bestName.length());
        }
        return parts;
    }

    /** An artist post's text as the artist feed reads it: its message as typed, not the fan feed's parts. */
    public String convertMentions(String text) {
        return text;
    }

    // ---- showing messages ----

    /** name in bold, then the fan-feed article (parts or plain text) with clickable mentions. */
    public CharSequence formatArticle(String name, String article, EditText editText) {
        SpannableStringBuilder sb = prefix(name);
        JSONArray parts = parseParts(article);
        if (parts == null) {
            sb.append(article == null ? "" : article);
            return sb;
        }
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            if (part == null) {
                continue;
            }
            if ("mention".equals(part.optString("type"))) {
                appendMention(sb, part.optLong("user_id"), part.optString("name"), editText);
            } else {
                sb.append(part.optString("text"));
            }
        }
        return sb;
    }

    /** name in bold, then the artist-feed message with its ${key} macros filled in. */
    public CharSequence formatArticle(String name, String message, Map<String, Object> arguments, EditText editText) {
        SpannableStringBuilder sb = prefix(name);
        String text = message == null ? "" : message;
        Matcher m = MACRO.matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(text, last, m.start());
            Object value = arguments == null ? null : arguments.get(m.group(1));
            if (value instanceof Map) {
                Map<?, ?> user = (Map<?, ?>) value;
                Object id = user.get("id");
                appendMention(sb, id instanceof Number ? ((Number) id).longValue() : 0L,
                        String.valueOf(user.get("name")), editText);
            } else if (value != null) {
                sb.append(String.valueOf(value));
            }
            last = m.end();
        }
        sb.append(text, last, text.length());
        return sb;
    }

    public CharSequence buildMessage(String name, String message, Map<String, Object> arguments, EditText editText) {
        return formatArticle(name, message, arguments, editText);
    }

    /** As formatArticle; a tap beside the mentions goes to onClick. */
    public CharSequence buildMessage(String name, String message, Map<String, Object> arguments, EditText editText,
                                     View.OnClickListener onClick) {
        return withRowClick(formatArticle(name, message, arguments, editText), onClick);
    }

    public CharSequence buildMessage(String name, String article, EditText editText) {
        return formatArticle(name, article, editText);
    }

    public CharSequence buildMessageWithClick(String name, String article, EditText editText, View.OnClickListener onClick) {
        return withRowClick(formatArticle(name, article, editText), onClick);
    }

    public CharSequence format(String name, String article, EditText editText) {
        return formatArticle(name, article, editText);
    }

    public CharSequence formatMessage(String name, String article, EditText editText) {
        return formatArticle(name, article, editText);
    }

    public CharSequence buildFanText(String name, String article, EditText editText) {
        return formatArticle(name, article, editText);
    }

    public CharSequence buildText(String name, String article, EditText editText) {
        return formatArticle(name, article, editText);
    }

    /** The artist-feed message as plain text. */
    public String formatMessage(String name, String message, Map<String, Object> arguments, EditText editText) {
        return formatArticle(name, message, arguments, editText).toString();
    }

    private static SpannableStringBuilder prefix(String name) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(' ');
        }
        return sb;
    }

    private void appendMention(SpannableStringBuilder sb, long userId, String name, EditText editText) {
        String shown = "@" + name;
        int start = sb.length();
        sb.append(shown);
        sb.setSpan(new MentionClickSpan(this, userId, shown, editText), start, sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static CharSequence withRowClick(CharSequence text, View.OnClickListener onClick) {
        if (onClick == null) {
            return text;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        List<int[]> free = new ArrayList<int[]>();
        int from = 0;
        MentionClickSpan[] spans = sb.getSpans(0, sb.length(), MentionClickSpan.class);
        java.util.Arrays.sort(spans, (a, b) -> sb.getSpanStart(a) - sb.getSpanStart(b));
        for (MentionClickSpan span : spans) {
            free.add(new int[]{from, sb.getSpanStart(span)});
            from = sb.getSpanEnd(span);
        }
        free.add(new int[]{from, sb.length()});
        for (int[] range : free) {
            if (range[1] > range[0]) {
                sb.setSpan(new RowClickSpan(onClick), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /** Text beside the mentions: a tap goes to the row. */
    static final class RowClickSpan extends android.text.style.ClickableSpan {
        private final View.OnClickListener onClick;

        RowClickSpan(View.OnClickListener onClick) {
            this.onClick = onClick;
        }

        @Override
        public void onClick(View widget) {
            onClick.onClick(widget);
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
        }
    }

    private static JSONArray parseParts(String article) {
        if (article == null || !article.trim().startsWith("[")) {
            return null;
        }
        try {
            return new JSONArray(article);
        } catch (JSONException e) {
            return null;
        }
    }
}
