/*
 * Builds once and caches a per-device table of pixel sizes, one int per SizeSpec constant.
 * getInstance reads the display metrics and turns them to portrait. The superclass then derives a
 * scale and an aspect ratio from them. A base set of values laid out for a 720-pixel-wide screen
 * fills the sizes array, and one ratio-specific set may overwrite part of it. Every spec then goes
 * through fitSize or fitText, and getSize only reads the result. The order set, override, fit must
 * hold, because setSize writes the slot directly and the ratio branch is chosen from the state
 * computeRatio leaves behind.
 */
package com.elderix.sdk.dimen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.elderix.sdk.net.DeviceInfo;

/**
 * Singleton holding the size table. The constructor is private and the class is final, so
 * getInstance is the only way to get an object.
 */
public final class ScreenLayout2 extends ScreenLayout
{
    /**
     * Created on the first getInstance call and never reset. The metrics read at that moment are
     * used for as long as the class stays loaded, so a later rotation or display change does not
     * refresh them.
     */
    private static ScreenLayout2 instance = null;

    /**
     * Starts with the 720×1280 reference dimensions. getInstance replaces them with the real
     * metrics before any caller can reach the object.
     */
    private ScreenLayout2()
    {
        super();
        this.screenWidth = 720;
        this.screenHeight = 1280;
        // Holds one slot per SizeSpec constant, indexed by ordinal, so every ordinal is in range.
        // A slot that no setSize call fills keeps Java's int default of 0.
        this.sizes = new int[SizeSpec.values().length];
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance. The whole
     * table is filled while the lock is held, so a second caller waits until setup ends. The
     * context is used only on the first call and is ignored after that.
     */
    public static synchronized ScreenLayout2 getInstance(final Context context)
    {
        if (ScreenLayout2.instance == null)
        {
            // Stored in the static field before setup so the code below can reach it through that
            // field. Other getInstance callers cannot see it early, because they are blocked on
            // the same lock.
            ScreenLayout2.instance = new ScreenLayout2();

            // "window" is the Context key for the window service; the cast to WindowManager relies
            // on that key.
            final DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);

            final float density = metrics.density;
            final int widthPixels = metrics.widthPixels;
            final int heightPixels = metrics.heightPixels;
            // Density is stored as read, because it is a single factor and needs no portrait swap.
            instance.density = density;
            instance.screenWidth = widthPixels;
            // Begins with the raw pixel sizes; the swap below changes them only when the device
            // reported a landscape reading.
            instance.screenHeight = heightPixels;
            // always treat the screen as portrait: width is the shorter side
            if (widthPixels > heightPixels)
            {
                // For a 1920×1080 landscape reading, the swap leaves width 1080 and height 1920.
                instance.screenHeight = widthPixels;
                instance.screenWidth = heightPixels;
            }
            // The scale is the shorter side divided by the 720 reference width: 1080 gives 1.5,
            // 720 gives 1.0, and 480 gives about 0.667. Dividing by 720.0 keeps the fraction,
            // whereas integer division would turn 1080/720 into 1.
            instance.scale = instance.screenWidth / 720.0;
            // The device type comes from DeviceInfo's static call, not from the display metrics
            // read above.
            instance.deviceType = DeviceInfo.getDeviceType();
            // Passes the longer side first. The ratio this leaves on the instance selects which
            // override branch below runs, so the call must come before those branches.
            instance.computeRatio(instance.screenHeight, instance.screenWidth);

            // base values, designed for a 720 pixel wide layout
            instance.setSize(SizeSpec.CONTENT_WIDTH, 680);
            // In every set here, CONTENT_HEIGHT and IMAGE_GENERAL_HEIGHT share one value, and
            // G_ENGAGE_WIDTH equals CONTENT_WIDTH. Keep them paired when editing.
            instance.setSize(SizeSpec.CONTENT_HEIGHT, 1220);
            instance.setSize(SizeSpec.IMAGE_GENERAL_HEIGHT, 1220);

            instance.setSize(SizeSpec.G_ENGAGE_WIDTH, 680);
            instance.setSize(SizeSpec.G_ENGAGE_HEIGHT, 120);
            instance.setSize(SizeSpec.G_COUNTDOWN_SIDE_MARGIN, 20);
            instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_SIZE, 28);
            instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_WIDTH, 88);
            instance.setSize(SizeSpec.S2_ROTATE_COUNTDOWN_TEXT_HEIGHT, 44);
            instance.setSize(SizeSpec.G_AUDIO_SIDE_MARGIN, 15);
            instance.setSize(SizeSpec.G_AUDIO_WAVE_HEIGHT, 38);
            instance.setSize(SizeSpec.G_AUDIO_MIN_HEIGHT, 8);
            instance.setSize(SizeSpec.G_AUDIO_MAX_HEIGHT, 32);
            instance.setSize(SizeSpec.G_AUDIO_SHDOW_SIZE, 4);
            instance.setSize(SizeSpec.G_AUDIO_LONG_BAR_WIDTH, 16);
            instance.setSize(SizeSpec.G_AUDIO_TUTORIAL_SIZE, 160);

