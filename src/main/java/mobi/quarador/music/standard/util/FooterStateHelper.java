/*
 * Shows a load state in a footer row of a RecyclerView whose adapter is a FeedAdapter2. The
 * three-argument form adds a FeedItem footer when none exists, or updates the existing one, and
 * then scrolls to the adapter's last position. The two-argument form only updates a footer that is
 * already there. With no adapter, or an adapter of another type, neither form changes anything.
 */
package mobi.quarador.music.standard.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import mobi.quarador.music.standard.mainView.comment.FeedAdapter2;
import mobi.quarador.music.standard.mainView.footer.FeedItem;
import mobi.quarador.music.standard.mainView.footer.LoadState;

public final class FooterStateHelper
{

	/**
	 * The RecyclerView must be non-null; a null or finishing activity makes the call do nothing.
	 */
	public static void setFooterState(Activity paramActivity, RecyclerView paramRecyclerView, LoadState paramLoadState)
	{


		if (paramActivity == null) {

		} else {
			boolean finishingFlag = paramActivity.isFinishing();
			if (finishingFlag) {

			} else {
				RecyclerView.Adapter adapter = paramRecyclerView.getAdapter();
				if (adapter == null) {

				} else {
					boolean feedAdapterFlag1 = adapter instanceof FeedAdapter2;
					if (!feedAdapterFlag1) {

					} else {
						FeedAdapter2 feedAdapter = (FeedAdapter2)adapter;
						int itemCount = feedAdapter.wrappedAdapter.getItemCount();
						int count = 12;
						// Acts only once the wrapped adapter holds at least 12 items; with 11,
						// nothing changes, even if a footer already exists.
						if (itemCount < count) {

						} else {
							int size = feedAdapter.footerViews.size();
							if (size > 0) {
								FeedItem feedView = (FeedItem)feedAdapter.getFooterView();
								if (feedView != null) {
									LoadState loadState = paramLoadState;
									feedView.setState(loadState);
								}

								// On NetWorkError the footer's click listener is cleared.
								if (paramLoadState == LoadState.NetWorkError) {
									feedView.setOnClickListener(null);
								}

								// Scrolls on every update, not only when the footer is new.
								int lastPosition = feedAdapter.getItemCount() - 1;
								paramRecyclerView.scrollToPosition(lastPosition);
							} else {
								FeedItem feedView = new FeedItem(paramActivity);
								LoadState loadState = paramLoadState;
								feedView.setState(loadState);
								if (paramLoadState == LoadState.NetWorkError) {
									feedView.setOnClickListener(null);
								}

								feedAdapter.footerViews.add(feedView);
								// The adapter is notified before the scroll, so the added row is
								// counted in getItemCount.
								feedAdapter.notifyDataSetChanged();
								int lastPosition = feedAdapter.getItemCount() - 1;
								paramRecyclerView.scrollToPosition(lastPosition);
							}
						}
					}
				}
			}
		}
	}

	public static void setFooterState(RecyclerView paramRecyclerView, LoadState paramLoadState)
	{
		// Unlike the overload above, this form skips the activity check and the 12-item minimum,
		// never adds a footer and never scrolls.
		RecyclerView.Adapter adapter = paramRecyclerView.getAdapter();

		if (adapter == null) {

		} else {
			boolean feedAdapterFlag1 = adapter instanceof FeedAdapter2;
			if (!feedAdapterFlag1) {

			} else {
				FeedAdapter2 feedAdapterFlag = (FeedAdapter2)adapter;
				if (feedAdapterFlag.footerViews.size() > 0) {
					FeedItem feedView = (FeedItem)((FeedAdapter2)adapter).getFooterView();
					if (feedView != null) {
						feedView.setState(paramLoadState);
					}
				}
			}
		}
	}

}
