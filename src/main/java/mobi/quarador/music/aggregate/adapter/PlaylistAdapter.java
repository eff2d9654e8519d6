/*
 * Backs an expandable playlist list by splitting a flat song list into groups and serving those
 * groups and songs to ExpandableListView through the standard adapter callbacks. setData fills two
 * views of the same grouping, an ordered key list and a key-to-songs map, whose positions line up
 * because both follow insertion order. Selection lives on each PlaylistGroupItem: row and group
 * click handlers flip it, mark the shared PlaylistStore dirty and call notifyDataSetChanged so
 * rows are rebuilt. Group 0 is special: it carries the loading spinner, the select-all circle and
 * the artist image. The static sync helpers show a dialog and, on sync now, delete the current
 * package's downloaded files and switch PlaylistManager into syncing and loading state.
 */
package mobi.quarador.music.aggregate.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import quarador.android.a601nikitamirzani.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.FeedManager;
import mobi.quarador.music.aggregate.ImageUtils;
import mobi.quarador.music.aggregate.PlaylistManager;
import mobi.quarador.music.aggregate.model.PlaylistGroupItem;
import mobi.quarador.music.aggregate.model.PlaylistStore;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.HeaderEvent;
import mobi.quarador.music.standard.auth.LoginManager;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;

public final class PlaylistAdapter extends BaseExpandableListAdapter {
    /**
     * Group keys in display order, copied from childrenByGroup's key set so index i here names the
     * same group as index i of that key set.
     */
    private List<String> groupKeys;
    /**
     * Insertion-ordered map from group key to its songs; it may start with the default key mapped
     * to an empty list.
     */
    private Map<String, List<PlaylistGroupItem>> childrenByGroup;
    /**
     * The flat list most recently accepted by setData.
     */
    List<PlaylistGroupItem> songs;
    private LayoutInflater inflater;
    /**
     * Set from outside; together with PlaylistManager's loading state it shows the spinner on
     * group 0.
     */
    public boolean loading;
    public Context context;
    /**
     * Images are cached on disk but not in memory.
     */
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    /**
     * Key of an empty placeholder group, shown under the artistName string, which is inserted
     * first when no song's album name contains that string.
     */
    private final String defaultGroupKey = "no_album_default";

    public PlaylistAdapter(Context context, List<PlaylistGroupItem> songs) {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageForEmptyUri(R.drawable.sound_cloud_icon);
        optionsBuilder.showImageOnFail(R.drawable.sound_cloud_icon);
        optionsBuilder.cacheInMemory(false);
        optionsBuilder.cacheOnDisk(true);
        // Decodes with an integer subsample factor, so large covers are shrunk to about the view
        // size instead of being decoded at full size.
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
        optionsBuilder.considerExifParams(true);
        // RGB_565 uses two bytes per pixel instead of four, with no alpha channel.
        imageOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        // context must be assigned before setData, which uses it for the inflater and for the
        // artistName string.
        this.context = context;
        setData(songs);
    }

