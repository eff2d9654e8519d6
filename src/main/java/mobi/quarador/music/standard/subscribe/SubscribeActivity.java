/*
 * Subscription screen. onCreate picks one of three text variants from intent extras, shows the
 * local price and rebuilds the shared billing helper. Companion click handlers start the purchase,
 * and results come back through onActivityResult to SubsManager and then to purchaseListener,
 * which may open a loading dialog and show messages via showDialog. On the fan-feed variants, the
 * close or later actions open a remind dialog that states the remaining free-post quota.
 */
package mobi.quarador.music.standard.subscribe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.util.DialogUtil;
import mobi.quarador.music.standard.util.FabTintUtil;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.SubsManager;
import mobi.quarador.music.standard.util.ViewUtils;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.LoadingDialog;
import mobi.quarador.music.standard.util.listener.PurchaseListener;

public class SubscribeActivity extends Activity {

	private final String tag = getClass().getSimpleName();
	@BindView(R.id.tvSubscribe)
	TextView tvSubscribe;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.tvContent)
	TextView tvContent;
	@BindView(R.id.tvLater)
	TextView tvLater;
	/**
	 * Comes from INTENT_EXTRA_PAGE: 0 is the landing page, 1 is fan-feed with a visible Later
	 * button, 2 is fan-feed without it. Any other value leaves the layout's own text.
	 */
	int page = 0;
	/**
	 * Free posts left, from INTENT_EXTRA_REMAIN_QUOTA. It is shown in the remind dialog and sent
	 * with the confirm-tap event.
	 */
	int remainingQuota;
	/**
	 * Created by purchaseListener on success, and dismissed by the failure, cancel and login
	 * callbacks.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Created with the activity and installed on SubsManager at each purchase launch.
	 */
	PurchaseListener purchaseListener = new SubscribeActivity$2(this);

	/**
	 * Shows a confirm dialog with a fixed title and the given message. The OK button's touch area
	 * is enlarged, and its listener receives the dialog instance.
	 */
	void showDialog(String cancelMsg) {
		AlertDialog.Builder commonBuilder = new AlertDialog.Builder(this);
		View currentView = (LayoutInflater.from(this).inflate(R.layout.common_comfirm_dialog, null));
		commonBuilder.setView(currentView);
		final AlertDialog dialog = commonBuilder.create();
		dialog.setCanceledOnTouchOutside(true);

		TextView tvTitle = currentView.findViewById(R.id.tvTitle);
		TextView tvContent = currentView.findViewById(R.id.tvMessage);
		tvTitle.setText(R.string.subscribe_dialog_title);
		tvContent.setText(cancelMsg);

		TextView btnOk = currentView.findViewById(R.id.tvOk);
		ViewUtils.expandTouchArea(btnOk, 50, 20, 20, 20, this);
		btnOk.setOnClickListener(new SubscribeActivity$3(this, dialog));
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subscribe_activity);
		// Binding must come before any use of the annotated TextViews below.
		ButterKnife.bind(this);

		String price = SubsManager.instance.getLocalPrice();
		TextView tvPrice = findViewById(R.id.tvPrice);
		tvPrice.setText(price);

		tvSubscribe.setTextColor(FabTintUtil.getTintColor());
		tvSubscribe.setOnClickListener(new SubscribeActivity$1(this));

		Intent intent = getIntent();
		if (intent != null) {
			page = intent.getIntExtra("INTENT_EXTRA_PAGE", 0);
			remainingQuota = intent.getIntExtra("INTENT_EXTRA_REMAIN_QUOTA", 0);
			// Extras are removed after reading, so a later read of the same intent falls back to
			// the default of 0 for both.
			intent.removeExtra("INTENT_EXTRA_PAGE");
			intent.removeExtra("INTENT_EXTRA_REMAIN_QUOTA");
		}

		if (page == 0) {
			// The artist name is wrapped in line breaks and bold tags, and the whole title is
			// parsed as HTML.
			tvTitle.setText(Html.fromHtml(getString(R.string.subscribe_landing_title, "<br/><b>" + getString(R.string.artistName) + "</b><br/>")));
			tvLater.setVisibility(View.INVISIBLE);
		} else if (page == 1) {
			tvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.SuperfanFanFeedPromoteTitle),
					getResources().getString(R.string.artistName))));
			tvContent.setText(String.format(getString(R.string.SuperfanFanFeedPromoteText),
					getString(R.string.FanFeed), getString(R.string.CurrencyBasic)));
			tvLater.setVisibility(View.VISIBLE);
		} else if (page == 2) {
			tvTitle.setText(Html.fromHtml(String.format(getResources().getString(R.string.SuperfanFanFeedPromoteTitle),
					getResources().getString(R.string.artistName))));
			tvContent.setText(String.format(getString(R.string.SuperfanFanFeedPromoteText),
					getString(R.string.FanFeed), getString(R.string.CurrencyBasic)));
			tvLater.setVisibility(View.INVISIBLE);
		}

		// Recreate the billing helper with the manager's own context
		SubsManager subsManager = SubsManager.instance;
		// The old helper is disposed, then a new one is built from the manager's context and key.
		// Setup runs asynchronously with no listener, so a purchase tap made before setup finishes
		// may fail and only be logged by the click handlers.
		subsManager.dispose();
		subsManager.helper = new IabHelper(subsManager.context, subsManager.context.getString(R.string.base64EncodedPublicKey));
		subsManager.helper.enableDebugLogging(false);
		subsManager.helper.startSetup(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to SubsManager without filtering by request code.
		boolean handleResult = SubsManager.handleActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs on every back press, including the one made from clickClose.
		ConfigStore.getInstance().values.put(1, 1);
	}

	@Override
	protected void onResume() {
		AmplitudeTracker.getInstance().onActivityResumed();
		super.onResume();
	}

	@OnClick(R.id.btnClose)
	public void clickClose(View view) {
		// Only page 1 intercepts close with the remind dialog. Pages 0 and 2 simply go back.
		if (page == 1) {
			showRemindDialog();
		} else {
			onBackPressed();
		}
	}

	@OnClick(R.id.tvLater)
	public void clickLater(View view) {
		showRemindDialog();
	}

	private void showRemindDialog() {

		String msg;
		// Quotas above 1 use the plural string, and 1, 0 or lower use the singular one. For
		// example, 3 gives the plural text and 1 the singular.
		if (remainingQuota > 1) {
			msg = String.format(getResources().getString(R.string.SuperfanNFreePostAlertMul), remainingQuota);
		} else {
			msg = String.format(getResources().getString(R.string.SuperfanNFreePostAlert), remainingQuota);
		}

		// The title is empty. The buttons are remind-later and then yes, and SubscribeActivity$4
		// handles both.
		DialogUtil.showTwoButtonDialogWithTitle(this, "", msg, getResources().getString(R.string.SuperfanFanFeedRemindMeLater), getResources().getString(R.string.upload_dialog_button_yes), new SubscribeActivity$4(this));
	}

}
