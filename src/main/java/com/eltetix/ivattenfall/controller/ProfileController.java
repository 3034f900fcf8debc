/*
 * Reads and writes the user's profile through DataService, which also holds the cached copy.
 * getProfile answers from that cache when it is non-empty and otherwise fetches the profile.
 * postProfile sends an edited profile and, once the server accepts it, fetches it again so the
 * cache matches the server. Both requests carry the user's ids from UserController, the base URL
 * from resources and the VIP mobile subscription key from the app init data, and both report to
 * the caller's StatusListener.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.GetProfileTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.PostProfileTransportModel;

public class ProfileController {

    private static ProfileController instance;

    private ProfileController() {
    }

    public static void resetController() {
        instance = null;
    }

    public static ProfileController getInstance() {
        if (instance == null) {
            instance = new ProfileController();
        }
        return instance;
    }

    /**
     * Returns whatever DataService holds now, with no network call, so it can be empty before the
     * first fetch.
     */
    public ProfileModel getProfile() {
        return DataService.getInstance().getProfile();
    }

    public void postProfile(final Context context, ProfileModel profile,
                            final StatusListener listener, final ForbiddenCallback forbiddenCallback) {

        PostProfileTransportModel profileTransportModel = new PostProfileTransportModel();

        profileTransportModel.ids = UserController.getInstance().getIds();

        profileTransportModel.profile = profile;

        profileTransportModel.baseUrl = context.getString(R.string.api_vip2_url);

        profileTransportModel.subscriptionKey = DataService.getInstance().getAppInit()
                .getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);

        // The POST success carries no data, so the profile is read back with a fresh GET. The
        // listener hears of success only when that GET finishes, and a GET failure reaches the
        // same listener.
        profileTransportModel.responseCallback = new DefaultTransportModel.ResponseCallback() {

            @Override
            public void success() {

                requestProfile(context, listener, forbiddenCallback);
            }

            @Override
            public void failed(String error) {
                listener.failed(error);
            }

        };

        DataService.getInstance().postProfile(profileTransportModel);

    }

    public void getProfile(final Context context, final StatusListener listener, final ForbiddenCallback callback) {

        // A cache hit answers synchronously, so listener.success runs before this method returns.
        // A miss answers later, from the request callback.
        if (DataService.getInstance().getProfile().isEmpty()) {
            requestProfile(context, listener, callback);

        } else {
            listener.success();
        }

    }

    private void requestProfile(final Context context, final StatusListener listener, final ForbiddenCallback forbiddenCallback) {

        GetProfileTransportModel profileTransportModel = new GetProfileTransportModel();

        profileTransportModel.ids = UserController.getInstance().getIds();

        profileTransportModel.forbiddenCallback = forbiddenCallback;

        profileTransportModel.baseUrl = context.getString(R.string.api_vip2_url);

        profileTransportModel.subscriptionKey = DataService.getInstance().getAppInit()
                .getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);

        profileTransportModel.responseCallback = new GetProfileTransportModel.ResponseCallback() {

            @Override
            public void success(ProfileModel profileModel) {

                // The cache is filled before the listener runs, so a listener that calls
                // getProfile() reads the new profile.
                DataService.getInstance().setProfile(profileModel);

                listener.success();
            }

            @Override
            public void failed(String error) {
                listener.failed(error);
            }

        };

        DataService.getInstance().getProfile(profileTransportModel);

    }

}
