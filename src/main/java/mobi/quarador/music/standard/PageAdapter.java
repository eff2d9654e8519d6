/*
 * Pager adapter that shows one prebuilt view per ArticonPage, adding it to the pager on
 * instantiate and removing it on destroy; the view itself serves as the page key.
 */
package mobi.quarador.music.standard;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import mobi.quarador.music.standard.articon.ArticonPage;

final class PageAdapter extends PagerAdapter {
    List<ArticonPage> items;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        // A page whose view is null adds nothing and returns null as its key.
        View view = (items.get(i)).view;
        if (view != null) {
            viewgroup.addView(view, 0);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View)obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return obj == view;
    }
}
