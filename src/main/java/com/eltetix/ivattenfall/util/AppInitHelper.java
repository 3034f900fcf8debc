/*
 * Asks the data service for app initialisation data, sending the installed version code plus a
 * base URL and subscription key read from string resources. When the caller passes no callback, a
 * default one is used. It shows a force-update or maintenance dialog and stores the result in the
 * DataService singleton, and it ignores failures.
 */
package com.eltetix.ivattenfall.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.dataservicemodels.AppInitTransportModel;
import com.eltetix.ivattenfall.view.DialogToolkit;

public class AppInitHelper
{
  public static final String TAG = "FUHelper";

  public static void requestAppInit(Context context)
  {
    requestAppInit(context, null);
  }

  public static void requestAppInit(final Context context, AppInitTransportModel.ResponseCallback callback)
  {
    // A null callback is replaced here, so the one-argument overload always gets this default
    // handling.
    if (callback == null)
    {
      callback = new AppInitTransportModel.ResponseCallback()
      {
        @Override
        public void success(AppInitModel appInit)
        {
          // Force update takes precedence over maintenance, and the model is stored in both cases.
          if (appInit.isForceUpdate())
          {
            DialogToolkit.showForceUpdateDialog(context);
          }
          else if (appInit.isUnderMaintenance())
          {
            DialogToolkit.showUnderMaintenanceDialog(context, appInit.getUnderMaintenanceTitle(), appInit.getUnderMaintenanceMessage());
          }

          DataService.getInstance().setAppInit(appInit);
        }

        @Override
        public void failed(String message)
        {

        }
      };
    }

    // Stays 0 if the package lookup fails, and the request is still sent with that value.
    int versionCode = 0;
    try
    {
      versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException ignored)
    {
    }

    AppInitTransportModel appInitTransportModel = new AppInitTransportModel();
    appInitTransportModel.baseUrl = context.getString(R.string.api_my_nuon_mobile);
    appInitTransportModel.subscriptionKey = context.getString(R.string.my_nuon_mobile_subscription_key);
    appInitTransportModel.setResponseCallback(callback);
    appInitTransportModel.setVersionCode(versionCode);

    DataService.getInstance().requestAppInit(appInitTransportModel);
  }
}
