package com.eltetix.ivattenfall.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TypeOfScreen;

/**
 * This Helper enables the screen density screen to be measured.
 */
public class ScreenUtil {

  /**
   * This method returns the half width of the screen in the given context
   *
   * @param context - the context
   * @return - half width of the screen
   */

  public static int getHalfWidthOfDisplay(Context context) {
    int width;
    try {
      // Requires an Activity; any other Context throws here and the fallback width is used.
      Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
      DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
      display.getMetrics(outMetrics);
      width = outMetrics.widthPixels / 2;
    }
    catch (Exception e) {
      e.printStackTrace();
      TrackingHelper.logException(e);
      // Fallback half width when the display cannot be measured.
      width = 960;
    }
    return width;

  }

  /**
   * The method returns a float value with the density of a given activity.
   *
   * @param activity - the current activity
   * @return - float value
   */

  public static float getDensity(Activity activity) {
    if (activity != null) {
      DisplayMetrics dm = new DisplayMetrics();
      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
      return dm.density;
    }
    // Without an activity the baseline density 1 is returned.
    return 1f;
  }

  /**
   * Returns a pixel-per-unit value based on the screen density in DPI.
   *
   * @param context - the context
   * @return - the pixels per unit for the screen density
   */

  public static float getPixelPerUnitTemp(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float pixelPerUnit;

    // Only exact densityDpi values are matched; any other value, for example 280, gets the default
    // 15.6.
    switch (metrics.densityDpi) {
      case 400:
        pixelPerUnit = 52.0f;
        break;
      case 320:
        pixelPerUnit = 34.8f;
        break;
      case 240:
        pixelPerUnit = 22.8f;
        break;
      case 213:
      case 120:
      case 160:
        pixelPerUnit = 15.6f;
        break;
      case 480:
        pixelPerUnit = 52.0f;
        break;
      case 640:
        pixelPerUnit = 69.4f;
        break;
      default:
        pixelPerUnit = 15.6f;
        break;
    }
    return pixelPerUnit;
  }

  /**
   * Get the phones screen specification
   *
   * @param context - the context
   * @return the phones screen specification
   */
  public static TypeOfScreen getTypeOfScreen(Context context) {
    // Falls back to DEFAULT_SCREEN when none of the exact density and width combinations below
    // match.
    TypeOfScreen type = TypeOfScreen.DEFAULT_SCREEN;

    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    windowManager.getDefaultDisplay().getMetrics(metrics);

    // Order matters: earlier checks win, so a density 3 screen is always HIRES_DPI regardless of
    // width.
    if (metrics.density == 1.0f && metrics.widthPixels == 1280) {
      type = TypeOfScreen.LOWDPI_TB;
    } else if (metrics.density == 1f && metrics.widthPixels == 1024) {
      type = TypeOfScreen.LOWDPI;
    } else if (metrics.density == 2f && metrics.xdpi == 213) {
      type = TypeOfScreen.HIDPI_HTC;
    } else if (metrics.density == 2f && metrics.xdpi > 293) {
      type = TypeOfScreen.HIDPI_A5;
    } else if (metrics.density == 1.5f && metrics.widthPixels == 960) {
      type = TypeOfScreen.MID_DPI;
    } else if (metrics.density == 1.5f && metrics.widthPixels == 800) {
      type = TypeOfScreen.MID_DPI_GT;
    } else if (metrics.density == 3f) {
      type = TypeOfScreen.HIRES_DPI;
    } else if (metrics.density == 2.625f && metrics.widthPixels == 1794) {
      type = TypeOfScreen.HIDPI_NEXUS;
    } else if (metrics.density == 1f && metrics.widthPixels == 854) {
      type = TypeOfScreen.MDPI;
    }
    return type;

  }

