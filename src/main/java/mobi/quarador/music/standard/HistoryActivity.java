/*
 * Builds a three-page pager in code with a title strip on top. Page 0 is PurchaseFragment. Pages 1
 * and 2 are both FragmentTab, told apart only by their "key" argument, "redeem" or "purchase".
 * getItem, getCount and getPageTitle must agree on this numbering.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;

import mobi.quarador.music.standard.subview.FragmentTab;
import quarador.android.a601nikitamirzani.R;

/**
 * Credits screen: buy credits (PurchaseFragment), the boost (redeem) history and the purchase
 * history (FragmentTab "redeem" / "purchase"), as pages.
 */
public class HistoryActivity extends BaseActivity {
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        // FragmentPagerAdapter adds its pages into the container with this id and names them from
        // it, so the pager needs a real id.
        pager.setId(R.id.history_pager);
        PagerTabStrip strip = new PagerTabStrip(this);
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        // Added as a child with gravity TOP, so the ViewPager lays the strip out above the pages,
        // using getPageTitle for its labels.
        pager.addView(strip, lp);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new PurchaseFragment();
                FragmentTab tab = new FragmentTab();
                Bundle args = new Bundle();
                // Any position other than 1 gets "purchase"; with getCount at 3, that is only
                // position 2.
                args.putString("key", position == 1 ? "redeem" : "purchase");
                tab.setArguments(args);
                return tab;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.history_tab_buy
                        : position == 1 ? R.string.history_tab_redeem : R.string.history_tab_purchase);
            }
        });
        setContentView(pager);
    }
}
