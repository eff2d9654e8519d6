/*
 * Adapts the shared purchase product list to list rows, each showing the product description and a
 * button with either the purchasing label or a price. PurchaseFragment owns the list, and its
 * display width sets the row height. Rows are recycled through a PurchaseViewHolder stored as the
 * view tag, so the child views are looked up only when a row is first inflated.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

import java.util.List;

import mobi.quarador.music.standard.domain.PurchaseBean;

final class PurchaseAdapter extends BaseAdapter {

	private Context context;
	private List<PurchaseBean> products;

	final PurchaseFragment adapterProduct;

	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	/**
	 * products is the fragment's own list, kept by reference and not copied, so the fragment's
	 * later clear, addAll and remove calls show up after notifyDataSetChanged.
	 */
	PurchaseAdapter(PurchaseFragment adapterProduct, Context context, List products) {
		this.adapterProduct = adapterProduct;
		this.context = context;
		this.products = products;
	}
	
	@Override
	public int getCount() {
		return products.size();
	}

	public PurchaseBean getProduct(int position) {
		return products.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PurchaseViewHolder holder;

		if(convertView==null) {
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.purchase_listview_row, parent, false);
			
			ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
			holder = new PurchaseViewHolder(this);
			
			// Row height is 10.6% of the display width, truncated to an int: a width of 1080 gives
			// 114.
			layoutParams.height = (int) (adapterProduct.displayWidth * 0.106);
			convertView.setLayoutParams(layoutParams);
			
			holder.title = (TextView) convertView.findViewById(R.id.purchase_text);
			holder.actionButton = (Button) convertView.findViewById(R.id.purchase_imagebtn);

			convertView.setTag(holder);
		}
		else {
			holder = (PurchaseViewHolder) convertView.getTag();
		}

		final PurchaseBean product = getProduct(position);
		holder.title.setText(product.description);
		if (product.purchasing) {
			holder.actionButton.setText(R.string.iap_purchasing);
		} else {
			String s;
			// With both a currency and a local price, the currency code is moved to the front:
			// currency "EUR" and local price "EUR1.99" give "EUR 1.99". replaceFirst treats the
			// currency as a regular expression and leaves the price unchanged when it does not
			// contain it, so the code is then only prefixed. Without both values, priceUSD is
			// shown instead.
			if (!TextUtils.isEmpty(product.currency) && !TextUtils.isEmpty(product.localPrice)) {
				s = product.localPrice.replaceFirst(product.currency, "");
				s = product.currency + " " + s;
			}
			else {
				s = product.priceUSD;
			}

			holder.actionButton.setText(s);
		}

		return convertView;
	}
}