  /**
   * Offset between months on the chart for the given screen.
   *
   * @param typeOfScreen - whats the current type of screen
   * @return the amount of pixels to bump the distance between points/months
   */
  public static int getStrangeOffsetBetweenMonth(TypeOfScreen typeOfScreen) {
    // These offsets widen the distance between chart points per month for the detected screen
    // type.
    int offset = 0;
    switch (typeOfScreen) {
      case DEFAULT_SCREEN: {
        offset = 0;
        break;
      }
      case LOWDPI_TB: {
        offset = 0;
        break;
      }
      case LOWDPI: {
        offset = 10;
        break;
      }
      case HIDPI_HTC: {
        offset = 0;
        break;
      }
      case HIDPI_A5: {
        offset = 20;
        break;
      }
      case MID_DPI: {
        offset = 15;
        break;
      }
      case MID_DPI_GT: {
        offset = 15;
        break;
      }
      case HIRES_DPI: {
        offset = 30;
        break;
      }
      case HIDPI_NEXUS: {
        offset = 26;
        break;
      }
      case MDPI: {
        offset = 0;
        break;
      }
      default: {
        offset = 0;
        break;
      }
    }
    return offset;
  }

  /**
   * Get the correct pixels for the screen specification.
   *
   * @param typeOfScreen for expected screen
   * @param context      - the context
   * @return the correct pixels for the screen specification
   */
  public static int getPixelsForTypeOfScreenForTextView(TypeOfScreen typeOfScreen, Context context) {
    int pixels;
    switch (typeOfScreen) {
      case DEFAULT_SCREEN: {
        // DEFAULT_SCREEN and unlisted types use the dimension resource, converted to pixels and
        // truncated to int.
        pixels = (int) context.getResources().getDimension(R.dimen.graph_margin_bottom);
        break;
      }
      case LOWDPI_TB: {
        // Negative values move the text view the other way from the positive ones.
        pixels = -28;
        break;
      }
      case LOWDPI: {
        pixels = 17;
        break;
      }
      case HIDPI_HTC: {
        pixels = 30;
        break;
      }
      case HIDPI_A5: {
        pixels = 30;
        break;
      }
      case MID_DPI: {
        pixels = 30;
        break;
      }
      case MID_DPI_GT: {
        pixels = 30;
        break;
      }
      case MDPI: {
        pixels = -25;
        break;
      }
      case LARGE: {
        pixels = -15;
        break;
      }
      default: {
        pixels = (int) context.getResources().getDimension(R.dimen.graph_margin_bottom);
        break;
      }
    }
    return pixels;
  }

  /**
   * Get the correct pixels for the screen specification.
   *
   * @param typeOfScreen for expected screen
   * @param context      - the context
   * @return the correct pixels for the screen specification
   */
  public static int getPixelsForTypeOfScreenForBarView(TypeOfScreen typeOfScreen, Context context) {
    int pixels;
    switch (typeOfScreen) {
      case DEFAULT_SCREEN: {
        pixels = (int) context.getResources().getDimension(R.dimen.graph_margin_bar_bottom);
        break;
      }
      case LOWDPI_TB: {
        // Types not listed here, such as MID_DPI or HIRES_DPI, fall back to the
        // graph_margin_bar_bottom dimension.
        pixels = 60;
        break;
      }
      case LOWDPI: {
        pixels = 50;
        break;
      }
      case HIDPI_HTC: {
        pixels = 80;
        break;
      }
      case HIDPI_A5: {
        pixels = 80;
        break;
      }
      default: {
        pixels = (int) context.getResources().getDimension(R.dimen.graph_margin_bar_bottom);
        break;
      }
    }
    return pixels;
  }

  /**
   * Extra height to raise the text view by for the given screen.
   *
   * @param typeOfScreen - the current screen
   * @return the amount of pixels to add to the textviews raise on the y - axis
   */
  public static int raiseHeightForTextView(TypeOfScreen typeOfScreen) {
    // Types with no case, for example LARGE, keep 0.
    int pixels = 0;
    switch (typeOfScreen) {
      case DEFAULT_SCREEN: {
        pixels = 0;
        break;
      }
      case LOWDPI_TB: {
        pixels = 0;
        break;
      }
      case LOWDPI: {
        pixels = 25;
        break;
      }
      case HIDPI_HTC: {
        pixels = 47;
        break;
      }
      case HIDPI_A5: {
        pixels = 47;
        break;
      }
      case MID_DPI: {
        pixels = 40;
        break;
      }
      case MID_DPI_GT: {
        pixels = 40;
        break;
      }
      case HIDPI_NEXUS: {
        pixels = 70;
        break;
      }
      case HIRES_DPI: {
        pixels = 70;
        break;
      }
      case MDPI: {
        pixels = 0;
        break;
      }
    }

    return pixels;

  }

