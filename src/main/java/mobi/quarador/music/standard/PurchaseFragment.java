/*
 * Lists in-app products and runs the in-app billing flow for them through IabHelper. onCreate
 * takes the product list from the application cache or fetches it with GetAppProductTask, then
 * setupIab connects the helper and queries inventory; the inventory callback fills in local
 * prices, drops unknown SKUs, consumes owned purchases and marks the helper ready. A row tap goes
 * through purchaseAction to checkGetAccount, which launches the purchase flow; a finished purchase
 * is consumed, and a successful consume credits it with the server, reports it and may close the
 * activity. The products list is shared with the adapter, and failures end in showError.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import quarador.android.a601nikitamirzani.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.talmetec.EventParams;
import mobi.quarador.music.aggregate.PermissionCallbacks;
import mobi.quarador.music.aggregate.PermissionHelper;
import mobi.quarador.music.aggregate.PermissionRequest;
import mobi.quarador.music.callback.ApiResultCallback;
import mobi.quarador.music.callback.EscapexApi;
import mobi.quarador.music.callback.listener.PurchaseCallback;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.PurchaseBean;
import mobi.quarador.music.standard.util.ApiClient2;
import mobi.quarador.music.standard.util.AppDimensions;
import mobi.quarador.music.standard.util.IabHelper;
import mobi.quarador.music.standard.util.IabResult;
import mobi.quarador.music.standard.util.Inventory;
import mobi.quarador.music.standard.util.OnIabPurchaseFinishedListener;
import mobi.quarador.music.standard.util.OnIabSetupFinishedListener;
import mobi.quarador.music.standard.util.PurchaseConsumeListener;
import mobi.quarador.music.standard.util.PurchaseOrder;
import mobi.quarador.music.standard.util.QueryInventoryFinishedListener;
import mobi.quarador.music.standard.util.SkuDetails;
import mobi.quarador.music.standard.util.UserSession;
import mobi.quarador.music.standard.util.amplitude.utilities.AmplitudeTracker;
import mobi.quarador.music.standard.util.config.ConfigStore;
import mobi.quarador.music.standard.util.extendobject.ToastUtils;
import mobi.quarador.music.standard.util.listener.DataLoadListener;
import mobi.quarador.music.standard.util.task.GetAppProductTask;

public final class PurchaseFragment extends Fragment implements AdapterView.OnItemClickListener, PermissionCallbacks {
    private static final String TAG = "PurchaseFragment";
    
    SysApplication application;
    AppDimensions appComponent;
	ApiClient2 appSession;
	/**
	 * Screen width from AppDimensions; PurchaseAdapter sizes each row from it.
	 */
	int displayWidth;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	List<PurchaseBean> products = new ArrayList<>();
	PurchaseAdapter adapter;
	/**
	 * Static, so a single helper is shared by every instance; onDestroy disposes and nulls it, and
	 * the callbacks check isHelperMissing so they stop after that.
	 */
	static IabHelper iabHelper;
	/**
	 * Product of the latest purchase attempt; the success report and showError read its
	 * productName.
	 */
	PurchaseBean pendingProduct;
	private boolean created;
	/**
	 * False from setupIab until the inventory query ends, or until setup finds no SKUs to query;
	 * checkGetAccount refuses to buy while it is false.
	 */
	boolean helperReady;
	ProgressDialog progressDialog;

	GetAppProductTask productTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		created = true;
		
		application = (SysApplication)getActivity().getApplicationContext();
		appComponent = application.appDimensions;
		displayWidth = appComponent.width;
		appSession = appComponent.config;
		prefs = appComponent.prefs;
		prefsEditor = prefs.edit();

		// load the intended purchase product list
		List<PurchaseBean> p = SysApplication.getInstance().purchaseProducts;
		// A cached, non-empty list skips the network fetch; its contents are copied into products,
		// which the adapter already shares, so the list object itself is never replaced.
		if (p != null && p.size() > 0) {
			products.clear();
			products.addAll(p);
			setupIab();
		} else {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getActivity());
			}
			progressDialog.show();

			productTask = new GetAppProductTask(new DataLoadListener() {
				@Override
				public void onDataLoaded(List data) {
					// Caches the fetched list on the application so the next fragment created
					// skips this task.
					SysApplication.getInstance().purchaseProducts = (List<PurchaseBean>)data;
					products.clear();
					products.addAll((List<PurchaseBean>)data);
					setupIab();

					dismissDialog(progressDialog);

					// notify data change if the adapter already exists
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onRefresh() {
					dismissDialog(progressDialog);
					// error
					showError(true, getString(R.string.err_iap_get_app_product_fail), "EX-1006", "GetAppProductTask - onFailed");
				}
			});
			productTask.execute(new String[0]);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.purchase_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.purchase_main_list);
        
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        // The adapter wraps the same products list, so later changes to it appear after
        // notifyDataSetChanged.
        adapter = new PurchaseAdapter(this, getActivity(), products);
        listView.setAdapter(adapter);
        
        return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// collect data
		SysApplication.getInstance().eventTracker.logEvent("StarPV");

		ConfigStore.getInstance().values.put(1, 0);
		// Clears every purchasing flag set by an earlier purchaseAction, so those rows show their
		// price again.
		for (PurchaseBean p : products) {
		    p.purchasing = false;
		}
        // Relies on onCreateView having created the adapter, which the fragment lifecycle runs
        // before onResume.
        adapter.notifyDataSetChanged();
	}

	/**
	 * Called only after the inventory query, so products holds only SKUs the store knows. For an
	 * intent whose action is superStarIAP it buys enough hearts to reach star * 10: with star 5
	 * and a stored Hearts of "20", n is 50 - 20 = 30, and the first product in list order with
	 * hearts >= 30 is bought; if none is big enough, the last product is bought. When n <= 0
	 * nothing is bought.
	 */
	public void handleSuperStarIntent() {
		Intent intent = getActivity().getIntent();
		if (intent != null && "superStarIAP".equalsIgnoreCase(intent.getStringExtra("action"))) {
			double n = intent.getIntExtra("star", 0) * 10;
			// Hearts is stored as a string and must parse as a number.
			n -= Double.parseDouble(prefs.getString("Hearts", "0"));
	    	if (n <= 0) {
	    		return;
	    	}
	        int size = products.size();
	        int i;
	        boolean found = false;
	        for (i = 0; i < size; i++) {
	        	PurchaseBean product = products.get(i);
	        	if (product.hearts >= n) {
	        		found = true;
	            	purchaseAction(i);
	                break;
	            }
	        }
	        if (!found) {
	            i = products.size() - 1;
	            purchaseAction(i);
	        }
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		new StringBuilder("onActivityResult(): requestCode ==").append(requestCode).append(", resultCode ==").append(resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The helper gets the first chance at the result so the purchase flow can complete; when
		// the helper is gone, isHelperMissing also reports that through showError.
		if (isHelperMissing() || iabHelper.handleActivityResult(requestCode, resultCode, data)) {
		}
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels a product fetch still in flight so its listener does not run against a destroyed
		// fragment.
		if (productTask != null) {
			productTask.cancel(true);
		}

		try {
			// Disposing and nulling the static helper makes any callback still pending return
			// early through isHelperMissing.
			if (iabHelper != null){
				iabHelper.dispose();
				iabHelper = null;
			}
			dismissDialog(progressDialog);
			progressDialog = null;
		} catch (Exception ex) {
			Log.e(TAG, "onDestroy - Exception - ex: " + ex);
		}

	}

	void setupIab() {
		// Cleared first so a tap during setup shows the connecting toast instead of starting a
		// purchase.
		helperReady = false;
		// Create the helper, passing it our context and the public key to verify signatures with
		iabHelper = new IabHelper(getActivity(), getString(R.string.base64EncodedPublicKey));

		// enable debug logging
		iabHelper.enableDebugLogging(true);

		// Start setup; the specified listener is called once setup completes.
		iabHelper.startSetup(new OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				trace();
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					showError(true, getString(R.string.err_iap_setup_fail), "EX-1001-" + result.response, "startSetup: " + result.response);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (isHelperMissing()) return;
				trace();
				try {
					// IAB is fully set up. Now, let's get an inventory
					// of stuff we own.
					List<String> skuIn = new ArrayList<String>();
					for (PurchaseBean product : products) {
						skuIn.add(product.productName);
					}

					// With no products there is nothing to price, so the helper counts as ready at
					// once; otherwise purchaseListener sets helperReady when the query ends.
					if (skuIn.size() > 0) {
						iabHelper.queryInventoryAsync(skuIn, null, purchaseListener);
					}
					else {
						helperReady = true;
					}
				} catch (Exception e) {
					Log.e(TAG, "initIab(): Exception: " + e);
					showError(false, getString(R.string.err_iap_exception), "EX-1002", "initIAP - exception: " + e);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		purchaseAction(position);
	}

	/**
	 * Row index handed from purchaseAction to checkGetAccount, which takes no arguments.
	 */
	private int selectedIndex;

	@PermissionRequest(100)
    private void checkGetAccount() {
		int index = selectedIndex;
		new StringBuilder("purchaseAction(").append(index).append(")");

		if (helperReady) {
			final PurchaseBean product = products.get(index);
			pendingProduct = product;
			try {
                // A non-cancelable dialog covers the screen until a later callback or showError
                // dismisses it.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.show();

				// The developer payload passed is an empty string.
				iabHelper.launchPurchaseFlow(getActivity(), product.productName, new OnIabPurchaseFinishedListener() {
					@Override
					public void onIabPurchaseFinished(IabResult result, PurchaseOrder purchase) {
						trace();
						new StringBuilder("Purchase finished: ").append(result).append(", purchase: ").append(purchase);

						// if we were disposed of in the meantime, quit.
						if (isHelperMissing()) return;
						if (result.isFailure()) {
							Log.e(TAG, "Error purchasing: " + result);
							// Response -1005 only dismisses the dialog, with no message and no
							// IAPFailure event; any other failure goes through showError.
							if (result.response == -1005) {
								dismissDialog(progressDialog);
							} else {
								showError(false, getString(R.string.err_iap_exception), "EX-1003-" + result.response, "launchPurchaseFlow: " + result.response);
							}
							return;
						}

						trace();

						try {
							// Consuming the purchase lets the same product be bought again, and
							// consumeListener then credits it. If another async call is already
							// running, the exception is only logged and this purchase stays owned
							// until the next inventory query consumes it.
							iabHelper.consumeAsync(purchase, consumeListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							Log.e(TAG, "IabAsyncInProgressException: " + e);
						}

						new StringBuilder("Purchase is ").append(product.productName).append(". Starting consumption.");
						trace();

						// Saves the purchase details that consumeListener's success report reads
						// back from prefs; commit writes them synchronously.
						prefsEditor.putString("purchase_text", String.valueOf(product.hearts));
						String priceUSD = product.priceUSD;
						// Keeps priceUSD from its sixth character on, so priceUSD needs at least
						// five characters; a nine-character value keeps its last four.
						prefsEditor.putString("purchase_charge", priceUSD.substring(5));
						prefsEditor.putString("r_productId", product.productName);
						prefsEditor.commit();
					}
				}, "");
			} catch (Exception ex) {
				Log.e(TAG, "innerPurchaseAction - Exception: " + ex);
				showError(false, getString(R.string.err_iap_exception), "EX-1004", "innerPurchaseAction - exception: " + ex);
			}
		} else {
			// Before the inventory query has finished, a tap only shows this toast.
			ToastUtils.makeText(getActivity(), R.string.iap_connecting, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Flags the row so the adapter shows the purchasing label, then continues in checkGetAccount;
	 * used for row taps and for the superStarIAP auto purchase.
	 */
	private void purchaseAction(int index) {
		selectedIndex = index;
		adapter.getProduct(index).purchasing = true;
		adapter.notifyDataSetChanged();
		checkGetAccount();
	}

	// Tracing hook; intentionally empty.
	static void trace() {
	}

	/**
	 * Null-safe, so callers can pass progressDialog before one has been created.
	 */
	static void dismissDialog(ProgressDialog pd) {
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Runs when the inventory query started in setupIab ends.
	 */
	final QueryInventoryFinishedListener purchaseListener = new QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (isHelperMissing()) return;
			if (result.isFailure()) {
				showError(true, getString(R.string.err_iap_query_inventory_fail), "EX-1007-" + result.response, "queryInventoryFinishedListener: " + result.response);
			}
			else {
				// Iterator.remove lets products with no store details leave the shared list during
				// the loop; removing through the list itself would throw
				// ConcurrentModificationException.
				for (Iterator<PurchaseBean> iter = products.iterator(); iter.hasNext();) {
					PurchaseBean product = iter.next();
					String sku = product.productName;
					SkuDetails skuDetails = inventory.getSkuDetails(sku);

					new StringBuilder("item: ").append(sku).append(", details: ").append(skuDetails);

					if (skuDetails == null) {
						iter.remove();
						continue;
					}

					// Store values replace the defaults, but the existing description is kept when
					// the store's is empty.
					product.currency = skuDetails.currencyCode;
					product.setLocalPrice(skuDetails.price);

					String s = skuDetails.description;
					if (!TextUtils.isEmpty(s)) {
						product.description = s;
					}

					PurchaseOrder purchase = inventory.getPurchase(sku);
					if (purchase != null) { // we need to consume all pending purchases.
						try {
							iabHelper.consumeAsync(purchase, consumeListener);
						} catch (Exception ex) {
							showError(false, getString(R.string.err_iap_exception), "EX-1008", "onQueryInventoryFinished - exception: " + ex);
						}
					}
				}

				// Set even when some consumes failed or every product was dropped.
				helperReady = true;

				adapter.notifyDataSetChanged();

				// Runs here, after prices are known and the list is pruned, so the auto purchase
				// indexes match the rows shown.
				handleSuperStarIntent();
			}
		}
	};

	/** Called when consumption is complete */
	final PurchaseConsumeListener consumeListener =
			new PurchaseConsumeListener() {
				@Override
				public void onConsumeFinished(PurchaseOrder purchase, IabResult result) {
					new StringBuilder("mConsumeFinishedListener = Consumption finished. Purchase: ").append(purchase).append(", result: ").append(result);
					trace();
					if (isHelperMissing()) return;
					if (result.isSuccess()) {
						trace();
                        // Credits the consumed purchase on the server; both callbacks are posted
                        // to the main looper because they touch dialogs, the activity and other
                        // UI.
                        EscapexApi.purchaseCredit(purchase, new ApiResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reports the values the purchase callback saved in prefs;
                                        // pendingProduct is the product of that purchase.
                                        AmplitudeTracker.setUserProperty("Gmail account", UserSession.instance.getAccountEmail());
                                        AmplitudeTracker.setUserProperty("IAPValue", prefs.getString("purchase_charge", "0"));
                                        AmplitudeTracker.setUserProperty("r_price", prefs.getString("purchase_charge", "0"));
                                        AmplitudeTracker.setUserProperty("r_productId", prefs.getString("r_productId", ""));
                                        AmplitudeTracker.setUserProperty("AddingHearts_iap", prefs.getString("purchase_text", "0"));
                                        AmplitudeTracker.setUserProperty("iifp_status", "Y");
                                        AmplitudeTracker.flushUserProperties();
                                        SysApplication.getInstance().eventTracker.logEvent("IAPSuccess", new EventParams().withParam("product_id", pendingProduct.productName));
                                        // Refreshes account data after the credit, with no
                                        // callback.
                                        EscapexApi.queryAccount((PurchaseCallback) null);
                                        dismissDialog(progressDialog);

                                        final PurchaseFragment pageUI = PurchaseFragment.this;
                                        Intent i = pageUI.getActivity().getIntent();
                                        // A superStarIAP request returns RESULT_OK with the
                                        // original intent and closes the activity.
                                        if (i != null && "superStarIAP".equalsIgnoreCase(i.getStringExtra("action"))) {
                                            pageUI.getActivity().setResult(Activity.RESULT_OK, i);
                                            pageUI.getActivity().finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final Object data) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String desp = "";
                                        // Only a String failure payload is shown; any other type
                                        // leaves the detail empty.
                                        if (data instanceof String) {
                                            desp = (String)data;
                                        }
                                        showError(true, getString(R.string.err_iap_get_hearts_fail), "EX-1009 " + desp, "doPurchaseCreditFail: " + desp);
                                    }
                                });
                            }
                        });
                    }
					else {
						showError(true, getString(R.string.err_iap_consume_fail), "EX-1010-" + result.response, "consumeFinishedListener: " + result.response);
					}
					trace();
				}
			};

	/**
	 * Has a side effect: with no helper it calls showError with an empty message, which logs an
	 * IAPFailure event when a product is pending but shows no dialog or toast.
	 */
	boolean isHelperMissing() {
		if (iabHelper == null) {
			showError(false, "", "EX-1005", "isNoHelper");
			return true;
		} else {
			return false;
		}
	}

	// A quick and ugly way to display errors
	void showError(boolean alert, String message, String code, String subCode) {
		// The code is appended to the message, giving text such as "message (EX-1006)".
		final String mm = message + " (" + code + ")";
		
		dismissDialog(progressDialog);

		// subCode goes only into the IAPFailure event, and the event also needs a pending product,
		// so errors before the first purchase attempt are not logged.
		if (!TextUtils.isEmpty(subCode) && pendingProduct != null) {
			String action = "IAPFailure";
			EventParams params = new EventParams().withParam("msg", subCode).withParam("product_id", pendingProduct.productName);
			SysApplication.getInstance().eventTracker.logEvent(action, params);
		}

		// No dialog or toast when the fragment is detached or the activity is finishing, which
		// late callbacks can hit.
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (!TextUtils.isEmpty(message)) {
				if (alert) {
					AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
					b.setMessage(mm);
					b.setNeutralButton("OK", null);
					b.create().show();
				}
				else {
					// The toast uses the application context rather than the activity.
					ToastUtils.makeText(SysApplication.getInstance(), mm, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards permission results to PermissionHelper with this fragment as the callback.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		new StringBuilder("onPermissionsGranted:").append(requestCode).append(":").append(perms.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		new StringBuilder("onPermissionsDenied:").append(requestCode).append(":").append(perms.size());
	}

}
