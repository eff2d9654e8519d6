/*
 * Hosts a handle and a content view that slide between the bottom of this view and topOffset.
 * onFinishInflate finds both children, makes a tap on the handle toggle the drawer and hides them.
 * open and close change state at once, while animateOpen and animateClose slide both children by
 * translationY over DURATION ms and call the listener when the content's animation ends. Layout
 * always places the handle at topOffset with the content directly below it, filling the rest of
 * the height. Translation only moves that laid-out position on screen.
 */
package mobi.quarador.music.standard.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import quarador.android.a601nikitamirzani.R;

/**
 * The playlist drawer of the main screen: a handle (child @id/handle) and a content view (child
 * @id/content) that slide up from the bottom to topOffset when opened and back down when closed.
 * Tapping the handle toggles it.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {
    private static final int DURATION = 250;

    public boolean opened;
    private View handle;
    private View content;
    private int topOffset;
    private AppBarExpandListener openListener;
    private AppBarCollapseListener closeListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(R.id.handle);
        content = findViewById(R.id.content);
        // Every other method dereferences handle and content, so a layout without both children
        // fails here rather than later.
        if (handle == null || content == null) {
            throw new IllegalArgumentException("the drawer needs children @id/handle and @id/content");
        }
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                animateToggle();
            }
        });
        // The drawer starts closed: the handle is invisible but keeps its space, and the content
        // is gone.
        setChildrenShown(false);
    }

    public void setOnDrawerOpenListener(AppBarExpandListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(AppBarCollapseListener listener) {
        closeListener = listener;
    }

    /** Distance of the opened drawer's top from the top of this view. */
    public void setTopOffset(int offset) {
        topOffset = offset;
        // topOffset feeds both onMeasure and onLayout, so a new value needs a fresh layout pass.
        requestLayout();
    }

    public void animateToggle() {
        if (opened) {
            animateClose();
        } else {
            animateOpen();
        }
    }

    public void open() {
        opened = true;
        setChildrenShown(true);
        // Clears any translation left by animateClose, which ends with the children still pushed
        // down.
        handle.setTranslationY(0);
        content.setTranslationY(0);
        if (openListener != null) {
            openListener.onExpanded();
        }
    }

    public void close() {
        opened = false;
        // Translation is left as it was; animateOpen sets its own start position, and open resets
        // it to 0.
        setChildrenShown(false);
        if (closeListener != null) {
            closeListener.onCollapsed();
        }
    }

    public void animateOpen() {
        // Moving the children by height minus topOffset puts the handle's top at this view's
        // bottom edge. For example, height 1000 and topOffset 200 give 800. The floor of 1 keeps
        // the distance positive before measurement or when topOffset reaches the height.
        int distance = Math.max(getHeight() - topOffset, 1);
        // opened flips when the animation starts, so a tap during the slide reverses direction.
        opened = true;
        setChildrenShown(true);
        handle.setTranslationY(distance);
        content.setTranslationY(distance);
        handle.animate().translationY(0).setDuration(DURATION);
        // Only the content's animation carries the end action, so the listener fires once.
        content.animate().translationY(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.onExpanded();
                }
            }
        });
    }

    public void animateClose() {
        int distance = Math.max(getHeight() - topOffset, 1);
        // The children stay visible while they slide down and are hidden only in the end action.
        opened = false;
        handle.animate().translationY(distance).setDuration(DURATION);
        content.animate().translationY(distance).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setChildrenShown(false);
                if (closeListener != null) {
                    closeListener.onCollapsed();
                }
            }
        });
    }

    private void setChildrenShown(boolean shown) {
        handle.setVisibility(shown ? VISIBLE : INVISIBLE);
        content.setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        // The content takes whatever height is left below the handle, floored at 0. For example,
        // 1000 − 200 − 100 = 700.
        int contentHeight = Math.max(height - topOffset - handle.getMeasuredHeight(), 0);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // For example, topOffset 200 and a 100 px handle place the handle at 200–300 and the
        // content from 300 down.
        int handleBottom = topOffset + handle.getMeasuredHeight();
        handle.layout(0, topOffset, r - l, handleBottom);
        content.layout(0, handleBottom, r - l, handleBottom + content.getMeasuredHeight());
    }
}