  /**
   * Offset on the y-axis for the bars for the given screen.
   *
   * @param typeOfScreen - the screen currently using
   * @return the offset to be used
   */
  public static int getOffsetForHeightForBars(TypeOfScreen typeOfScreen) {
    int offsetY = 0;
    switch (typeOfScreen) {
      case DEFAULT_SCREEN: {
        offsetY = 0;
        break;
      }
      case LOWDPI_TB: {
        offsetY = 0;
        break;
      }
      case LOWDPI: {
        offsetY = 0;
        break;
      }
      case HIDPI_HTC: {
        offsetY = 0;
        break;
      }
      case HIDPI_A5: {
        offsetY = 0;
        break;
      }
      case MID_DPI_GT: {
        offsetY = 0;
        break;
      }
      case MID_DPI: {
        offsetY = 0;
        break;
      }
      case MDPI: {
        offsetY = 0;
        break;
      }
      case HIDPI_NEXUS: {
        offsetY = 0;
        break;
      }
      case HIRES_DPI: {
        // Only HIRES_DPI shifts the bars; every other type returns 0.
        offsetY = -50;
        break;
      }
    }
    return offsetY;
  }

  /**
   * Used to see if screenrotation is locked.
   *
   * @param contentResolver - the content resolver
   * @param rotationKey     - the key
   * @return boolean if lockrotation is set or not
   */
  public static boolean isScreenOrientationLocked(ContentResolver contentResolver, String rotationKey) {
    // A missing setting defaults to 0, so rotation counts as locked unless the value is exactly 1.
    return !(1 == Settings.System.getInt(contentResolver, rotationKey, 0));
  }


  /**
   * Based on screen specifiction we bump the bars/texts a couple of pixels
   *
   * @param typeOfScreen expected screen specification
   * @param context      - the context
   * @return the amount of pixels to bump the view
   */
  public static int raiseBarHeight(TypeOfScreen typeOfScreen, Context context) {
    // Base value comes from getPixelsForTypeOfScreenForBarView with a per-type adjustment on top.
    int pixels;
    switch (typeOfScreen) {
      case DEFAULT_SCREEN: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.DEFAULT_SCREEN, context);
        break;
      }
      case LOWDPI_TB: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.LOWDPI_TB, context);
        break;
      }
      case LOWDPI: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.LOWDPI, context);
        // Example: LOWDPI gives 50 - 5 = 45 pixels.
        pixels -= 5;
        break;
      }
      case HIDPI_HTC: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.HIDPI_HTC, context);
        break;
      }
      case HIDPI_A5: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.HIDPI_A5, context);
        break;
      }
      case MID_DPI: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.MID_DPI, context);
        // MID_DPI has no case in the bar view method, so this adds 15 to the dimension resource
        // value.
        pixels += 15;
        break;
      }
      case MID_DPI_GT: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.MID_DPI_GT, context);
        pixels += 15;
        break;
      }
      case HIRES_DPI: {
        pixels = getPixelsForTypeOfScreenForBarView(typeOfScreen, context);
        pixels += 10;
        break;
      }
      case HIDPI_NEXUS: {
        pixels = getPixelsForTypeOfScreenForBarView(typeOfScreen, context);
        pixels += 10;
        break;
      }
      case MDPI: {
        pixels = getPixelsForTypeOfScreenForBarView(TypeOfScreen.MDPI, context);
        break;
      }
      default: {
        pixels = getPixelsForTypeOfScreenForBarView(typeOfScreen, context);
        break;
      }

    }
    return pixels;
  }

}
