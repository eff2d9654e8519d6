/*
 * Builds a test screen entirely in code: a scroll view wrapping a vertical layout that holds rows
 * of a button and a result text, plus two spinners, one of post ids and one of comment ids. Click
 * listeners issue API calls. Their callbacks write the elapsed seconds into the matching result
 * view, refill postIds or commentIds in place, and then notify the adapter that wraps that list.
 * Selecting a spinner item parses its string back into selectedPostId or selectedCommentId. Those
 * ids stay at 0 until the lists have been loaded and an item has been chosen.
 */
package mobi.quarador.music.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.domain.FeedPostBean;

public class APITest extends Activity {

    Spinner postIdSpinner;
    Spinner commentIdSpinner;

    Button getPostsButton;
    Button combineCommentsButton;
    Button commentsButton;
    Button starUserCommentsButton;
    Button repliesButton;
    Button regionCheckButton;

    TextView postsResultView;
    TextView combineResultView;
    TextView commentsResultView;
    TextView starUserResultView;
    TextView repliesResultView;
    TextView regionResultView;

    CheckBox commentFilterBox;

    private Context context;
    private LinearLayout rootLayout;

    ArrayAdapter<String> postIdAdapter;
    ArrayAdapter<String> commentIdAdapter;

    /**
     * Kept index-aligned with postIds: GetPostsClickListener clears both lists and then appends,
     * for each fetched post, one FeedPostBean here and its id string there.
     */
    List<FeedPostBean> posts = new ArrayList<>();
    /**
     * Both ids start at 0 and change only through the two spinner selection listeners.
     */
    long selectedPostId = 0;
    long selectedCommentId = 0;

    /**
     * These lists are handed to the adapters below, and ArrayAdapter keeps the list it was given.
     * They must therefore only be changed in place with clear and add, never reassigned. Callbacks
     * call notifyDataSetChanged after changing them so the spinner redraws.
     */
    List<String> postIds = new ArrayList<>();
    List<String> commentIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);

        ScrollView layout = new ScrollView(context);
        layout.setVerticalScrollBarEnabled(true);
        layout.setHorizontalScrollBarEnabled(false);
        layout.addView(rootLayout);

        setContentView(layout);

        // 0. get posts

        getPostsButton = createButton("Get posts");
        postsResultView = createResultView();
        addRow(getPostsButton, postsResultView);

        // post ID

        postIdSpinner = new Spinner(context);
        postIdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, postIds);
        postIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        postIdSpinner.setAdapter(postIdAdapter);
        // The spinner fills the width and has a fixed height of 35 dp converted to pixels, for
        // example 70 px at density 2.0.
        postIdSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) dpToPx(35)));
        rootLayout.addView(postIdSpinner);

        // 1. combine comments

        commentFilterBox = new CheckBox(context);
        commentFilterBox.setTextSize(16);
        commentFilterBox.setText("CommentId filter : replyCount > 0");
        // Checked by default, so the comment callbacks filter commentIds from the start. They read
        // the box when a response arrives, not when the request is sent.
        commentFilterBox.setChecked(true);
        rootLayout.addView(commentFilterBox);

        combineCommentsButton = createButton("Get combine comments");
        combineResultView = createResultView();
        addRow(combineCommentsButton, combineResultView);

        // 2. comments

        commentsButton = createButton("Get comments");
        commentsResultView = createResultView();
        addRow(commentsButton, commentsResultView);

        // 3. star user comments

        starUserCommentsButton = createButton("Get star user comments");
        starUserResultView = createResultView();
        addRow(starUserCommentsButton, starUserResultView);

        // comment ID

        commentIdSpinner = new Spinner(context);
        commentIdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, commentIds);
        commentIdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        commentIdSpinner.setAdapter(commentIdAdapter);
        commentIdSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) dpToPx(35)));
        rootLayout.addView(commentIdSpinner);

        // 4. replies

        repliesButton = createButton("Get replies");
        repliesResultView = createResultView();
        addRow(repliesButton, repliesResultView);

        // 5. region check

        regionCheckButton = createButton("Region check");
        regionResultView = createResultView();
        addRow(regionCheckButton, regionResultView);

        getPostsButton.setOnClickListener(new GetPostsClickListener(this));

        postIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // postIds holds decimal strings made by String.valueOf of each post id, so
                // Long.valueOf parses back the same number. The position indexes postIds directly.
                selectedPostId = Long.valueOf(postIds.get(position));
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        combineCommentsButton.setOnClickListener(new CombineCommentsClickListener(this));
        commentsButton.setOnClickListener(new CommentsClickListener(this));
        starUserCommentsButton.setOnClickListener(new StarUserCommentsClickListener(this));

        commentIdSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // commentIds holds the strings the comment callbacks added, so the selected one
                // parses back to the numeric comment id.
                selectedCommentId = Long.valueOf(commentIds.get(position));
            }

            public void onNothingSelected(AdapterView<?> parent) { }
        });

        repliesButton.setOnClickListener(new ApiTestClickListener(this));
        regionCheckButton.setOnClickListener(new RequestClickListener(this));
    }

    private float dpToPx(float dip) {
        Resources r = context.getResources();
        float scale = r.getDisplayMetrics().density;
        // density is the dp scale factor. For example, 250 dp at density 1.5 gives 375.0, which
        // callers truncate to int.
        return dip * scale;
    }

    /**
     * Adds exactly the first two views side by side. Passing fewer than two throws
     * ArrayIndexOutOfBoundsException, and any views beyond the second are ignored.
     */
    private void addRow(View... views) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < 2; i++) {
            row.addView(views[i]);
        }

        rootLayout.addView(row);
    }

    private Button createButton(String name) {
        Button button = new Button(context);
        // The fixed 250 dp width keeps the button column the same size in every row, and the
        // result view takes the rest of the row.
        button.setWidth((int) dpToPx(250));
        button.setGravity(Gravity.CENTER);
        button.setText(name);
        button.setTextSize(16);
        button.setAllCaps(false);
        return button;
    }

    private TextView createResultView() {
        TextView tv = new TextView(context);
        // Fills the remaining row width. Its height grows with the text, which callbacks replace
        // with an elapsed time and may extend with " No data".
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        return tv;
    }
}
