package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.quarador.music.standard.popup.AutoBoostPopup;

/**
 * The artist's articon (sticker) page: the downloaded stickers in a grid; a tap shares the sticker
 * to another app. Opened from the header, a deep link (extra stickerFilePath: that sticker is
 * shared at once) or a launcher shortcut (fromDirectShare, extra directShare).
 */
public class ArticonActivity extends Activity {
    /** Set when a launcher shortcut opened the page; cleared when it closes. */
    public static boolean fromDirectShare;

    final List<File> stickers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] found = AutoBoostPopup.stickerDir().listFiles();
        if (found != null) {
            Arrays.sort(found);
            stickers.addAll(Arrays.asList(found));
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        grid.setAdapter(stickerAdapter(this, stickers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                share(stickers.get(position));
            }
        });
        setContentView(grid);

        String path = getIntent().getStringExtra("stickerFilePath");
        if (!TextUtils.isEmpty(path) && new File(path).exists())
            share(new File(path));
    }

    /** A grid adapter that shows each sticker file as its image. */
    public static ArrayAdapter<File> stickerAdapter(Context context, List<File> files) {
        final int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        return new ArrayAdapter<File>(context, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                view.setImageDrawable(Drawable.createFromPath(getItem(position).getPath()));
                return view;
            }
        };
    }

    final void share(File sticker) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sticker));
        startActivity(Intent.createChooser(send, null));
    }

    @Override
    protected void onDestroy() {
        fromDirectShare = false;
        super.onDestroy();
    }
}