    public final void setData(List<PlaylistGroupItem> songs) {
        // A null list leaves the previous grouping and song list in place.
        if (songs == null)
        {
            return;
        }
        try {
            this.songs = songs;
            inflater = LayoutInflater.from(context);
            // Consecutive songs of the same package form one group, keyed by the album name of its last song
            Map<String, List<PlaylistGroupItem>> synchronizedMap = Collections.synchronizedMap(new LinkedHashMap<String, List<PlaylistGroupItem>>());
            List<PlaylistGroupItem> list = new ArrayList<PlaylistGroupItem>();
            String currentPkg = "";
            boolean hasSpecialPackage = false;
            String albumName = "";
            String packageName;

            // The loop's update step sets currentPkg to the song just handled, so each song is
            // compared with the one before it.
            for (Iterator<PlaylistGroupItem> iterator = songs.iterator(); iterator.hasNext(); currentPkg = packageName) {
                PlaylistGroupItem song = iterator.next();
                packageName = song.packageName;
                // On the first song currentPkg is still empty, so it takes that song's package and
                // the first run starts there.
                if (TextUtils.isEmpty(currentPkg)) {
                    currentPkg = packageName;
                }
                // Trace: songs (A, album x), (A, y), (B, z), (A, y) give run [1,2] under y, run
                // [3] under z, and run [4] appended under y, which yields y=[1,2,4] and then
                // z=[3].
                if (!packageName.equals(currentPkg)) {
                    // A finished run is stored under the album name of its last song. A later run
                    // with the same album name is appended to the earlier one's group.
                    putRun(synchronizedMap, albumName, list);
                    list = new ArrayList<PlaylistGroupItem>();
                }
                list.add(song);
                albumName = song.albumName;
                // Any song whose album name contains the app's artistName string suppresses the
                // placeholder group.
                if (albumName.contains(context.getString(R.string.artistName))) {
                    hasSpecialPackage = true;
                }
            }

            // Skipping an empty input avoids storing an empty run under the initial empty album
            // name; then the only possible group is the placeholder.
            if (!songs.isEmpty()) {
                putRun(synchronizedMap, albumName, list);
            }
            // A fresh map is filled in order, so the placeholder, when present, is inserted first
            // and becomes group 0 ahead of every album group.
            this.childrenByGroup = Collections.synchronizedMap(new LinkedHashMap<String, List<PlaylistGroupItem>>());
            if (!hasSpecialPackage) {
                this.childrenByGroup.put(defaultGroupKey, new ArrayList<PlaylistGroupItem>());
            }
            this.childrenByGroup.putAll(synchronizedMap);
            // groupKeys is rebuilt from the same key set, so getGroup and getChild agree on
            // positions.
            this.groupKeys = new ArrayList<String>();
            this.groupKeys.addAll(this.childrenByGroup.keySet());
        } catch (Exception ex) {
            Log.e("ExpandableAdapter", "setData: Exception ", ex);
        }
    }

    /**
     * When the key is new, the run list itself is stored rather than copied, so later merges
     * append into it; the caller therefore starts a fresh list after every call.
     */
    private static void putRun(Map<String, List<PlaylistGroupItem>> map, String key, List<PlaylistGroupItem> run) {
        List<PlaylistGroupItem> existing = map.get(key);
        if (existing != null) {
            existing.addAll(run);
        } else {
            map.put(key, run);
        }
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final Object getChild(int position, int childPosition) {
        Object obj = null;
        if (!this.childrenByGroup.isEmpty()) {
            // The group is found by position in the map's key order, for example position 1 maps
            // to the second key inserted; an empty group such as the placeholder yields null.
            List<PlaylistGroupItem> children = this.childrenByGroup.get(this.childrenByGroup.keySet().toArray()[position]);
            if (!children.isEmpty()) {
                obj = children.get(childPosition);
            }
        }
        return obj;
    }

    @Override
    public final long getChildId(int position, int childPosition) {
        // A child's id is just its index in its group; for example, the third song gives 2.
        return childPosition;
    }

    @Override
    public final boolean isChildSelectable(int position, int childPosition) {
        return true;
    }

    @Override
    public final View getChildView(int position, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        ChildViewHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.playlist_child, parent, false);
            holder = new ChildViewHolder();
            holder.selectIcon = (ImageView) view.findViewById(R.id.child_select);
            holder.selectLayout = (RelativeLayout) view.findViewById(R.id.child_select_layout);
            holder.icon = (ImageView) view.findViewById(R.id.child_icon);
            holder.titleText = (TextView) view.findViewById(R.id.child_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildViewHolder) view.getTag();
            // A recycled row may still show the previous song's image, so it is cleared before the
            // new image loads.
            holder.icon.setImageResource(0);
        }

        PlaylistGroupItem playlistItem = (PlaylistGroupItem) getChild(position, childPosition);
        holder.selectIcon.setVisibility(View.VISIBLE);

