/*
 * Sets a view's opacity instantly: a zero-length alpha animation runs and its end value is kept
 * afterwards.
 */
package com.eltetix.ivattenfall.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AlphaHelper 
{
  public static void setAlphaForView(View v, float startAlpha, float endAlpha) 
  {
      AlphaAnimation alpha = new AlphaAnimation(startAlpha, endAlpha);
      alpha.setDuration(0); 
      alpha.setFillAfter(true); 
      v.startAnimation(alpha);
  }
}
