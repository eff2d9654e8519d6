package mobi.quarador.music.standard.popup;

import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.quarador.music.standard.ArticonActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.download.FileDownloadCallback;

/**
 * Sticker (articon) panel of the comment, reply and upload screens. It sits where the soft
 * keyboard is: it tracks the keyboard through the root view's layout, tells visibilityListener
 * when the keyboard opens or closes, and shows itself over the keyboard area on request. A tapped
 * sticker file goes to downloadListener.
 */
public final class AutoBoostPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    final View rootView;
    final Context context;
    public AutoBoostListener visibilityListener;
    public FileDownloadCallback downloadListener;
    /** True while the soft keyboard is open. */
    public boolean keyboardShown;
    private boolean pendingShow;
    private int keyboardHeight;
    private int panelWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private final List<File> files = new ArrayList<>();

    public AutoBoostPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.context = context;
    }

    /** Builds the panel and starts tracking the keyboard. */
    public void setup() {
        File[] found = stickerDir().listFiles();
        files.clear();
        if (found != null) {
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(ArticonActivity.stickerAdapter(context, files));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (downloadListener != null)
                    downloadListener.onArticonDownloaded(files.get(position));
            }
        });
        setContentView(grid);
        setFocusable(false);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /** Where the app's articon (sticker) files are downloaded: external storage, per app. */
    public static File stickerDir() {
        return new File(Environment.getExternalStorageDirectory() + "/.interchan/stickers" + File.separator + SysApplication.appName);
    }

    public void setPanelSize(int width, int height) {
        panelWidth = width;
        keyboardHeight = height;
    }

    /** Shows the panel over the keyboard area now. */
    public void showPopup() {
        setWidth(panelWidth);
        setHeight(keyboardHeight > 0 ? keyboardHeight : rootView.getHeight() / 3);
        showAtLocation(rootView, android.view.Gravity.BOTTOM, 0, 0);
    }

    /** Shows the panel as soon as the keyboard has opened (or now, if it already is). */
    public void requestShow() {
        if (keyboardShown)
            showPopup();
        else
            pendingShow = true;
    }

    @Override
    public void dismiss() {
        pendingShow = false;
        super.dismiss();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int heightDifference = screenHeight - visible.bottom;
        // More than a fifth of the screen hidden: the soft keyboard is up.
        boolean shown = heightDifference > screenHeight / 5;
        if (shown) {
            keyboardHeight = heightDifference;
            if (!keyboardShown) {
                keyboardShown = true;
                if (visibilityListener != null)
                    visibilityListener.onShow();
            }
            if (pendingShow) {
                pendingShow = false;
                showPopup();
            }
        } else if (keyboardShown) {
            keyboardShown = false;
            if (visibilityListener != null)
                visibilityListener.onDismiss();
        }
    }
}
