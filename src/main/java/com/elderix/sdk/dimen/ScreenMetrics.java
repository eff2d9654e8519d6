/*
 * Builds one shared table of pixel sizes, with one int per ViewDimen constant, from the device
 * display on the first request. getInstance reads the display metrics and fixes the long side as
 * the width. It then picks a zoom from the aspect ratio and fills every entry with a design value
 * for a 1280x720 layout. Next it overwrites most entries from one of three band tables, chosen by
 * the inherited ratio field, and finally converts each design value through the inherited scaling
 * helpers. Callers read results through getValue by enum ordinal, and the table is built only in
 * that first synchronized call and never rebuilt.
 */
package com.elderix.sdk.dimen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.elderix.sdk.net.DeviceInfo;

/**
 * Final, with a private constructor, so getInstance is the only way to get an instance. The fields
 * it fills (screenWidth, screenHeight, sizes, density, zoom, scale, ratio) are inherited from
 * ScreenLayout.
 */
public final class ScreenMetrics extends ScreenLayout {
  /**
   * Stays null until the first getInstance call and is never cleared here, so every later call
   * returns this same object.
   */
  private static ScreenMetrics instance = null;

  /**
   * These values are placeholders: getInstance overwrites screenWidth and screenHeight right after
   * construction. The sizes array has one slot per ViewDimen constant, so indexing by ordinal
   * cannot go out of range. Java starts every slot at 0, and getValue returns 0 for any constant
   * that no setValue call here touches.
   */
  private ScreenMetrics() {
    screenWidth = 1280;
    screenHeight = 720;
    sizes = new int[ViewDimen.values().length];
  }

  /**
   * Synchronized on the class, so two threads racing on the first call cannot both build the
   * table. The Context is read only while instance is null. Later calls ignore it, so a different
   * display or a later orientation changes nothing.
   */
  public static synchronized ScreenMetrics getInstance(Context context) {
    if (instance == null) {
      // The DisplayMetrics starts empty, and getMetrics fills widthPixels, heightPixels and
      // density from the default display in its current orientation.
      DisplayMetrics dm = new DisplayMetrics();
      // getSystemService returns Object, hence the cast to WindowManager for WINDOW_SERVICE.
      WindowManager wm = (WindowManager) context
          .getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(dm);
      // The instance is stored before it is filled. Other callers block on the class lock until
      // this method returns, so they receive it only after all the steps below.
      instance = new ScreenMetrics();
      instance.density = dm.density;
      instance.screenWidth = dm.widthPixels;
      instance.screenHeight = dm.heightPixels;
      // the longer side is always treated as the width
      if (dm.widthPixels < dm.heightPixels) {
        // Example: portrait metrics of 1080x1920 swap here to screenWidth 1920 and screenHeight
        // 1080. A landscape 1920x1080 reading keeps its order, so both orientations give the same
        // table. A square display is left as is, because the test is strict.
        instance.screenHeight = dm.widthPixels;
        instance.screenWidth = dm.heightPixels;
      }
      instance.zoom = ((double) instance.screenWidth) / 1280;

      // density, zoom and scale are all in place before the first scaleValue call near the end, so
      // the inherited scaling helpers see the final values of all three.
      instance.scale = DeviceInfo.getBaseScale();
      // computeRatio receives the sides after the swap, with the long side always first. This
      // local result drives only the zoom choice below; the band table further down is picked from
      // the inherited ratio field instead.
      double ratio = instance.computeRatio(instance.screenWidth,
          instance.screenHeight);

      // The thresholds follow the design width of each band over a 720 height. 1202 / 720 is about
      // 1.67, 1152 / 720 is 1.6, and anything narrower uses 1080 / 720 = 1.5. Worked example: a
      // 1920-pixel long side gives zoom = 1920 / 1202 ≈ 1.597 in the first band, 1920 / 1152
      // ≈ 1.667 in the second, and 1920 / 1080 ≈ 1.778 in the last.
      if (ratio >= 1.67f) {
        instance.zoom = ((double) instance.screenWidth) / 1202;
      } else if (ratio >= 1.6D) {
        instance.zoom = ((double) instance.screenWidth) / 1152;
      } else {
        instance.zoom = ((double) instance.screenWidth) / 1080;
      }
 
      // Base pass: every key gets its value for the 1280x720 design. Any key that a band table
      // does not repeat keeps this number.
      instance.setValue(ViewDimen.SCREEN_WIDTH, 1280);
      instance.setValue(ViewDimen.SCREEN_HEIGHT, 720);

      // In the base design, CONTENT is 80 narrower and 46 shorter than 1280x720. Each band instead
      // keeps its content width 40 below its own width: 1202→1162, 1152→1112, 1080→1040.
      instance.setValue(ViewDimen.CONTENT_WIDTH, 1200);
      instance.setValue(ViewDimen.CONTENT_HEIGHT, 674);

      // REPLAY and ARRIVE carry identical widths and heights here and in every band table.
      instance.setValue(ViewDimen.REPLAY_WIDTH, 280);
      instance.setValue(ViewDimen.REPLAY_HEIGHT, 120);

      instance.setValue(ViewDimen.ARRIVE_WIDTH, 280);
      instance.setValue(ViewDimen.ARRIVE_HEIGHT, 120);

      instance.setValue(ViewDimen.G_AUDIO_SIDE_MARGIN, 15);
      instance.setValue(ViewDimen.G_COUNTDOWN_SIDE_MARGIN, 19);
      instance.setValue(ViewDimen.G_COUNTDOWN_BOTTOM_MARGIN, 17);
      instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_SIZE, 26);
      instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_WIDTH, 80);
      instance.setValue(ViewDimen.G_ENGAGE_WIDTH, 300);   
      instance.setValue(ViewDimen.G_ENGAGE_HEIGHT, 140);   

