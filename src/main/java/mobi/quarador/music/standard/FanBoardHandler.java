/*
 * Drives the fan board load on a Handler tied to FanBoardActivity. Message 101 starts a background
 * fetch. Its callback swaps the adapter's items and sends 102 through the activity's
 * messageHandler. The 102 case hides the progress bar and notifies the adapter. Only a weak
 * reference to the activity is kept, so any message that arrives after the activity has been
 * collected is ignored.
 */
package mobi.quarador.music.standard;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import quarador.android.a601nikitamirzani.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.callback.FanListCallback;
import mobi.quarador.music.standard.util.fanboard.FanBoardAdapter;
import mobi.quarador.music.standard.util.model.FanItem;
import mobi.quarador.music.standard.util.task.FanBoardFetchTask;

final class FanBoardHandler extends Handler {
    private WeakReference<FanBoardActivity> activityRef;

    FanBoardHandler(FanBoardActivity activity) {
        activityRef = new WeakReference<FanBoardActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final FanBoardActivity activity = activityRef.get();
        if (activity != null) {
            switch (msg.what) {
            // 101 fetches the list on a new Timer thread with no delay. The callback refills the
            // adapter on this handler's thread, then sends 102.
            case 101:
                String accountId = UserSession.AccountIdProvider.getAccountId();
                FanBoardFetchTask task = new FanBoardFetchTask(accountId, activity.getPackageName(), new FanListCallback() {

                    @Override
                    public void onLoaded(final ArrayList<FanItem> list) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                FanBoardAdapter adapter = activity.fanAdapter;
                                // The list is replaced as a whole, clear then addAll, so an empty
                                // result empties the board.
                                adapter.items.clear();
                                adapter.items.addAll(list);

                                activity.messageHandler.sendEmptyMessage(102);
                            }
                        });
                    }

                });
                Timer timer = new Timer();
                timer.schedule(task, 0);
                break;
            case 102:
                // 更新ListView
                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                // Runs after the items were swapped, so the list redraws with the new data; the
                // progress bar is hidden from then on.
                activity.fanAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    }
}
