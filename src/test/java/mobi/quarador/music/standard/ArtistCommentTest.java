/*
 * Exercises a post's comment screen and the reply screen against the local backend, checking both
 * the server's records and what the screen shows. Before each test the shared singletons are
 * reset, the backend is started and a member with 100 credits is signed in, whose id is kept in
 * me. open builds CommentActivity for a post id and waits until its adapter and post are loaded;
 * send types text and taps send; rowOf finds a message in the adapter and scrolls until that row
 * has a view holder. Results are polled with FeedTestSupport.waitUntil because the screens reach
 * the backend asynchronously.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.swagger.client.feed.model.FeedComment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import example.backend.BackendServer;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.mainView.viewHolder.NotzzCommentViewHolder;
import quarador.android.a601nikitamirzani.R;

/** Post a comment, reply to one, boost yourself from the comment screen, delete your comment, and the cooldown. */
@RunWith(RobolectricTestRunner.class)
public class ArtistCommentTest {
    /**
     * Member id returned by signIn, used to count the superstars this member gave to a post.
     */
    private long me;

    @Before
    public void startBackend() {
        // Reset before starting the backend so no singleton keeps a session or cache from the
        // previous test.
        FeedTestSupport.freshSingletons();
        BackendServer.start();
        me = FeedTestSupport.signIn("google-comments", 100);
    }

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    private CommentActivity open(long postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("postId", postId);
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().visible().get();
        // Both must be set before a test taps send or reads the comment count.
        FeedTestSupport.waitUntil(() -> screen.commentAdapter != null && screen.post != null);
        return screen;
    }

    private void send(CommentActivity screen, String text) {
        screen.editText.setText(text);
        screen.sendButton.performClick();
    }

    @Test
    public void postedCommentReachesServerAndList() throws Exception {
        CommentActivity screen = open(5);
        send(screen, "Hello from a fan");
        // One new comment brings post 5 to a count of 3, so the post starts with 2; the empty
        // input field shows the text was cleared after sending.
        FeedTestSupport.waitUntil(() -> FeedTestSupport.commentsWith(5, "Hello from a fan") == 1);
        FeedTestSupport.waitUntil(() -> screen.post.getCommentCount() == 3);
        assertEquals("", screen.editText.getText().toString());
        // a sticker from the panel (the first Sticker tap, storage allowed) comes back in its row as the picture, with no file name
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The sticker button opens the popup; the test then calls its download listener directly
        // with a sticker, so no real download is awaited.
        screen.articonButton.performClick();
        screen.autoBoostPopup.downloadListener.onArticonDownloaded(FeedTestSupport.sticker("heart_02.png"));
        View row = ((RecyclerView.ViewHolder) rowOf(screen, "heart_02.png")).itemView;
        ImageView picture = row.findViewById(R.id.comment_articon);
        FeedTestSupport.waitUntil(() -> picture.getVisibility() == View.VISIBLE && picture.getDrawable() != null);
        // The row must show the sticker as a picture, and its message text must not contain the
        // file name.
        assertFalse(((TextView) row.findViewById(R.id.comment_message)).getText().toString().contains("heart_02"));
    }

    @Test
    public void boostButtonGivesMyFirstSuperstar() {
        CommentActivity screen = open(5);
        screen.boostButton.performClick();
        // One superstar costs 10 credits here: the member signed in with 100 and ends with 90.
        FeedTestSupport.waitUntil(() -> FeedTestSupport.starsGiven(5, me) == 1 && "1".equals(screen.myStarCountView.getText().toString()));
        assertEquals(90, BackendServer.members.get(me).get("credits").getAsInt());
    }

    @Test
    public void ownCommentCanBeDeleted() {
        CommentActivity screen = open(3);
        send(screen, "Delete me later");
        FeedTestSupport.waitUntil(() -> FeedTestSupport.commentsWith(3, "Delete me later") == 1);
        // The delete control is on the row of the member's own comment; the server count returning
        // to 0 proves the delete reached it.
        rowOf(screen, "Delete me later").deleteLayout.performClick();
        FeedTestSupport.waitUntil(() -> FeedTestSupport.commentsWith(3, "Delete me later") == 0);
    }

    /** The shown row of the comment with this message, scrolled to. */
    private static NotzzCommentViewHolder rowOf(CommentActivity screen, String message) {
        // One-element array so the lambda can write the found position; -1 means not found yet,
        // and when a message appears more than once the last matching row wins.
        int[] position = {-1};
        FeedTestSupport.waitUntil(() -> {
            for (int i = 0; i < screen.commentAdapter.getItemCount(); i++) {
                Object item = screen.commentAdapter.getItem(i);
                // a fan's newest comment shows in the fan's superstar row
                FeedComment comment = item instanceof SuperStarBean ? ((SuperStarBean) item).lastComment
                        : item instanceof FeedComment ? (FeedComment) item : null;
                if (comment != null && message.equals(comment.getContext().getMessage())) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        RecyclerView list = screen.recyclerView;
        // Scroll first: RecyclerView only has view holders for laid-out rows, so
        // findViewHolderForAdapterPosition returns null for an off-screen position.
        list.scrollToPosition(position[0]);
        FeedTestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(position[0]) != null);
        return (NotzzCommentViewHolder) list.findViewHolderForAdapterPosition(position[0]);
    }

    @Test
    public void sameCommentTwiceInARowIsHeldBack() {
        CommentActivity screen = open(1);
        send(screen, "Echo echo");
        // A count of 1 shows the first send landed; the identical second send must be held back
        // while a different text still goes through.
        FeedTestSupport.waitUntil(() -> screen.post.getCommentCount() == 1);
        send(screen, "Echo echo");
        send(screen, "Something new");
        FeedTestSupport.waitUntil(() -> FeedTestSupport.commentsWith(1, "Something new") == 1);
        // Exactly one copy of the repeated text may exist on the server.
        assertEquals(1, FeedTestSupport.commentsWith(1, "Echo echo"));
    }

    @Test
    public void replyToACommentReachesServer() {
        long commentId = 0;
        // Picks the id of the seeded comment whose message is Lovely; if none matches, the id
        // stays 0.
        for (JsonObject c : BackendServer.comments) {
            commentId = "Lovely".equals(c.getAsJsonObject("context").get("message").getAsString()) ? c.get("commentId").getAsLong() : commentId;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReplyActivity.class)
                .putExtra("postId", 5L).putExtra("commentId", commentId);
        CommentReplyActivity screen = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup().visible().get();
        FeedTestSupport.waitUntil(() -> screen.replyAdapter != null);
        screen.editText.setText("Thanks Leo");
        screen.sendButton.performClick();
        // Copied into an effectively final local so the lambda can use it.
        long id = commentId;
        FeedTestSupport.waitUntil(() -> {
            // Iterated while holding the list's lock; the wait ends only once the reply is on the
            // server and the screen has flagged that its replies changed.
            synchronized (BackendServer.replies) {
                for (JsonObject r : BackendServer.replies) {
                    if (r.get("commentId").getAsLong() == id && "Thanks Leo".equals(r.getAsJsonObject("context").get("message").getAsString())) {
                        return screen.isReplyChanged;
                    }
                }
            }
            return false;
        });
    }
}
