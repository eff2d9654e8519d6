/*
 * RecyclerView adapter for a list of notzz action entries, where each row is an ActionHolder
 * inflated from notzz_action_item. onBindViewHolder works out who acted: the artist, the signed-in
 * user or another fan. It then picks the avatar and thumbnail, and shows the star score and boost
 * options, opening the boost panel only for the selected row. Finally it fills an HTML template
 * with the title, action detail and time. selectedPosition and the last pair of boost views are
 * shared state, and setSelectedViews hides the old pair before it stores a new one.
 */
package mobi.quarador.music.standard.mainView.comment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import quarador.android.a601nikitamirzani.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.ActionType;
import mobi.quarador.music.standard.domain.DeepLinkBean;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.viewHolder.ActionHolder;
import mobi.quarador.music.standard.util.FanFeedBoostManager;
import mobi.quarador.music.standard.util.FanFeedUtils;
import mobi.quarador.music.standard.util.StringFormatter;
import mobi.quarador.music.standard.util.fan2fan.Fan2FanManager;

public final class NotzzActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    List<NotzzActionBean> actions;
    public Fragment fragment;
    /**
     * Adapter row whose boost panel should be open; -1 means no row is selected.
     */
    public int selectedPosition = -1;
    /**
     * Boost option view and content view of the row last passed to setSelectedViews, kept so they
     * can be hidden when another row is selected.
     */
    private View lastFirstView;
    private View lastSecondView;
    public Map<Long, SuperStarBean> userStarMap = new HashMap<>();

    public NotzzActionAdapter(Activity context, List<NotzzActionBean> actions, Fragment fragment) {
        super();
        this.activity = context;
        this.actions = actions;
        this.fragment = fragment;
    }

    public void setSelectedViews(View first, View second) {
        // The comparison checks identity, so selecting the same pair of views again does nothing
        // and the open buttons are not hidden.
        if (lastFirstView != first || lastSecondView != second) {
            FanFeedBoostManager.getInstance().hideButtons(lastFirstView, lastSecondView);
            this.lastFirstView = first;
            this.lastSecondView = second;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.notzz_action_item, parent, false);
        return new ActionHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        ActionHolder viewHolder = (ActionHolder) vh;

        NotzzActionBean actionBean = actions.get(position);
        boolean hasDeepLink = false;
        // The deep link bean is parsed before getDeepLinkBean is read on the next lines, so that
        // read sees the parsed result.
        if (actionBean.getActionTypeId() == ActionType.DEEPLINK.code) {
            ActionHolder.parseDeepLinkBean(actionBean);
            hasDeepLink = true;
        }
        DeepLinkBean deepLinkBean = actionBean.getDeepLinkBean();

        // Unread entries get the group background colour. Resource 0 clears the background for
        // read entries.
        viewHolder.itemRow.setBackgroundResource(actionBean.isRead() ? 0 : R.color.color_playlist_group_background);

        boolean isNotzzActor = actionBean.isArtist();

        // set is notzz actor or not for deepLinkBean here
        if (deepLinkBean != null)
            deepLinkBean.artist = isNotzzActor;

        SuperStarBean sourceStar = actionBean.getSourceUserStar();

        // Defaults for an action with no source star: an empty name, the placeholder avatar, user
        // id 0 and no score.
        String userName = "";
        String userIcon = "drawable://" + R.drawable.ic_profile_image_placeholder;
        long sourceStarUserId = 0;
        int sourceStarCount = 0;

        if (sourceStar != null) {
            String logTag = position + " : " + sourceStar;
            sourceStarUserId = sourceStar.userId;
            sourceStarCount = sourceStar.starCount;
            userName = sourceStar.getUserName();
            userName = userName == null ? "" : userName;
            userIcon = sourceStar.getUserIcon();
        }

        // A user id of 0 means there is no source star. The > 0 check stops such an action from
        // matching a signed-in user id that is also 0.
        boolean isMe = sourceStarUserId > 0 && sourceStarUserId == SysApplication.userId;

        if (isMe) {
            String nickName = SysApplication.getInstance().getNickName();
            userName = TextUtils.isEmpty(nickName) ? userName : nickName; // keep the source star's name when no nickname is set

            String avatarUrl = SysApplication.getInstance().getAvatarUrl();
            // A URL starting with drawable points at a bundled resource rather than an uploaded
            // avatar, so the source star's icon is kept.
            if (!avatarUrl.startsWith("drawable"))
                userIcon = avatarUrl;
        }

        // Artist actions always show the fixed notzz top-screen icon and never a sub-icon,
        // whatever the source star holds.
        if (isNotzzActor) {
            viewHolder.imageLoader.displayImage("drawable://" + R.drawable.ic_notzz_screen_top, viewHolder.fanIconView, viewHolder.avatarOptions);
            viewHolder.setSubIconVisible(false);
        } else {
            viewHolder.imageLoader.displayImage(userIcon, viewHolder.fanIconView, viewHolder.avatarOptions);

            // The sub-icon check uses the deep link's image when there is one. Otherwise it uses
            // the avatar URL.
            String primaryDisplayedImageUrl = deepLinkBean == null ?
                userIcon :
                deepLinkBean.imageUrl;

            viewHolder.setSubIconVisible(FanFeedUtils.hasSubIcon(primaryDisplayedImageUrl, sourceStarUserId));
        }

        // The score and boost options appear only for fan actions with at least one star. Rows are
        // recycled, so every other case hides the score and the boost buttons that a previous bind
        // may have left visible.
        if (sourceStarCount > 0 && !isNotzzActor) {
            viewHolder.scoreTextView.setText(String.valueOf(sourceStarCount));
            viewHolder.sourceStar.setVisibility(View.VISIBLE);
            viewHolder.scoreTextView.setVisibility(View.VISIBLE);

            // Only the selected row opens its boost panel. loadFirstFanAndOpen runs on every bind
            // of that row, but setSelectedViews runs only while the option view is not already
            // visible.
            if (position == viewHolder.adapter.selectedPosition) {
                if (viewHolder.vItemBoostOption.getVisibility() != View.VISIBLE) {
                    viewHolder.adapter.setSelectedViews(viewHolder.vItemBoostOption, viewHolder.vItemContent);
                }

                viewHolder.loadFirstFanAndOpen(hasDeepLink, actionBean.getSourceUserStar(), position, false);
            } else {
                FanFeedBoostManager.getInstance().hideButtons(viewHolder.vItemBoostOption, viewHolder.vItemContent);
            }
        } else {
            viewHolder.sourceStar.setVisibility(View.GONE);
            viewHolder.scoreTextView.setVisibility(View.GONE);
            FanFeedBoostManager.getInstance().hideButtons(viewHolder.vItemBoostOption, viewHolder.vItemContent);
        }

        // A blurred feed shows the bundled blurred image only when blur is also enabled app-wide.
        // If either flag is off, the real thumbnail is shown.
        boolean isGlobalFeed = actionBean.isBlurFeed() && SysApplication.getInstance().isBlurEnabled();

        String imageUrl = isGlobalFeed ?
            "drawable://" + R.drawable.ic_blurred_feed :
            actionBean.getThumbnail();

        viewHolder.imageLoader.displayImage(imageUrl, viewHolder.notzzImageView, viewHolder.thumbnailOptions);

        // This name becomes the title of artist actions and replaces ${artist} in server text.
        String notzzName = viewHolder.context.getString(R.string.notzz_name);
        if ("Jordan Vale".equals(notzzName)) {
            notzzName = "Vale's Family";
        }
        String actionDetail = "";

        // The type id is used as an index into values(), so ids must equal enum ordinals. An id
        // outside the range of values() throws ArrayIndexOutOfBoundsException.
        ActionType actionType = ActionType.values()[actionBean.getActionTypeId()];
        switch (actionType) {
            case BOOST:
                // The boost count follows a plus sign, so a count of 3 ends the detail with +3.
                actionDetail = "\uD83C\uDF81 \u2B50\uFE0F" + " +" + actionBean.getBoostCount();
                break;
            case MENTION:
            case REPLY:
            case TOPIC:
                actionDetail = "\uD83D\uDCAC";
                break;
            case DEEPLINK:
                deepLinkBean = actionBean.getDeepLinkBean();
                if (deepLinkBean != null) {
                    Fan2FanManager manager = Fan2FanManager.getInstance();
                    // The deep link message is built with an empty prefix and HTML-escaped,
                    // because the result goes into an HTML template.
                    actionDetail = TextUtils.htmlEncode(manager.buildText("", deepLinkBean.message, null).toString());
                }
                break;
            case SERVER:
                // Server text has ${artist} replaced by the artist name, then escaped Unicode
                // sequences are turned into characters. A null detail would throw a
                // NullPointerException here.
                actionDetail = actionBean.getDetail();
                actionDetail = actionDetail.replace("${artist}", notzzName);
                actionDetail = StringFormatter.unescapeUnicode(actionDetail);
                break;
            // Types without a case leave the detail empty.
            default:
                break;
        }

        String timeInfo = StringFormatter.formatTimeAgo(System.currentTimeMillis(), actionBean.getCreateTime());

        // In debug mode a second line shows the action id and type name. The notzz id is added for
        // every type except deep links.
        if (SysApplication.getInstance().isDebugMode()) {
            timeInfo += "<br>" + actionBean.getId() + " - " + actionType.name();
            if (actionType != ActionType.DEEPLINK)
                timeInfo += " - " + actionBean.getNotzzId();
        }

        // Fan names are HTML-escaped because the text is parsed by Html.fromHtml. The artist name
        // from resources goes in unescaped.
        String title = !actionBean.isArtist() ? TextUtils.htmlEncode(userName) : notzzName;
        // The template receives the title, the detail and the time as its three format arguments,
        // in that order.
        String text = String.format(viewHolder.htmlTemplate, title, actionDetail, timeInfo);
        Spanned spannedText = Html.fromHtml(text);

        viewHolder.eventTextView.setText(spannedText);

    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the notzz id, so two actions on the same notzz report the same id.
        return actions.get(position).getNotzzId();
    }

    public NotzzActionBean getAction(int position) {
        return actions.get(position);
    }
}
