/*
 * Base for the app's screens, keeping SysApplication informed of each activity's lifecycle.
 * Creation adds the activity to the application's list and destruction removes it. Start and stop
 * flip the analytics foreground flag, then call appStateTracker.update(). Resume marks the
 * activity as current and redraws the star count, and subclasses call setupHeader to wire up the
 * shared header bar.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import quarador.android.a601nikitamirzani.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AnalyticsHelper;

public class BaseActivity extends android.support.v4.app.FragmentActivity {
    /**
     * Read from the SysApplication singleton when the activity object is constructed, so it is set
     * before onCreate runs.
     */
    SysApplication application = SysApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the application's list holds an activity only
        // between creation and destruction.
        this.application.addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The foreground flag is set before update() runs, so the tracker is refreshed after the
        // new state is in place; onStop does the same with false.
        AnalyticsHelper.instance.setAppForeground(true);
        this.application.appStateTracker.update();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.instance.setAppForeground(false);
        this.application.appStateTracker.update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.application.currentActivity = this;
        updateHeaderStars();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the application stops listing this activity before the
        // framework tears it down.
        this.application.activities.remove(this);
        super.onDestroy();
    }

    public final void updateHeaderStars() {
        View view = findViewById(R.id.tvHeaderStars);
        // Layouts without tvHeaderStars make findViewById return null, and null instanceof
        // TextView is false, so those screens are skipped without error.
        if (view instanceof TextView) {
            ((TextView) view).setText(this.application.getStars());
        }
    }

    /**
     * Precondition: the current layout must contain every view looked up here, or the casts and
     * setter calls throw on null. The back image and the left header area both lead to
     * onBackPressed, and the middle area opens the star history.
     */
    final void setupHeader(int titleRes) {
        TextView backLabel = (TextView) findViewById(R.id.backpress_pagename);
        backLabel.setText(titleRes);
        this.application.setupCoverLayout(findViewById(R.id.main_cover_layout));
        findViewById(R.id.backpress_image_btn).setOnClickListener(new BackButtonListener(this));
        findViewById(R.id.header_layout_left).setOnClickListener(new HeaderLeftClickListener(this));
        findViewById(R.id.header_layout_middle).setOnClickListener(new HeaderLogoClickListener(this));
        ImageView promo = (ImageView) findViewById(R.id.ivPromotion);
        // The promotion image is hidden and its click listener cleared, so a tap on it does
        // nothing on these screens.
        promo.setVisibility(View.GONE);
        promo.setOnClickListener(null);
    }
}