            // The app image group: APP_IMAGE_HEIGHT is 1100 of the 1220 content height in this
            // base set, and each ratio branch lowers both together.
            instance.setSize(SizeSpec.APP_IMAGE_HEIGHT, 1100);
            instance.setSize(SizeSpec.APP_IMAGE_MASK_HEIGHT, 180);
            instance.setSize(SizeSpec.APP_IMAGE_INSTALL_HEIGHT, 120);
            instance.setSize(SizeSpec.APP_IMAGE_INFO_AREA_HEIGHT, 120);
            instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_WIDTH, 100);
            instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_HEIGHT, 100);
            instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_SIDE_MARGIN, 30);
            instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_MARGIN, 30);
            instance.setSize(SizeSpec.APP_IMAGE_APP_COMMENT_TITLE_TEXT_SIZE, 30);
            instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_WIDTH, 490);
            instance.setSize(SizeSpec.APP_IMAGE_APP_DESC_TEXT_SIZE, 30);
            instance.setSize(SizeSpec.APP_IMAGE_APP_NAME_TEXT_SIZE, 32);
            // In every set, the video border is two pixels wider than the video and its top margin
            // is two pixels smaller. Changing one of these values without the others in the same
            // set breaks that offset.
            instance.setSize(SizeSpec.ROTATE_VIDEO_WIDTH, 640);
            instance.setSize(SizeSpec.ROTATE_VIDEO_HEIGHT, 360);
            instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_SIZE, 140);
            instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_TOP_MARGIN, 372);
            instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_WIDTH, 642);
            instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_HEIGHT, 364);
            instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_MARGIN_TOP, 260);
            instance.setSize(SizeSpec.ROTATE_VIDEO_MARGIN_TOP, 262);

            // Replay and arrive share the same width and height in every set, 280 by 120 here.
            instance.setSize(SizeSpec.REPLAY_WIDTH, 280);
            instance.setSize(SizeSpec.REPLAY_HEIGHT, 120);
            instance.setSize(SizeSpec.ARRIVE_WIDTH, 280);
            instance.setSize(SizeSpec.ARRIVE_HEIGHT, 120);

            instance.setSize(SizeSpec.MARQUEE_PADDING, 15);
            instance.setSize(SizeSpec.MARQUEE_PADDING_RIGHT, 30);
            instance.setSize(SizeSpec.MARQUEE_TEXT_SIZE, 25);
            instance.setSize(SizeSpec.MARQUEE_TAG_WIDTH, 160);
            instance.setSize(SizeSpec.MARQUEE_TAG_HEIGHT, 46);
            instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_LEFT, 25);
            instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_TOP, 12);
            instance.setSize(SizeSpec.MARQUEE_TEXT_WIDTH, 550);

            instance.setSize(SizeSpec.G_SKIP_WIDTH, 130);
            instance.setSize(SizeSpec.G_SKIP_HEIGHT, 100);

            instance.setSize(SizeSpec.REPLAY_TOP_MARGIN, 475);
            instance.setSize(SizeSpec.ARRIVE_TOP_MARGIN, 30);

            // The sponsor icon sizes are set only in this base set. No ratio branch overrides
            // them, so every ratio starts from 150, 60 and 12 before fitting.
            instance.setSize(SizeSpec.AD_SPONSOR_ICON_W, 150);
            instance.setSize(SizeSpec.AD_SPONSOR_ICON_H, 60);
            instance.setSize(SizeSpec.AD_SPONSOR_ICON_MG, 12);

            // PANORAMIC_CLOSE_SIZE likewise has no ratio override, while the two action button
            // sizes below are overridden in every branch.
            instance.setSize(SizeSpec.PANORAMIC_CLOSE_SIZE, 110);
            instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_WIDTH, 480);
            instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_HEIGHT, 240);

            // At most one branch runs and overwrites base values for its ratio. A ratio matching
            // none of the three keeps the base set as it is. Any spec a branch leaves out keeps
            // its base value, since setSize only writes the slot.
            if (instance.ratio == AspectRatio.RATIO_167)
            {
                // This set is roughly 0.95 of the base: 680 becomes 646, 1220 becomes 1160, 120
                // becomes 114 and 1100 becomes 1045.
                instance.setSize(SizeSpec.CONTENT_WIDTH, 646);
                instance.setSize(SizeSpec.CONTENT_HEIGHT, 1160);
                instance.setSize(SizeSpec.IMAGE_GENERAL_HEIGHT, 1160);

                instance.setSize(SizeSpec.G_ENGAGE_WIDTH, 646);
                instance.setSize(SizeSpec.G_ENGAGE_HEIGHT, 114);
                instance.setSize(SizeSpec.G_COUNTDOWN_SIDE_MARGIN, 19);
                instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_SIZE, 26);
                instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_WIDTH, 83);
                instance.setSize(SizeSpec.S2_ROTATE_COUNTDOWN_TEXT_HEIGHT, 41);
                instance.setSize(SizeSpec.G_AUDIO_SIDE_MARGIN, 14);
                instance.setSize(SizeSpec.G_AUDIO_WAVE_HEIGHT, 36);
                instance.setSize(SizeSpec.G_AUDIO_MIN_HEIGHT, 7);
                instance.setSize(SizeSpec.G_AUDIO_MAX_HEIGHT, 30);
                instance.setSize(SizeSpec.G_AUDIO_SHDOW_SIZE, 3);
                instance.setSize(SizeSpec.G_AUDIO_LONG_BAR_WIDTH, 15);
                instance.setSize(SizeSpec.G_AUDIO_TUTORIAL_SIZE, 152);

                instance.setSize(SizeSpec.APP_IMAGE_HEIGHT, 1045);
                instance.setSize(SizeSpec.APP_IMAGE_MASK_HEIGHT, 171);
                instance.setSize(SizeSpec.APP_IMAGE_INSTALL_HEIGHT, 114);
                instance.setSize(SizeSpec.APP_IMAGE_INFO_AREA_HEIGHT, 114);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_WIDTH, 95);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_HEIGHT, 95);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_SIDE_MARGIN, 28);
                instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_MARGIN, 28);
                instance.setSize(SizeSpec.APP_IMAGE_APP_COMMENT_TITLE_TEXT_SIZE, 28);
                instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_WIDTH, 465);
                instance.setSize(SizeSpec.APP_IMAGE_APP_DESC_TEXT_SIZE, 28);
                instance.setSize(SizeSpec.APP_IMAGE_APP_NAME_TEXT_SIZE, 30);
                instance.setSize(SizeSpec.ROTATE_VIDEO_WIDTH, 608);
                instance.setSize(SizeSpec.ROTATE_VIDEO_HEIGHT, 342);
                instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_SIZE, 133);
                instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_TOP_MARGIN, 353);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_WIDTH, 610);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_HEIGHT, 346);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_MARGIN_TOP, 247);
                instance.setSize(SizeSpec.ROTATE_VIDEO_MARGIN_TOP, 249);
                instance.setSize(SizeSpec.MARQUEE_PADDING, 14);
                instance.setSize(SizeSpec.MARQUEE_PADDING_RIGHT, 28);
                instance.setSize(SizeSpec.MARQUEE_TEXT_SIZE, 23);
                instance.setSize(SizeSpec.MARQUEE_TAG_WIDTH, 152);
                instance.setSize(SizeSpec.MARQUEE_TAG_HEIGHT, 43);
                instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_LEFT, 23);
                instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_TOP, 11);
                instance.setSize(SizeSpec.MARQUEE_TEXT_WIDTH, 522);

                instance.setSize(SizeSpec.REPLAY_WIDTH, 266);
                instance.setSize(SizeSpec.REPLAY_HEIGHT, 114);
                instance.setSize(SizeSpec.ARRIVE_WIDTH, 266);
                instance.setSize(SizeSpec.ARRIVE_HEIGHT, 114);
                instance.setSize(SizeSpec.G_SKIP_WIDTH, 123);
                instance.setSize(SizeSpec.G_SKIP_HEIGHT, 95);

                instance.setSize(SizeSpec.REPLAY_TOP_MARGIN, 451);
                instance.setSize(SizeSpec.ARRIVE_TOP_MARGIN, 28);
                instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_WIDTH, 456);
                instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_HEIGHT, 228);
            }
            else if (instance.ratio == AspectRatio.RATIO_16)
            {
                // This set is roughly 0.92 of the base: 680 becomes 624, 1220 becomes 1120, 120
                // becomes 110 and 1100 becomes 1009.
                instance.setSize(SizeSpec.CONTENT_WIDTH, 624);
                instance.setSize(SizeSpec.CONTENT_HEIGHT, 1120);
                instance.setSize(SizeSpec.IMAGE_GENERAL_HEIGHT, 1120);

                instance.setSize(SizeSpec.G_ENGAGE_WIDTH, 624);
                instance.setSize(SizeSpec.G_ENGAGE_HEIGHT, 110);
                instance.setSize(SizeSpec.G_COUNTDOWN_SIDE_MARGIN, 18);
                instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_SIZE, 25);
                instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_WIDTH, 80);
                instance.setSize(SizeSpec.S2_ROTATE_COUNTDOWN_TEXT_HEIGHT, 40);
                instance.setSize(SizeSpec.G_AUDIO_SIDE_MARGIN, 13);
                instance.setSize(SizeSpec.G_AUDIO_WAVE_HEIGHT, 34);
                instance.setSize(SizeSpec.G_AUDIO_MIN_HEIGHT, 7);
                instance.setSize(SizeSpec.G_AUDIO_MAX_HEIGHT, 29);
                instance.setSize(SizeSpec.G_AUDIO_SHDOW_SIZE, 3);
                instance.setSize(SizeSpec.G_AUDIO_LONG_BAR_WIDTH, 14);
                instance.setSize(SizeSpec.G_AUDIO_TUTORIAL_SIZE, 146);

                instance.setSize(SizeSpec.APP_IMAGE_HEIGHT, 1009);
                instance.setSize(SizeSpec.APP_IMAGE_MASK_HEIGHT, 165);
                instance.setSize(SizeSpec.APP_IMAGE_INSTALL_HEIGHT, 110);
                instance.setSize(SizeSpec.APP_IMAGE_INFO_AREA_HEIGHT, 110);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_WIDTH, 91);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_HEIGHT, 91);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_SIDE_MARGIN, 27);
                instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_MARGIN, 27);
                instance.setSize(SizeSpec.APP_IMAGE_APP_COMMENT_TITLE_TEXT_SIZE, 27);
                instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_WIDTH, 449);
                instance.setSize(SizeSpec.APP_IMAGE_APP_DESC_TEXT_SIZE, 27);
                instance.setSize(SizeSpec.APP_IMAGE_APP_NAME_TEXT_SIZE, 29);
                instance.setSize(SizeSpec.ROTATE_VIDEO_WIDTH, 587);
                instance.setSize(SizeSpec.ROTATE_VIDEO_HEIGHT, 330);
                instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_SIZE, 128);
                instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_TOP_MARGIN, 341);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_WIDTH, 589);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_HEIGHT, 334);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_MARGIN_TOP, 238);
                instance.setSize(SizeSpec.ROTATE_VIDEO_MARGIN_TOP, 240);
                instance.setSize(SizeSpec.MARQUEE_PADDING, 13);
                instance.setSize(SizeSpec.MARQUEE_PADDING_RIGHT, 27);
                instance.setSize(SizeSpec.MARQUEE_TEXT_SIZE, 22);
                instance.setSize(SizeSpec.MARQUEE_TAG_WIDTH, 146);
                instance.setSize(SizeSpec.MARQUEE_TAG_HEIGHT, 42);
                instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_LEFT, 22);
                instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_TOP, 11);
                instance.setSize(SizeSpec.MARQUEE_TEXT_WIDTH, 504);

                instance.setSize(SizeSpec.REPLAY_WIDTH, 257);
                instance.setSize(SizeSpec.REPLAY_HEIGHT, 110);
                instance.setSize(SizeSpec.ARRIVE_WIDTH, 257);
                instance.setSize(SizeSpec.ARRIVE_HEIGHT, 110);
                instance.setSize(SizeSpec.G_SKIP_WIDTH, 119);
                instance.setSize(SizeSpec.G_SKIP_HEIGHT, 91);

                instance.setSize(SizeSpec.REPLAY_TOP_MARGIN, 436);
                instance.setSize(SizeSpec.ARRIVE_TOP_MARGIN, 27);
                instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_WIDTH, 440);
                instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_HEIGHT, 220);
            }
            else if (instance.ratio == AspectRatio.RATIO_15)
            {
                // This set is roughly 0.86 of the base: 680 becomes 584, 1220 becomes 1048, 120
                // becomes 103 and 1100 becomes 944.
                instance.setSize(SizeSpec.CONTENT_WIDTH, 584);
                instance.setSize(SizeSpec.CONTENT_HEIGHT, 1048);
                instance.setSize(SizeSpec.IMAGE_GENERAL_HEIGHT, 1048);

                instance.setSize(SizeSpec.G_ENGAGE_WIDTH, 584);
                instance.setSize(SizeSpec.G_ENGAGE_HEIGHT, 103);
                instance.setSize(SizeSpec.G_COUNTDOWN_SIDE_MARGIN, 17);
                instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_SIZE, 24);
                instance.setSize(SizeSpec.G_COUNTDOWN_TEXT_WIDTH, 75);
                instance.setSize(SizeSpec.S2_ROTATE_COUNTDOWN_TEXT_HEIGHT, 37);
                instance.setSize(SizeSpec.G_AUDIO_SIDE_MARGIN, 12);
                instance.setSize(SizeSpec.G_AUDIO_WAVE_HEIGHT, 32);
                instance.setSize(SizeSpec.G_AUDIO_MIN_HEIGHT, 6);
                instance.setSize(SizeSpec.G_AUDIO_MAX_HEIGHT, 27);
                instance.setSize(SizeSpec.G_AUDIO_SHDOW_SIZE, 3);
                instance.setSize(SizeSpec.G_AUDIO_LONG_BAR_WIDTH, 13);
                instance.setSize(SizeSpec.G_AUDIO_TUTORIAL_SIZE, 137);

                instance.setSize(SizeSpec.APP_IMAGE_HEIGHT, 944);
                instance.setSize(SizeSpec.APP_IMAGE_MASK_HEIGHT, 154);
                instance.setSize(SizeSpec.APP_IMAGE_INSTALL_HEIGHT, 103);
                instance.setSize(SizeSpec.APP_IMAGE_INFO_AREA_HEIGHT, 103);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_WIDTH, 85);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_HEIGHT, 85);
                instance.setSize(SizeSpec.APP_IMAGE_APP_ICON_SIDE_MARGIN, 25);
                instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_MARGIN, 25);
                instance.setSize(SizeSpec.APP_IMAGE_APP_COMMENT_TITLE_TEXT_SIZE, 25);
                instance.setSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_WIDTH, 420);
                instance.setSize(SizeSpec.APP_IMAGE_APP_DESC_TEXT_SIZE, 25);
                instance.setSize(SizeSpec.APP_IMAGE_APP_NAME_TEXT_SIZE, 27);
                instance.setSize(SizeSpec.ROTATE_VIDEO_WIDTH, 549);
                instance.setSize(SizeSpec.ROTATE_VIDEO_HEIGHT, 309);
                instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_SIZE, 120);
                instance.setSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_TOP_MARGIN, 319);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_WIDTH, 551);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_HEIGHT, 312);
                instance.setSize(SizeSpec.ROTATE_VIDEO_BORDER_MARGIN_TOP, 223);
                instance.setSize(SizeSpec.ROTATE_VIDEO_MARGIN_TOP, 225);
                instance.setSize(SizeSpec.MARQUEE_PADDING, 12);
                instance.setSize(SizeSpec.MARQUEE_PADDING_RIGHT, 25);
                instance.setSize(SizeSpec.MARQUEE_TEXT_SIZE, 21);
                instance.setSize(SizeSpec.MARQUEE_TAG_WIDTH, 137);
                instance.setSize(SizeSpec.MARQUEE_TAG_HEIGHT, 39);
                instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_LEFT, 21);
                instance.setSize(SizeSpec.MARQUEE_TAG_MARGIN_TOP, 10);
                instance.setSize(SizeSpec.MARQUEE_TEXT_WIDTH, 472);

                instance.setSize(SizeSpec.REPLAY_WIDTH, 240);
                instance.setSize(SizeSpec.REPLAY_HEIGHT, 103);
                instance.setSize(SizeSpec.ARRIVE_WIDTH, 240);
                instance.setSize(SizeSpec.ARRIVE_HEIGHT, 103);
                instance.setSize(SizeSpec.G_SKIP_WIDTH, 111);
                instance.setSize(SizeSpec.G_SKIP_HEIGHT, 85);

                instance.setSize(SizeSpec.REPLAY_TOP_MARGIN, 408);
                instance.setSize(SizeSpec.ARRIVE_TOP_MARGIN, 25);
                instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_WIDTH, 412);
                instance.setSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_HEIGHT, 206);
            }

            // In this fit pass, each spec's ordinal is handed to the superclass once its final
            // base value is in place. The pass must follow every setSize call, because a setSize
            // after it would write an unfitted value straight into the slot.
            instance.fitSize(SizeSpec.CONTENT_WIDTH);
            instance.fitSize(SizeSpec.CONTENT_HEIGHT);
            instance.fitSize(SizeSpec.IMAGE_GENERAL_HEIGHT);
            instance.fitSize(SizeSpec.G_COUNTDOWN_SIDE_MARGIN);
            // Text sizes go through fitText and so take the halveSize path instead of scaleSize.
            // Here that applies to G_COUNTDOWN_TEXT_SIZE, the three APP_IMAGE text sizes and
            // MARQUEE_TEXT_SIZE.
            instance.fitText(SizeSpec.G_COUNTDOWN_TEXT_SIZE);
            instance.fitSize(SizeSpec.G_COUNTDOWN_TEXT_WIDTH);
            instance.fitSize(SizeSpec.S2_ROTATE_COUNTDOWN_TEXT_HEIGHT);
            instance.fitSize(SizeSpec.G_AUDIO_SIDE_MARGIN);
            instance.fitSize(SizeSpec.G_AUDIO_WAVE_HEIGHT);
            instance.fitSize(SizeSpec.G_AUDIO_MIN_HEIGHT);
            instance.fitSize(SizeSpec.G_AUDIO_MAX_HEIGHT);
            instance.fitSize(SizeSpec.G_AUDIO_SHDOW_SIZE);
            instance.fitSize(SizeSpec.G_AUDIO_LONG_BAR_WIDTH);
            instance.fitSize(SizeSpec.G_AUDIO_TUTORIAL_SIZE);
            instance.fitSize(SizeSpec.G_ENGAGE_WIDTH);
            instance.fitSize(SizeSpec.G_ENGAGE_HEIGHT);

            // A new spec needs both a setSize above and a fit call here. Without the fit call, its
            // slot is never passed to scaleSize or halveSize.
            instance.fitSize(SizeSpec.APP_IMAGE_HEIGHT);
            instance.fitSize(SizeSpec.APP_IMAGE_MASK_HEIGHT);
            instance.fitSize(SizeSpec.APP_IMAGE_INSTALL_HEIGHT);
            instance.fitSize(SizeSpec.APP_IMAGE_INFO_AREA_HEIGHT);
            instance.fitSize(SizeSpec.APP_IMAGE_APP_ICON_WIDTH);
            instance.fitSize(SizeSpec.APP_IMAGE_APP_ICON_HEIGHT);
            instance.fitSize(SizeSpec.APP_IMAGE_APP_ICON_SIDE_MARGIN);
            instance.fitSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_MARGIN);
            instance.fitText(SizeSpec.APP_IMAGE_APP_COMMENT_TITLE_TEXT_SIZE);
            instance.fitSize(SizeSpec.APP_IMAGE_APP_INFO_TEXT_WIDTH);
            instance.fitText(SizeSpec.APP_IMAGE_APP_DESC_TEXT_SIZE);
            instance.fitText(SizeSpec.APP_IMAGE_APP_NAME_TEXT_SIZE);

            instance.fitSize(SizeSpec.ROTATE_VIDEO_WIDTH);
            instance.fitSize(SizeSpec.ROTATE_VIDEO_HEIGHT);
            instance.fitSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_SIZE);
            instance.fitSize(SizeSpec.ROTATE_AUDIO_TUTORIAL_TOP_MARGIN);
            instance.fitSize(SizeSpec.ROTATE_VIDEO_BORDER_WIDTH);
            instance.fitSize(SizeSpec.ROTATE_VIDEO_BORDER_HEIGHT);
            instance.fitSize(SizeSpec.ROTATE_VIDEO_BORDER_MARGIN_TOP);
            instance.fitSize(SizeSpec.ROTATE_VIDEO_MARGIN_TOP);

            instance.fitSize(SizeSpec.MARQUEE_PADDING);
            instance.fitSize(SizeSpec.MARQUEE_PADDING_RIGHT);
            instance.fitText(SizeSpec.MARQUEE_TEXT_SIZE);
            instance.fitSize(SizeSpec.MARQUEE_TAG_WIDTH);
            instance.fitSize(SizeSpec.MARQUEE_TAG_HEIGHT);
            instance.fitSize(SizeSpec.MARQUEE_TAG_MARGIN_LEFT);
            instance.fitSize(SizeSpec.MARQUEE_TAG_MARGIN_TOP);
            instance.fitSize(SizeSpec.MARQUEE_TEXT_WIDTH);

            instance.fitSize(SizeSpec.REPLAY_WIDTH);
            instance.fitSize(SizeSpec.REPLAY_HEIGHT);
            instance.fitSize(SizeSpec.ARRIVE_WIDTH);
            instance.fitSize(SizeSpec.ARRIVE_HEIGHT);
            instance.fitSize(SizeSpec.G_SKIP_WIDTH);
            instance.fitSize(SizeSpec.G_SKIP_HEIGHT);

            instance.fitSize(SizeSpec.REPLAY_TOP_MARGIN);
            instance.fitSize(SizeSpec.ARRIVE_TOP_MARGIN);

            // The sponsor and close sizes are fitted from the same base values on every ratio,
            // because no branch overrode them.
            instance.fitSize(SizeSpec.AD_SPONSOR_ICON_W);
            instance.fitSize(SizeSpec.AD_SPONSOR_ICON_H);
            instance.fitSize(SizeSpec.AD_SPONSOR_ICON_MG);

            instance.fitSize(SizeSpec.PANORAMIC_CLOSE_SIZE);
            instance.fitSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_WIDTH);
            instance.fitSize(SizeSpec.PANORAMIC_ACTION_BUTTOM_HEIGHT);
        }

        // On every call after the first, this returns the cached instance without reading the
        // context.
        return ScreenLayout2.instance;
    }

    /**
     * Returns the stored value for spec after fitting; a constant that no setSize wrote returns 0.
     * A null spec throws NullPointerException from ordinal().
     */
    public final int getSize(final SizeSpec spec)
    {
        return this.sizes[spec.ordinal()];
    }

    /**
     * Writes raw values only. It is private and called only during getInstance, so the table does
     * not change once setup returns.
     */
    private void setSize(final SizeSpec spec, final int val)
    {
        this.sizes[spec.ordinal()] = val;
    }

    /**
     * Delegates to the superclass's scaleSize by ordinal; what happens to the slot is defined
     * there.
     */
    private void fitSize(final SizeSpec spec)
    {
        this.scaleSize(spec.ordinal());
    }

    /**
     * Has the same shape as fitSize but routes to halveSize; getInstance uses it only for the five
     * text-size specs.
     */
    private void fitText(final SizeSpec spec)
    {
        this.halveSize(spec.ordinal());
    }
}
