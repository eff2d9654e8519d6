package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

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
        grid.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, stickers));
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
