/*
 * Fetches the user's loyalty information through DataService and maps its status string to image
 * resource arrays. A request sets loadingStatus to IS_LOADING, and the asynchronous response moves
 * it to SUCCESS or FAILED, notifying whatever callback is registered at that moment. The loyalty
 * model is stored in DataService, not here. The singleton keeps the application context so that
 * resources can still be read after the calling screen is gone.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.content.res.TypedArray;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.LoyaltyControllerCallback;
import com.eltetix.ivattenfall.model.LoyaltyModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestLoyaltyInformationTransportModel;

public class LoyaltyController {

    private static LoyaltyController instance;
    /**
     * Application context captured by the first getInstance call; contexts passed to later calls
     * are ignored until resetController.
     */
    private Context context;
    /**
     * Null until the first requestLoyaltyInformation call.
     */
    private LoadingStatus loadingStatus;
    /**
     * Read when a response arrives, not when the request is made, so a callback set or cleared in
     * between is the one notified.
     */
    private LoyaltyControllerCallback callback;

    private LoyaltyController(Context context) {
        this.context = context;
    }

    public static void resetController() {
        instance = null;
    }

    public static LoyaltyController getInstance(Context context) {
        if (instance == null) {
            instance = new LoyaltyController(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Marks loading before the request is built, so getLoadingStatus reports IS_LOADING for the
     * whole round trip. The request uses the current ids and the VIP_MOBILE_KEY subscription key
     * and returns at once; results arrive through callback.
     */
    public void requestLoyaltyInformation(ForbiddenCallback forbiddenCallback) {
        loadingStatus = LoadingStatus.IS_LOADING;
        RequestLoyaltyInformationTransportModel model = new RequestLoyaltyInformationTransportModel();
        model.ids = UserController.getInstance().getIds();
        model.forbiddenCallback = forbiddenCallback;
        model.baseUrl = context.getString(R.string.api_vip2_url);
        model.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        model.responseCallback = new RequestLoyaltyInformationTransportModel.ResponseCallback() {
            @Override
            public void success(LoyaltyModel loyaltyModel) {
                // Stored before the status changes to SUCCESS, so code that reacts to SUCCESS
                // finds the new model.
                DataService.getInstance().setLoyaltyModel(loyaltyModel);
                loadingStatus = LoadingStatus.SUCCESS;
                if (callback != null) {
                    callback.onReceiveLoyalty();
                }
            }

            @Override
            public void failed(String errorMessage) {
                loadingStatus = LoadingStatus.FAILED;
                if (callback != null) {
                    callback.onLoyaltyLoadingError(errorMessage);
                }
            }
        };

        DataService.getInstance().requestLoyaltyInformation(model);
    }

    public void setCallback(LoyaltyControllerCallback callback) {
        this.callback = callback;
    }

    public LoyaltyModel getLoyalty() {
        return DataService.getInstance().getLoyaltyModel();
    }

    public LoadingStatus getLoadingStatus() {
        return loadingStatus;
    }

    /**
     * Any status other than "None", including unrecognised strings, counts as registered. It needs
     * loyalty data to have been loaded into DataService first.
     */
    public boolean isRegistered() {
        return !DataService.getInstance().getLoyaltyModel().getStatus().equals("None");
    }

    /**
     * Counts the images in the array that matches the status; for example, "Zilver" returns the
     * length of loyalty_silver. An unrecognised status obtains no array and returns 0.
     */
    public int getAmountPictures() {

        LoyaltyModel loyalty = DataService.getInstance().getLoyaltyModel();
        int amount = 0;
        TypedArray imageArray = null;

        if (loyalty.getStatus().equals("None")) {
            imageArray = context.getResources().obtainTypedArray(R.array.loyalty_unregistered);
            amount = imageArray.length();
        } else if (loyalty.getStatus().equals("Brons")) {
            imageArray = context.getResources().obtainTypedArray(R.array.loyalty_brons);
            amount = imageArray.length();
        } else if (loyalty.getStatus().equals("Zilver")) {
            imageArray = context.getResources().obtainTypedArray(R.array.loyalty_silver);
            amount = imageArray.length();
        } else if (loyalty.getStatus().equals("Goud")) {
            imageArray = context.getResources().obtainTypedArray(R.array.loyalty_gold);
            amount = imageArray.length();
        } else if (loyalty.getStatus().equals("Platina")) {
            imageArray = context.getResources().obtainTypedArray(R.array.loyalty_platinum);
            amount = imageArray.length();
        }

        if (imageArray != null) {
            // Recycled after its length is read, as Android requires for arrays obtained with
            // obtainTypedArray.
            imageArray.recycle();
        }

        return amount;
    }

    /**
     * Same status-to-array mapping as getAmountPictures, but it returns the resource id. An
     * unrecognised status returns 0, which is not a valid resource id, so callers must check the
     * result before using it.
     */
    public int getImageResourceArray() {

        LoyaltyModel loyalty = DataService.getInstance().getLoyaltyModel();

        if (loyalty.getStatus().equals("None"))
            return R.array.loyalty_unregistered;
        if (loyalty.getStatus().equals("Brons"))
            return R.array.loyalty_brons;
        if (loyalty.getStatus().equals("Zilver"))
            return R.array.loyalty_silver;
        if (loyalty.getStatus().equals("Goud"))
            return R.array.loyalty_gold;
        if (loyalty.getStatus().equals("Platina"))
            return R.array.loyalty_platinum;

        return 0;
    }

    public String getImageForPosition(int position) {
        return null;

    }
}