        // Playing songs get the playing marker and a bold title. Only rows that are not playing
        // get the select click handler.
        if (playlistItem.playing) {
            holder.selectIcon.setBackgroundResource(R.drawable.cover_playlist_playing);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_playlist_child_title_playing_text));
            holder.titleText.setTypeface(SysApplication.typeface, Typeface.BOLD);
        } else {
            holder.selectIcon.setBackgroundResource(playlistItem.selected ? R.drawable.cover_playlist_radiobutton_select : R.drawable.cover_playlist_radiobutton);
            holder.selectLayout.setOnClickListener(new SongSelectListener(this, playlistItem));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.color_playlist_child_title_text));
            holder.titleText.setTypeface(SysApplication.typeface, Typeface.NORMAL);
            // Songs of type "3" get a different title colour while no user is logged in.
            if ("3".equals(playlistItem.type) && !LoginManager.getInstance().isLoggedIn()) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.color_fanboard_trophy_small));
            }
        }

        // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned with rows that
        // show it.
        if (!context.getPackageName().equals(playlistItem.packageName) && !playlistItem.playing) {
            holder.selectIcon.setVisibility(View.INVISIBLE);
        }

        String titlePart1 = "";
        String titlePart2 = "";
        // Two spaces separate the lines: "A  B" shows A over B at 11sp, "A" shows one line at
        // 18sp, and in "A  B  C" the C is dropped.
        String[] titleParts = playlistItem.title.split("  ");
        int numLines = titleParts.length;
        if (numLines > 0) {
            titlePart1 = titleParts[0];
            if (numLines > 1) {
                titlePart2 = titleParts[1];
            }
        }

        if (numLines > 1) {
            holder.titleText.setSingleLine(false);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        } else {
            holder.titleText.setSingleLine(true);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        }

        String htmlSuffix = TextUtils.isEmpty(titlePart2) ? "" : "<br>" + titlePart2;
        // Html.fromHtml turns the inserted <br> into a line break, and the title parts are parsed
        // as HTML as well.
        holder.titleText.setText(Html.fromHtml(titlePart1 + htmlSuffix));

        String thumbnailUrl = playlistItem.thumbnailUrl;
        // The icon is chosen in order: a remote thumbnail shows the cover URL with a badge, type
        // "2" shows a bundled drawable, a local thumbnail shows another bundled drawable, and
        // anything else hides the icon.
        boolean isRemote = ImageUtils.isRemoteImage(thumbnailUrl);
        boolean isDefaultType = "2".equals(playlistItem.type);
        boolean isLocal = ImageUtils.isLocalImage(thumbnailUrl);

        if (isRemote) {
            String coverUrl = playlistItem.coverUrl;
            // A missing cover URL and the literal text "null" both fall back to a bundled
            // drawable.
            if (coverUrl == null || "null".equals(coverUrl)) {
                loadImage("drawable://2131231146", holder.icon);
            } else {
                loadImage(coverUrl, holder.icon);
            }
            holder.icon.setVisibility(View.VISIBLE);
        } else if (isDefaultType) {
            imageLoader.displayImage("drawable://2131231025", holder.icon, imageOptions);
            holder.icon.setVisibility(View.VISIBLE);
        } else if (isLocal) {
            imageLoader.displayImage("drawable://2131231150", holder.icon, imageOptions);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The badge is added only when loading completes; on failure the fail image shows without a
     * badge.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        imageLoader.displayImage(imageUrl, imageView, imageOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            // Overlays the SoundCloud badge on the loaded image
            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                Drawable[] layers = {
                    ((ImageView) view).getDrawable(),
                    context.getResources().getDrawable(R.drawable.soundcloud_48)
                };
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                // The badge layer is inset 150 px from the left and top, so it fills the region
                // from there to the bottom-right corner of the image.
                layerDrawable.setLayerInset(1, 150, 150, 0, 0);
                ((ImageView) view).setImageDrawable(layerDrawable);
            }
        });
    }

    @Override
    public final int getChildrenCount(int position) {
        int count = 0;
        // Returns 0 before any setData has succeeded, as well as when no groups exist.
        if (this.childrenByGroup != null && !this.childrenByGroup.isEmpty()) {
            count = this.childrenByGroup.get(this.childrenByGroup.keySet().toArray()[position]).size();
        }
        return count;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        // Returns the raw key string, meaning an album name or the placeholder key.
        return this.groupKeys.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        int count;
        // groupKeys stays null until setData completes once, so the list starts out with no
        // groups.
        if (this.groupKeys == null) {
            count = 0;
        } else {
            count = this.groupKeys.size();
        }
        return count;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public static void showSyncDialog(Context context) {
        boolean currentlyLoading = PlaylistManager.getInstance().isLoading();
        // Nothing is shown while PlaylistManager reports loading, so the sync dialog appears only
        // when idle.
        if (!currentlyLoading) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.playlist_sync_dialog, null);
            dialogBuilder.setView(dialogView);
            ImageView syncIcon = (ImageView) dialogView.findViewById(R.id.sync_icon);
            // Tints the dialog icon by multiplying its colours with main_color.
            syncIcon.getDrawable().setColorFilter(context.getResources().getColor(R.color.main_color), PorterDuff.Mode.MULTIPLY);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            LinearLayout syncNowButton = (LinearLayout) dialogView.findViewById(R.id.sync_now_region);
            SyncDialogClickListener listener = new SyncDialogClickListener(alertDialog);
            syncNowButton.setOnClickListener(listener);
        }
    }

    /**
     * Steps run in this order: close the dialog, open the playlist drawer through the event bus,
     * and scroll the feed to the top. Without a network it then only shows a toast; otherwise it
     * prepares the sync and clears the current package's files. The analytics events are sent in
     * both cases.
     */
    static final void onSyncNowClicked(AlertDialog dialog) {
        dialog.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new HeaderEvent(EventType.playlistDrawerOpen));
        // Requires FeedManager.holder to already hold the feed's list view.
        FeedManager.holder.listView.smoothScrollToPosition(0);
        PlaylistManager playlistManager = PlaylistManager.getInstance();
        SysApplication app = SysApplication.getInstance();
        if (!app.isNetworkAvailable()) {
            ToastUtils.makeText(playlistManager.context, R.string.err_no_internet, 1).show();
        } else {
            PlaylistManager.prepareSync();
            playlistManager.setSyncing(true);
            // Delete the downloaded songs and lyrics of the current package
            PlaylistStore store = PlaylistStore.getInstance();
            List<PlaylistGroupItem> items = store.items;
            String currentPackageName = store.currentPackageName;
            // Only items whose package equals the store's current package are touched; null or
            // empty paths are skipped.
            for (PlaylistGroupItem item : items) {
                if (currentPackageName.equals(item.packageName)) {
                    String filePath = item.filePath;
                    if (!TextUtils.isEmpty(filePath)) {
                        boolean deleted = new File(filePath).delete();
                        String logMsg = "removePackageRealSongs - song - deleted: " + deleted + ", filePath: " + filePath;
                    }
                    String lyricPath = item.lyricPath;
                    if (!TextUtils.isEmpty(lyricPath)) {
                        boolean deleted = new File(lyricPath).delete();
                        String logMsg = "removePackageRealSongs - lyric - deleted: " + deleted + ", lyricPath: " + lyricPath;
                    }
                }
            }
            // Loading is raised after the files are removed; getGroupView reads this state to show
            // the spinner on group 0.
            playlistManager.setLoading(true);
        }
        // Logged and flushed whether or not a network was available.
        AmplitudeTracker.logEvent("sync_now", "1");
        AmplitudeTracker.logPlaylistEvent("MUSIC_PLAYLIST_SYNC", "1");
        AmplitudeTracker.flush();
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final String group = this.groupKeys.get(groupPosition);
        // Keys starting with "Type_" are shown as "My Music", which later switches to the
        // playlist_mymusic text and icon. Group 0 instead takes album_group_name whenever that
        // string is non-empty.
        String displayName = group.startsWith("Type_") ? "My Music" : group;
        boolean isLoadingGroup = false;

        if (groupPosition == 0) {
            isLoadingGroup = PlaylistManager.getInstance().isLoading();
            String albumName = context.getString(R.string.album_group_name);
            if (!TextUtils.isEmpty(albumName)) {
                displayName = albumName;
            }
        }

        LinearLayout groupView = (LinearLayout) inflater.inflate(R.layout.playlist_group, null);
        TextView groupTitle = (TextView) groupView.findViewById(R.id.group_tv);

        // The placeholder key is displayed as the artistName string.
        groupTitle.setText("no_album_default".equals(displayName) ? context.getString(R.string.artistName) : displayName);

        ProgressBar progressBar = (ProgressBar) groupView.findViewById(R.id.playlist_pb);
        // The spinner shows only on group 0, when either this adapter's flag or the manager's
        // loading state is set.
        progressBar.setVisibility(groupPosition == 0 && (this.loading || isLoadingGroup) ? View.VISIBLE : View.GONE);

        ImageView groupImage = (ImageView) groupView.findViewById(R.id.group_image);
        SysApplication sysApp = (SysApplication) context.getApplicationContext();
        // Group images come from the application, keyed by display name. The placeholder falls
        // back to the artist image, and group 0 always ends up with the artist image.
        Map<String, Drawable> groupImages = sysApp.groupImages;

        if ("My Music".equals(displayName)) {
            groupTitle.setText(R.string.playlist_mymusic);
            groupImage.setBackgroundResource(R.drawable.mymusic_icon);
        } else if (groupImages != null) {
            if (groupImages.get(displayName) != null) {
                groupImage.setImageDrawable(groupImages.get(displayName));
            } else if ("no_album_default".equals(displayName)) {
                groupImage.setImageDrawable(groupImages.get(context.getString(R.string.artistName)));
            }
            if (groupPosition == 0) {
                groupImage.setImageDrawable(groupImages.get(context.getString(R.string.artistName)));
            }
        }

        // Assumes the adapter is attached to an ExpandableListView, which is the parent passed in.
        final ExpandableListView expandableListView = (ExpandableListView) parent;
        ImageView toggleButton = (ImageView) groupView.findViewById(R.id.group_indicator_button);
        LinearLayout toggleButtonLayout = (LinearLayout) groupView.findViewById(R.id.group_indicator_button_layout);

        // The placeholder group has no expand toggle; every other group gets one on both the
        // layout and the button, with an icon matching isExpanded.
        if ("no_album_default".equals(displayName)) {
            toggleButtonLayout.setVisibility(View.GONE);
        } else {
            toggleButtonLayout.setVisibility(View.VISIBLE);
            toggleButtonLayout.setOnClickListener(new GroupToggleListener(this, expandableListView, groupPosition));
            toggleButton.setBackgroundResource(isExpanded ? R.drawable.cover_playlist_close : R.drawable.cover_playlist_expand);
            toggleButton.setOnClickListener(new GroupToggleListener(this, expandableListView, groupPosition));
        }

        boolean hasSelectedChild = false;
        int childCount = getChildrenCount(groupPosition);
        // Stops at the first selected song; an empty group skips the loop, so getChild's null is
        // never dereferenced here.
        for (int i = 0; i < childCount; i++) {
            PlaylistGroupItem child = (PlaylistGroupItem) getChild(groupPosition, i);
            if (child.selected) {
                hasSelectedChild = true;
                break;
            }
        }

        ImageButton selectCircle = (ImageButton) groupView.findViewById(R.id.group_select);
        LinearLayout selectCircleLayout = (LinearLayout) groupView.findViewById(R.id.group_select_layout);

        // Only group 0 gets the select-all circle. It starts selected when any of its songs is
        // selected, so a group with one of three songs selected shows it as selected.
        if (groupPosition == 0) {
            selectCircle.setVisibility(View.VISIBLE);
            selectCircle.setSelected(hasSelectedChild);
            selectCircle.setBackgroundResource(hasSelectedChild ? R.drawable.cover_playlist_radiobutton_select : R.drawable.cover_playlist_radiobutton);
            selectCircle.setOnClickListener(new GroupSelectListener(this, selectCircle, groupPosition));
            selectCircleLayout.setOnClickListener(new GroupSelectListener(this, selectCircle, groupPosition));
        } else {
            selectCircle.setVisibility(View.INVISIBLE);
        }

        groupTitle.setOnClickListener(new GroupTitleClickListener(expandableListView, groupPosition));

        return groupView;
    }

    /**
     * Flips the group between expanded and collapsed; toggleGroupExpansion below does the same.
     */
    static final void toggleGroup(ExpandableListView expandableListView, int groupPosition) {
        if (expandableListView.isGroupExpanded(groupPosition)) {
            expandableListView.collapseGroup(groupPosition);
        } else {
            expandableListView.expandGroup(groupPosition);
        }
    }

    static void toggleGroupExpansion(ExpandableListView expandableListView, int groupPosition) {
        if (expandableListView.isGroupExpanded(groupPosition)) {
            expandableListView.collapseGroup(groupPosition);
        } else {
            expandableListView.expandGroup(groupPosition);
        }
    }

    final void setGroupSelected(ImageButton imageButton, int groupPosition) {
        // The button flips first and its new state is copied to every song: if one of three songs
        // is selected, the circle reads selected, and a tap makes it unselected and clears all
        // three.
        imageButton.setSelected(!imageButton.isSelected());
        boolean isSelected = imageButton.isSelected();
        int childCount = getChildrenCount(groupPosition);
        int i = 0;
        while (i < childCount) {
            // Null children are skipped, so the empty placeholder group is left untouched.
            if (getChild(groupPosition, i) != null) {
                ((PlaylistGroupItem) getChild(groupPosition, i)).selected = isSelected;
            }
            i++;
        }
        PlaylistStore.getInstance().dirty = true;
        // The redraw rebuilds the circle from the songs' new flags.
        notifyDataSetChanged();
    }

}