      instance.setValue(ViewDimen.G_AUDIO_WAVE_HEIGHT, 38);
      instance.setValue(ViewDimen.G_AUDIO_MIN_HEIGHT, 8);
      instance.setValue(ViewDimen.G_AUDIO_MAX_HEIGHT, 32);
      instance.setValue(ViewDimen.G_AUDIO_SHDOW_SIZE, 4);
      instance.setValue(ViewDimen.G_AUDIO_LONG_BAR_WIDTH, 16);
      instance.setValue(ViewDimen.G_AUDIO_TUTORIAL_SIZE, 160);

      instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_TOP_MARGIN, 20);
      instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_SIDE_MARGIN, 10);
      instance.setValue(ViewDimen.S2_ROTATE_P_DONE_WIDTH, 140);
      instance.setValue(ViewDimen.S2_ROTATE_P_DONE_HEIGHT, 80);
      // S2_ROTATE_P_ENGAGE matches G_ENGAGE in every table: 300x140 here, then 290x135, 278x129
      // and 260x121 in the bands.
      instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_WIDTH, 300);   
      instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_HEIGHT, 140);   
      instance.setValue(ViewDimen.S2_ROTATE_P_COUNTDOWN_LEFT_MARGIN, 35);

      instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_WIDTH, 720);
      instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_HEIGHT, 140);
      instance.setValue(ViewDimen.APP_IMAGE_MASK_HEIGHT, 180);
      instance.setValue(ViewDimen.APP_IMAGE_SIDE_MARGIN, 30);
      instance.setValue(ViewDimen.APP_IMAGE_INFO_LEFT_MARGIN, 10);
      instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_WIDTH, 100);
      instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_HEIGHT, 100);
      instance.setValue(ViewDimen.APP_IMAGE_INFO_ICON_LEFT_MARGIN, 20);
      instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TITLE_SIZE, 30);
      instance.setValue(ViewDimen.APP_IMAGE_APP_INFO_TEXT_WIDTH, 570);
      instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TEXT_SIZE, 30);
      instance.setValue(ViewDimen.APP_IMAGE_APP_NAME_TEXT_SIZE, 32);
      instance.setValue(ViewDimen.APP_IMAGE_APP_DESC_TEXT_SIZE, 30);
      instance.setValue(ViewDimen.APP_IMAGE_INSTALL_WIDTH, 360);
      instance.setValue(ViewDimen.APP_IMAGE_INSTALL_HEIGHT, 110);

      // APP_VIDEO_INSTALL width and height match APP_IMAGE_INSTALL in every table: 360x110 here,
      // then 348x106, 333x101 and 312x95.
      instance.setValue(ViewDimen.APP_VIDEO_INSTALL_WIDTH, 360);
      instance.setValue(ViewDimen.APP_VIDEO_INSTALL_HEIGHT, 110);
      instance.setValue(ViewDimen.APP_VIDEO_INSTALL_MARGIN, 20);

      instance.setValue(ViewDimen.MARQUEE_PADDING, 15);
      instance.setValue(ViewDimen.MARQUEE_PADDING_RIGHT, 50);
      instance.setValue(ViewDimen.MARQUEE_TEXT_SIZE, 25);
      instance.setValue(ViewDimen.MARQUEE_TAG_WIDTH, 160);
      instance.setValue(ViewDimen.MARQUEE_TAG_HEIGHT, 46);
      instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_LEFT, 25);
      instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_TOP, 12);

      instance.setValue(ViewDimen.G_SKIP_WIDTH, 130);
      instance.setValue(ViewDimen.G_SKIP_HEIGHT, 100);
      
      // No band below overrides this group, so the sponsor icon keeps 150x60 with a margin of 12
      // as its design value on every device.
      instance.setValue(ViewDimen.AD_SPONSOR_ICON_W, 150);
      instance.setValue(ViewDimen.AD_SPONSOR_ICON_H, 60);
      instance.setValue(ViewDimen.AD_SPONSOR_ICON_MG, 12);

      // PANORAMIC_CLOSE_SIZE has no band override. The action button does, and it keeps a 2:1
      // shape in every table: 480x240, 464x232, 444x222, 416x208.
      instance.setValue(ViewDimen.PANORAMIC_CLOSE_SIZE, 110);
      instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_WIDTH, 480);
      instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_HEIGHT, 240);
      
      // Compares the inherited ratio field with ==, not the local double above, against three
      // AspectRatio constants. If it matches none of them, every key keeps its 1280 base value,
      // while zoom still comes from the local thresholds.
      if (instance.ratio == AspectRatio.RATIO_167) {
        // Overrides for the 1202-wide design. Most sizes sit a few percent under the base, for
        // example REPLAY_WIDTH 280→271 and CONTENT_WIDTH 1200→1162.
        instance.setValue(ViewDimen.SCREEN_WIDTH, 1202);
        instance.setValue(ViewDimen.SCREEN_HEIGHT, 720);
        instance.setValue(ViewDimen.REPLAY_WIDTH, 271);
        instance.setValue(ViewDimen.REPLAY_HEIGHT, 116);
        instance.setValue(ViewDimen.ARRIVE_WIDTH, 271);
        instance.setValue(ViewDimen.ARRIVE_HEIGHT, 116);
        instance.setValue(ViewDimen.CONTENT_WIDTH, 1162);
        instance.setValue(ViewDimen.CONTENT_HEIGHT, 652);
        instance.setValue(ViewDimen.G_AUDIO_SIDE_MARGIN, 14);
        instance.setValue(ViewDimen.G_COUNTDOWN_SIDE_MARGIN, 18);
        instance.setValue(ViewDimen.G_COUNTDOWN_BOTTOM_MARGIN, 16);
        instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_SIZE, 25);
        instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_WIDTH, 77);
        instance.setValue(ViewDimen.G_ENGAGE_WIDTH, 290);
        instance.setValue(ViewDimen.G_ENGAGE_HEIGHT, 135);
        instance.setValue(ViewDimen.G_AUDIO_WAVE_HEIGHT, 36);
        instance.setValue(ViewDimen.G_AUDIO_MIN_HEIGHT, 7);
        instance.setValue(ViewDimen.G_AUDIO_MAX_HEIGHT, 30);
        instance.setValue(ViewDimen.G_AUDIO_SHDOW_SIZE, 3);
        instance.setValue(ViewDimen.G_AUDIO_LONG_BAR_WIDTH, 15);
        instance.setValue(ViewDimen.G_AUDIO_TUTORIAL_SIZE, 154);
        instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_TOP_MARGIN, 19);
        instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_SIDE_MARGIN, 9);
        instance.setValue(ViewDimen.S2_ROTATE_P_DONE_WIDTH, 135);
        instance.setValue(ViewDimen.S2_ROTATE_P_DONE_HEIGHT, 77);
        instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_WIDTH, 290);   
        instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_HEIGHT, 135);   
        instance.setValue(ViewDimen.S2_ROTATE_P_COUNTDOWN_LEFT_MARGIN, 33);

        instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_WIDTH, 697);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_HEIGHT, 135);
        instance.setValue(ViewDimen.APP_IMAGE_MASK_HEIGHT, 174);
        instance.setValue(ViewDimen.APP_IMAGE_SIDE_MARGIN, 29);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_LEFT_MARGIN, 9);
        instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_WIDTH, 96);
        instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_HEIGHT, 96);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_ICON_LEFT_MARGIN, 19);
        instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TITLE_SIZE, 29);
        instance.setValue(ViewDimen.APP_IMAGE_APP_INFO_TEXT_WIDTH, 551);
        instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TEXT_SIZE, 29);
        instance.setValue(ViewDimen.APP_IMAGE_APP_NAME_TEXT_SIZE, 30);
        instance.setValue(ViewDimen.APP_IMAGE_APP_DESC_TEXT_SIZE, 29);
        instance.setValue(ViewDimen.APP_IMAGE_INSTALL_WIDTH, 348);
        instance.setValue(ViewDimen.APP_IMAGE_INSTALL_HEIGHT, 106);

        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_WIDTH, 348);
        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_HEIGHT, 106);
        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_MARGIN, 19);

        instance.setValue(ViewDimen.MARQUEE_PADDING, 14);
        instance.setValue(ViewDimen.MARQUEE_PADDING_RIGHT, 48);
        instance.setValue(ViewDimen.MARQUEE_TEXT_SIZE, 24);
        instance.setValue(ViewDimen.MARQUEE_TAG_WIDTH, 154);
        instance.setValue(ViewDimen.MARQUEE_TAG_HEIGHT, 44);
        instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_LEFT, 24);
        instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_TOP, 11);

        instance.setValue(ViewDimen.G_SKIP_WIDTH, 125);
        instance.setValue(ViewDimen.G_SKIP_HEIGHT, 96);

        instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_WIDTH, 464);
        instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_HEIGHT, 232);
      } else if (instance.ratio == AspectRatio.RATIO_16) {
        // Overrides for the 1152-wide design. For example, G_ENGAGE goes from 300x140 to 278x129
        // and CONTENT from 1200x674 to 1112x624.
        instance.setValue(ViewDimen.SCREEN_WIDTH, 1152);
        instance.setValue(ViewDimen.SCREEN_HEIGHT, 720);
        instance.setValue(ViewDimen.REPLAY_WIDTH, 259);
        instance.setValue(ViewDimen.REPLAY_HEIGHT, 111);
        instance.setValue(ViewDimen.ARRIVE_WIDTH, 259);
        instance.setValue(ViewDimen.ARRIVE_HEIGHT, 111);
        instance.setValue(ViewDimen.CONTENT_WIDTH, 1112);
        instance.setValue(ViewDimen.CONTENT_HEIGHT, 624);
        instance.setValue(ViewDimen.G_AUDIO_SIDE_MARGIN, 13);
        instance.setValue(ViewDimen.G_COUNTDOWN_SIDE_MARGIN, 17);
        instance.setValue(ViewDimen.G_COUNTDOWN_BOTTOM_MARGIN, 15);
        instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_SIZE, 24);
        instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_WIDTH, 74);
        instance.setValue(ViewDimen.G_ENGAGE_WIDTH, 278);
        instance.setValue(ViewDimen.G_ENGAGE_HEIGHT, 129);
        instance.setValue(ViewDimen.G_AUDIO_WAVE_HEIGHT, 35);
        instance.setValue(ViewDimen.G_AUDIO_MIN_HEIGHT, 7);
        instance.setValue(ViewDimen.G_AUDIO_MAX_HEIGHT, 29);
        instance.setValue(ViewDimen.G_AUDIO_SHDOW_SIZE, 3);
        instance.setValue(ViewDimen.G_AUDIO_LONG_BAR_WIDTH, 14);
        instance.setValue(ViewDimen.G_AUDIO_TUTORIAL_SIZE, 148);
        instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_TOP_MARGIN, 18);
        instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_SIDE_MARGIN, 9);
        instance.setValue(ViewDimen.S2_ROTATE_P_DONE_WIDTH, 129);
        instance.setValue(ViewDimen.S2_ROTATE_P_DONE_HEIGHT, 74);
        instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_WIDTH, 278);   
        instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_HEIGHT, 129);   
        instance.setValue(ViewDimen.S2_ROTATE_P_COUNTDOWN_LEFT_MARGIN, 32);

        instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_WIDTH, 667);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_HEIGHT, 129);
        instance.setValue(ViewDimen.APP_IMAGE_MASK_HEIGHT, 166);
        instance.setValue(ViewDimen.APP_IMAGE_SIDE_MARGIN, 27);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_LEFT_MARGIN, 9);
        instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_WIDTH, 92);
        instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_HEIGHT, 92);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_ICON_LEFT_MARGIN, 18);
        instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TITLE_SIZE, 27);
        instance.setValue(ViewDimen.APP_IMAGE_APP_INFO_TEXT_WIDTH, 528);
        instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TEXT_SIZE, 27);
        instance.setValue(ViewDimen.APP_IMAGE_APP_NAME_TEXT_SIZE, 29);
        instance.setValue(ViewDimen.APP_IMAGE_APP_DESC_TEXT_SIZE, 27);
        instance.setValue(ViewDimen.APP_IMAGE_INSTALL_WIDTH, 333);
        instance.setValue(ViewDimen.APP_IMAGE_INSTALL_HEIGHT, 101);

        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_WIDTH, 333);
        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_HEIGHT, 101);
        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_MARGIN, 18);

        instance.setValue(ViewDimen.MARQUEE_PADDING, 13);
        instance.setValue(ViewDimen.MARQUEE_PADDING_RIGHT, 46);
        instance.setValue(ViewDimen.MARQUEE_TEXT_SIZE, 23);
        instance.setValue(ViewDimen.MARQUEE_TAG_WIDTH, 148);
        instance.setValue(ViewDimen.MARQUEE_TAG_HEIGHT, 42);
        instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_LEFT, 23);
        instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_TOP, 11);

        instance.setValue(ViewDimen.G_SKIP_WIDTH, 120);
        instance.setValue(ViewDimen.G_SKIP_HEIGHT, 92);

        instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_WIDTH, 444);
        instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_HEIGHT, 222);
      } else if (instance.ratio == AspectRatio.RATIO_15) {
        // Overrides for the 1080-wide design, the narrowest band with the smallest values. For
        // example, G_SKIP goes from 130x100 to 112x86 and CONTENT_HEIGHT drops to 585.
        instance.setValue(ViewDimen.SCREEN_WIDTH, 1080);
        instance.setValue(ViewDimen.SCREEN_HEIGHT, 720);
        instance.setValue(ViewDimen.REPLAY_WIDTH, 242);
        instance.setValue(ViewDimen.REPLAY_HEIGHT, 104);
        instance.setValue(ViewDimen.ARRIVE_WIDTH, 242);
        instance.setValue(ViewDimen.ARRIVE_HEIGHT, 104);
        instance.setValue(ViewDimen.CONTENT_WIDTH, 1040);
        instance.setValue(ViewDimen.CONTENT_HEIGHT, 585);
        instance.setValue(ViewDimen.G_AUDIO_SIDE_MARGIN, 13);
        instance.setValue(ViewDimen.G_COUNTDOWN_SIDE_MARGIN, 16);
        instance.setValue(ViewDimen.G_COUNTDOWN_BOTTOM_MARGIN, 14);
        instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_SIZE, 22);
        instance.setValue(ViewDimen.G_COUNTDOWN_TEXT_WIDTH, 69);
        instance.setValue(ViewDimen.G_ENGAGE_WIDTH, 260);
        instance.setValue(ViewDimen.G_ENGAGE_HEIGHT, 121);
        instance.setValue(ViewDimen.G_AUDIO_WAVE_HEIGHT, 32);
        instance.setValue(ViewDimen.G_AUDIO_MIN_HEIGHT, 6);
        instance.setValue(ViewDimen.G_AUDIO_MAX_HEIGHT, 27);
        instance.setValue(ViewDimen.G_AUDIO_SHDOW_SIZE, 3);
        instance.setValue(ViewDimen.G_AUDIO_LONG_BAR_WIDTH, 13);
        instance.setValue(ViewDimen.G_AUDIO_TUTORIAL_SIZE, 138);
        instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_TOP_MARGIN, 17);
        instance.setValue(ViewDimen.S2_ROTATE_P_AUDIO_SIDE_MARGIN, 8);
        instance.setValue(ViewDimen.S2_ROTATE_P_DONE_WIDTH, 121);
        instance.setValue(ViewDimen.S2_ROTATE_P_DONE_HEIGHT, 69);
        instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_WIDTH, 260);   
        instance.setValue(ViewDimen.S2_ROTATE_P_ENGAGE_HEIGHT, 121);   
        instance.setValue(ViewDimen.S2_ROTATE_P_COUNTDOWN_LEFT_MARGIN, 30);

        instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_WIDTH, 624);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_AREA_HEIGHT, 121);
        instance.setValue(ViewDimen.APP_IMAGE_MASK_HEIGHT, 156);
        instance.setValue(ViewDimen.APP_IMAGE_SIDE_MARGIN, 26);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_LEFT_MARGIN, 8);
        instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_WIDTH, 86);
        instance.setValue(ViewDimen.APP_IMAGE_APP_ICON_HEIGHT, 86);
        instance.setValue(ViewDimen.APP_IMAGE_INFO_ICON_LEFT_MARGIN, 17);
        instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TITLE_SIZE, 26);
        instance.setValue(ViewDimen.APP_IMAGE_APP_INFO_TEXT_WIDTH, 494);
        instance.setValue(ViewDimen.APP_IMAGE_APP_COMMENT_TEXT_SIZE, 26);
        instance.setValue(ViewDimen.APP_IMAGE_APP_NAME_TEXT_SIZE, 27);
        instance.setValue(ViewDimen.APP_IMAGE_APP_DESC_TEXT_SIZE, 26);
        instance.setValue(ViewDimen.APP_IMAGE_INSTALL_WIDTH, 312);
        instance.setValue(ViewDimen.APP_IMAGE_INSTALL_HEIGHT, 95);

        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_WIDTH, 312);
        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_HEIGHT, 95);
        instance.setValue(ViewDimen.APP_VIDEO_INSTALL_MARGIN, 17);

        instance.setValue(ViewDimen.MARQUEE_PADDING, 13);
        instance.setValue(ViewDimen.MARQUEE_PADDING_RIGHT, 43);
        instance.setValue(ViewDimen.MARQUEE_TEXT_SIZE, 21);
        instance.setValue(ViewDimen.MARQUEE_TAG_WIDTH, 138);
        instance.setValue(ViewDimen.MARQUEE_TAG_HEIGHT, 39);
        instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_LEFT, 21);
        instance.setValue(ViewDimen.MARQUEE_TAG_MARGIN_TOP, 10);

        instance.setValue(ViewDimen.G_SKIP_WIDTH, 112);
        instance.setValue(ViewDimen.G_SKIP_HEIGHT, 86);

        instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_WIDTH, 416);
        instance.setValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_HEIGHT, 208);
      }

      // The screen entries take the real pixel sizes from the display and get no scaling call,
      // unlike every other key set above. With the 1920x1080 example they read 1920 and 1080.
      instance.setValue(ViewDimen.SCREEN_WIDTH, instance.screenWidth);
      instance.setValue(ViewDimen.SCREEN_HEIGHT, instance.screenHeight);
      // From here each entry is converted by index, once per key. The table has to be complete
      // before this point, because these calls take only the ViewDimen and not a value. A new key
      // needs a base setValue, optional band overrides and a call in this block. Without that
      // call, getValue returns the raw design number, or 0 if the key was never set.
      instance.scaleValue(ViewDimen.CONTENT_WIDTH);
      instance.scaleValue(ViewDimen.CONTENT_HEIGHT);
      instance.scaleValue(ViewDimen.G_AUDIO_SIDE_MARGIN);
      instance.scaleValue(ViewDimen.G_COUNTDOWN_SIDE_MARGIN);
      instance.scaleValue(ViewDimen.G_COUNTDOWN_BOTTOM_MARGIN);
      // Text sizes take the scaleTextValue path, which calls halveSize rather than scaleSize. Six
      // keys use it: this one, the four APP_IMAGE text sizes and MARQUEE_TEXT_SIZE.
      // G_COUNTDOWN_TEXT_WIDTH on the next line is a length and stays on scaleValue.
      instance.scaleTextValue(ViewDimen.G_COUNTDOWN_TEXT_SIZE);
      instance.scaleValue(ViewDimen.G_COUNTDOWN_TEXT_WIDTH);
      instance.scaleValue(ViewDimen.G_ENGAGE_WIDTH);
      instance.scaleValue(ViewDimen.G_ENGAGE_HEIGHT);
      instance.scaleValue(ViewDimen.G_AUDIO_WAVE_HEIGHT);
      instance.scaleValue(ViewDimen.G_AUDIO_MIN_HEIGHT);
      instance.scaleValue(ViewDimen.G_AUDIO_MAX_HEIGHT);
      instance.scaleValue(ViewDimen.G_AUDIO_SHDOW_SIZE);
      instance.scaleValue(ViewDimen.G_AUDIO_LONG_BAR_WIDTH);
      instance.scaleValue(ViewDimen.G_AUDIO_TUTORIAL_SIZE);
      instance.scaleValue(ViewDimen.S2_ROTATE_P_AUDIO_TOP_MARGIN);
      instance.scaleValue(ViewDimen.S2_ROTATE_P_AUDIO_SIDE_MARGIN);
      instance.scaleValue(ViewDimen.S2_ROTATE_P_DONE_WIDTH);
      instance.scaleValue(ViewDimen.S2_ROTATE_P_DONE_HEIGHT);
      instance.scaleValue(ViewDimen.S2_ROTATE_P_ENGAGE_WIDTH);   
      instance.scaleValue(ViewDimen.S2_ROTATE_P_ENGAGE_HEIGHT);   
      instance.scaleValue(ViewDimen.S2_ROTATE_P_COUNTDOWN_LEFT_MARGIN);


      instance.scaleValue(ViewDimen.APP_IMAGE_INFO_AREA_WIDTH);  
      instance.scaleValue(ViewDimen.APP_IMAGE_INFO_AREA_HEIGHT);  
      instance.scaleValue(ViewDimen.APP_IMAGE_MASK_HEIGHT);  
      instance.scaleValue(ViewDimen.APP_IMAGE_SIDE_MARGIN);  
      instance.scaleValue(ViewDimen.APP_IMAGE_INFO_LEFT_MARGIN);  
      instance.scaleValue(ViewDimen.APP_IMAGE_APP_ICON_WIDTH);  
      instance.scaleValue(ViewDimen.APP_IMAGE_APP_ICON_HEIGHT);  
      instance.scaleValue(ViewDimen.APP_IMAGE_INFO_ICON_LEFT_MARGIN);  
      instance.scaleTextValue(ViewDimen.APP_IMAGE_APP_COMMENT_TITLE_SIZE);  
      instance.scaleValue(ViewDimen.APP_IMAGE_APP_INFO_TEXT_WIDTH);  
      instance.scaleTextValue(ViewDimen.APP_IMAGE_APP_COMMENT_TEXT_SIZE);  
      instance.scaleTextValue(ViewDimen.APP_IMAGE_APP_NAME_TEXT_SIZE);  
      instance.scaleTextValue(ViewDimen.APP_IMAGE_APP_DESC_TEXT_SIZE);  
      instance.scaleValue(ViewDimen.APP_IMAGE_INSTALL_WIDTH);
      instance.scaleValue(ViewDimen.APP_IMAGE_INSTALL_HEIGHT);

      instance.scaleValue(ViewDimen.APP_VIDEO_INSTALL_WIDTH);
      instance.scaleValue(ViewDimen.APP_VIDEO_INSTALL_HEIGHT);
      instance.scaleValue(ViewDimen.APP_VIDEO_INSTALL_MARGIN);


      instance.scaleValue(ViewDimen.REPLAY_WIDTH);
      instance.scaleValue(ViewDimen.REPLAY_HEIGHT);

      instance.scaleValue(ViewDimen.ARRIVE_WIDTH);
      instance.scaleValue(ViewDimen.ARRIVE_HEIGHT);

      instance.scaleValue(ViewDimen.MARQUEE_PADDING);
      instance.scaleValue(ViewDimen.MARQUEE_PADDING_RIGHT);
      instance.scaleTextValue(ViewDimen.MARQUEE_TEXT_SIZE);
      instance.scaleValue(ViewDimen.MARQUEE_TAG_WIDTH);
      instance.scaleValue(ViewDimen.MARQUEE_TAG_HEIGHT);
      instance.scaleValue(ViewDimen.MARQUEE_TAG_MARGIN_LEFT);
      instance.scaleValue(ViewDimen.MARQUEE_TAG_MARGIN_TOP);

      instance.scaleValue(ViewDimen.G_SKIP_WIDTH); 
      instance.scaleValue(ViewDimen.G_SKIP_HEIGHT); 

      // These four keys are converted from their base values, since no band table replaced them.
      instance.scaleValue(ViewDimen.AD_SPONSOR_ICON_W); 
      instance.scaleValue(ViewDimen.AD_SPONSOR_ICON_H); 
      instance.scaleValue(ViewDimen.AD_SPONSOR_ICON_MG);

      instance.scaleValue(ViewDimen.PANORAMIC_CLOSE_SIZE);
      instance.scaleValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_WIDTH);
      instance.scaleValue(ViewDimen.PANORAMIC_ACTION_BUTTOM_HEIGHT);
    }

    return instance;
  }

  /**
   * Any instance a caller holds came from getInstance, so the table is already filled when this
   * runs. It is unsynchronized and only reads the array. A null vd throws NullPointerException
   * from ordinal().
   */
  public final int getValue(ViewDimen vd) {
    return sizes[vd.ordinal()];
  }

  /**
   * Plain overwrite by ordinal, so the last write for a key wins. That is how the band tables
   * replace the base pass.
   */
  private void setValue(ViewDimen vd, int value) {
    sizes[vd.ordinal()] = value;
  }

  /**
   * Turns the enum into the index that the inherited scaleSize takes.
   */
  private void scaleValue(ViewDimen vd) {
    scaleSize(vd.ordinal());
  }

  /**
   * The same wrapper, routed to halveSize instead. Only the six text-size keys above call it.
   */
  private void scaleTextValue(ViewDimen vd) {
    halveSize(vd.ordinal());
  }
}
