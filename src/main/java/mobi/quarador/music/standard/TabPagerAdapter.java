/*
 * Fragment pager adapter backed by the static MainActivity.fragments list. Through their
 * arguments, the fragments supply the pages along with each tab's label, icon names and page name.
 * setupTabIcons gives every tab a custom view with a state-based icon, its label and, on the
 * Action tab, an optional animated notify dot, and routes taps on the tab's parent view to
 * onNavigationTap. onNavigationTap logs a NavOptionTap event for the page name and, for three of
 * the four names, posts a scroll-to-top event on the EventBus.
 */
package mobi.quarador.music.standard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.event.ActionEvent;
import mobi.quarador.music.standard.event.EventMessage;
import mobi.quarador.music.standard.event.EventType;
import mobi.quarador.music.standard.event.PostEvent;

/**
 * Pager adapter for the main tabs; also builds the custom tab views.
 */
final class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final MainActivity activity;

    TabPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions are indexes into the shared static list, and getCount is that list's size.
        return MainActivity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return MainActivity.fragments.size();
    }

    void setupTabIcons() {
        // Nothing is built while the tab bar is not VISIBLE, so the tabs keep their default views.
        if (activity.tabLayout.getVisibility() != View.VISIBLE) return;

        for (int i = 0, tabCount = activity.tabLayout.getTabCount(); i < tabCount; i++) {
            TabLayout.Tab tab = activity.tabLayout.getTabAt(i);
            if (tab == null) continue;

            View customView = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
            ImageView tabIcon = (ImageView) customView.findViewById(R.id.tab_icon);

            // Pressed, focused and selected states all use the tabFocus bitmap. The empty state
            // set, added last, is the fallback that uses tabNormal. StateListDrawable uses the
            // first entry that matches, so that catch-all must stay after the specific states.
            StateListDrawable stateListDrawable = new StateListDrawable();
            Resources resources = activity.getResources();
            Bitmap normalIcon = BitmapFactory.decodeResource(resources, getTabIconResId(i, true));
            BitmapDrawable pressedDrawable = new BitmapDrawable(resources, normalIcon);
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);

            Bitmap defaultIcon = BitmapFactory.decodeResource(resources, getTabIconResId(i, false));
            BitmapDrawable normalDrawable = new BitmapDrawable(resources, defaultIcon);
            stateListDrawable.addState(new int[]{}, normalDrawable);

            tabIcon.setImageDrawable(stateListDrawable);

            TextView tabText = (TextView) customView.findViewById(R.id.tvTabName);
            // Each fragment's arguments must provide tabName, name, tabFocus and tabNormal.
            tabText.setText(MainActivity.fragments.get(i).getArguments().getString("tabName"));
            tab.setCustomView(customView);

            if (customView != null) {
                String name = MainActivity.fragments.get(i).getArguments().getString("name");
                View notifyView = customView.findViewById(R.id.notify_icon);
                if ("Action".equals(name)) {
                    SysApplication application = SysApplication.getInstance();
                    // The flag is read from preferences only once.
                    if (application.showActionDot == null) {
                        application.showActionDot = PreferenceManager.getDefaultSharedPreferences(application)
                                .getBoolean("isShowActionDot", false);
                    }
                    // showActionDot is a cached Boolean object; it cannot be null at this unboxing
                    // because the block above fills it.
                    if (application.showActionDot) {
                        activity.animateNotifyDot(notifyView);
                    }
                }

                // The parent exists only once setCustomView has attached the custom view to the
                // tab, so this must come after that call. The page name becomes both the parent's
                // tag and its click target.
                View parent = (View) customView.getParent();
                parent.setTag(name);
                parent.setOnClickListener(new TabClickListener(name));
            }
        }
    }

    /**
     * Looks up the fragment's tabFocus or tabNormal argument by name as a drawable in the app's
     * package; getIdentifier returns 0 for an unknown name.
     */
    private int getTabIconResId(int position, boolean selected) {
        String iconName = selected
                ? MainActivity.fragments.get(position).getArguments().getString("tabFocus")
                : MainActivity.fragments.get(position).getArguments().getString("tabNormal");
        return activity.getResources().getIdentifier(iconName, "drawable", activity.getPackageName());
    }

    /**
     * Static so TabClickListener can call it without an adapter. Null or empty names do nothing,
     * and names match case-sensitively, so 'notzz' reaches no case. Each page gets a different
     * event class with scrollToTop: EventMessage for the feed, ActionEvent for activity and
     * PostEvent for the hub. Image only logs.
     */
    static void onNavigationTap(String name) {
        String tag = MainActivity.TAG2;
        if (TextUtils.isEmpty(name)) return;

        switch (name) {
            case "Notzz":
                SysApplication.getInstance().tracker.logEvent("NavOptionTap", new com.talmetec.EventParams().withOptionName("feed"));
                EventBus.getDefault().post(new EventMessage(EventType.scrollToTop));
                break;
            case "Action":
                SysApplication.getInstance().tracker.logEvent("NavOptionTap", new com.talmetec.EventParams().withOptionName("activity"));
                EventBus.getDefault().post(new ActionEvent(EventType.scrollToTop));
                break;
            case "SocialMedia":
                SysApplication.getInstance().tracker.logEvent("NavOptionTap", new com.talmetec.EventParams().withOptionName("hub"));
                EventBus.getDefault().post(new PostEvent(EventType.scrollToTop));
                break;
            case "Image":
                SysApplication.getInstance().tracker.logEvent("NavOptionTap", new com.talmetec.EventParams().withOptionName("player"));
                break;
        }
    }
}
