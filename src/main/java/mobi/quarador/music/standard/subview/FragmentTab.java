/*
 * Shows one of two account histories in a list, chosen by the "key" argument. "redeem" fetches
 * boost records from DDBManager and binds them with BoostAdapter. "purchase" posts the account and
 * package name to the /EMS/iaph endpoint and binds the parsed JSON rows with HistoryAdapter.
 * onCreate copies the dimensions, the API client and the static screen width from SysApplication.
 * onCreateView then inflates and binds the views and, only when the network is available, runs an
 * AsyncTask behind a non-cancelable progress dialog. If a list comes back empty, a no-record
 * message for that mode is shown instead.
 */
package mobi.quarador.music.standard.subview;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import quarador.android.a601nikitamirzani.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mobi.quarador.music.api.MembershipApi;
import mobi.quarador.music.dynamodb.DDBManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.util.ApiClient2;
import mobi.quarador.music.standard.util.AppDimensions;
import mobi.quarador.music.standard.util.ResponseCallback;
import mobi.quarador.music.standard.util.UserSession;

import org.json.simple.parser.JSONParser;

public class FragmentTab extends Fragment {

    static final String TAG = FragmentTab.class.getSimpleName();
    @BindView(R.id.history_fragment_listview)
    ListView listView;
    @BindView(R.id.no_record)
    TextView noRecord;

    AppDimensions settings;
    /**
     * Static so both adapters can read it without a fragment reference; it holds whatever the most
     * recent onCreate of any instance stored.
     */
    static int screenWidth;
    ProgressDialog progressDialog;

    ApiClient2 api;

    HistoryAdapter historyAdapter;
    BoostAdapter boostAdapter;

    public FragmentTab() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication app = SysApplication.getInstance();
        settings = app.dimensions;
        api = settings.config;
        screenWidth = settings.width;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string as UTC and reformats it to the minute in the device's
     * default zone. For example, 12:00:30 UTC becomes 14:00 on a UTC+2 device, because the seconds
     * are dropped and the offset is added.
     */
    static String convertToLocalTime (String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            Log.e("FragmentTab", "convertToLocalTime - ParseException");
        }

        //get the default timezone
        TimeZone timeZone = TimeZone.getDefault();
        SimpleDateFormat dfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dfd.setTimeZone(timeZone);
        return dfd.format(date);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no arguments the mode is empty and matches neither branch: no request is made and
        // nothing is bound, though the dialog is still shown and dismissed.
        final String mode;
        if (getArguments() != null) {
            mode = getArguments().getString("key");
        } else {
            mode = "";
        }

        // Kept so the anonymous task can hand the fragment to the adapters and check getActivity
        // on it.
        final FragmentTab self = this;
        View v = inflater.inflate(R.layout.history_fragment_layout,
                container, false);
        ButterKnife.bind(this, v);
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it before onPostExecute does.
        progressDialog.setCancelable(false);
        listView.setDivider(null);

        // Holds only the account; getInput copies it and adds the package name for the purchase
        // request.
        final Map input = new HashMap();
        input.put("account", UserSession.AccountIdProvider.getAccount());

        // Without a network no task runs, so the list stays empty and no no-record text is set.
        if (SysApplication.getInstance().isNetworkAvailable()) {
            // loads either the boost history or the purchase history, depending on mode
            new AsyncTask<Void, Void, List<NotzzActionBean>>() {

                // Gates binding in onPostExecute. In redeem mode it is set right after the query
                // returns. In purchase mode it is set only inside the callback, after a successful
                // parse.
                boolean loaded = false;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog.show();
                }

                @Override
                protected List<NotzzActionBean> doInBackground(Void... params) {
                    // Stays null in purchase mode, because purchase rows go to the purchaseHistory
                    // field rather than the task result.
                    List<NotzzActionBean> mBoostItems = null;
                    if (mode.equals("redeem")) {
                        mBoostItems = DDBManager.instance.querySuperStarBoostHistory();
                        loaded = true;
                    } else if (mode.equals("purchase")) {
                        api.request(ApiClient2.baseUrl + "/EMS/iaph", getInput(input), new ResponseCallback() {
                            @Override
                            public void onResponse(String response) {
                                JSONParser parser = new JSONParser();
                                Object obj = null;
                                try {
                                    obj = parser.parse(response);
                                    // Unchecked cast that expects the top-level JSON to be an
                                    // array of objects; json-simple's JSONArray is a List.
                                    purchaseHistory = (List<Map<String, Object>>) obj;
                                    loaded = true;
                                } catch (org.json.simple.parser.ParseException e) {
                                    Log.e(TAG, "ParseException: " + e);
                                }
                            }
                        });
                    }
                    return mBoostItems;
                }

                @Override
                protected void onPostExecute(List<NotzzActionBean> result) {
                    super.onPostExecute(result);

                    // getActivity is null if the fragment detached while the task ran; in that
                    // case nothing is bound and only the dialog is dismissed.
                    if (loaded && self.getActivity() != null) {
                        if (mode.equals("redeem")) {
                            if (result != null && result.size() > 0) {
                                boostAdapter = new BoostAdapter(self, getActivity().getApplicationContext(), result);
                                // Only boost rows are clickable; the purchase branch sets no
                                // listener.
                                listView.setOnItemClickListener(boostAdapter);
                                listView.setAdapter(boostAdapter);
                            } else {
                                noRecord.setText(R.string.CreditRedemptionNoRecord);
                                noRecord.setVisibility(View.VISIBLE);
                            }
                        } else if (mode.equals("purchase")) {
                            // A null or empty list shows the purchase no-record text.
                            if (purchaseHistory != null && purchaseHistory.size() > 0) {
                                historyAdapter = new HistoryAdapter(self, getActivity().getApplicationContext(), purchaseHistory);
                                listView.setAdapter(historyAdapter);
                            } else {
                                noRecord.setText(R.string.CreditHistoryNoRecord);
                                noRecord.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Runs whatever the outcome. The null check matters because onDestroy clears
                    // the field.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }.execute();
        }

        return v;
    }

    /**
     * Builds the purchase request body from the caller's account plus the package name from
     * MembershipApi.
     */
    private Map getInput(Map params) {
        Map input = new HashMap();
        input.put("account", params.get("account"));
        input.put("packagename", MembershipApi.getInstance().getConvertPackageName());
        return input;
    }

    /**
     * Written by the purchase callback and read in onPostExecute.
     */
    List<Map<String, Object>> purchaseHistory;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed and nulled, so that a task finishing after destruction skips its own dismiss
        // through the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
