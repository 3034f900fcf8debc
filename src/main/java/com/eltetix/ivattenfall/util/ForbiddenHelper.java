package com.eltetix.ivattenfall.util;

import android.app.Activity;

import com.eltetix.ivattenfall.MVP.activities.SplashActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.model.LoginModel;
import com.eltetix.ivattenfall.service.DataService;

public class ForbiddenHelper
{
  public static ForbiddenCallback getForbiddenCallback(final Activity activity)
  {
    return new ForbiddenCallback()
    {
      @Override
      public void onForbidden()
      {
        processForbiddenStatus(activity);
      }
    };
  }

  /**
   * Gets user out of the application if status is forbidden by resetting the login model
   * and navigating to the login or splash screen.
   */
  public static void processForbiddenStatus(Activity activity)
  {
    DataService.getInstance().setLoginModel(new LoginModel());

    // From the splash screen it goes straight to login, otherwise back through the splash screen.
    if (activity instanceof SplashActivity)
    {
      Navigator.toActivityNoAnim(activity, LoginActivity.class);
    }
    else
    {
      Navigator.toActivityNoAnim(activity, SplashActivity.class);
    }
  }
}
