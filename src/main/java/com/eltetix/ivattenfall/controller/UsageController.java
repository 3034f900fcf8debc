/*
 * Sends usage and benchmark requests through the shared DataService and writes the results into
 * the UsageModelManager held in data. Each request method builds a transport model from the user's
 * ids (via UserController), a subscription key and a base URL from resources, attaches a callback
 * and hands it to DataService; results arrive only through those callbacks. The portrait request
 * stores yearly totals on each CoreProduct, the landscape request passes raw collections to its
 * caller, and the benchmark request parses one JSON string per product.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.manager.UsageModelManager;
import com.eltetix.ivattenfall.model.UsageModelListCollection;
import com.eltetix.ivattenfall.model.core.CoreProduct;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.model.usage.UsageModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestBenchmarkVIPTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMDMdataMNAPITransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMDMdataTransportModel;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.JSONParser;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;

import org.joda.time.DateTime;

public class UsageController {

    private static final String TAG = UsageController.class.getSimpleName();
    /**
     * Per-product store that the portrait and benchmark callbacks write into; a fresh one exists
     * only when resetController leads to a new instance.
     */
    public UsageModelManager data;
    /**
     * Set to true whenever a portrait response holds -1 for a needed value; nothing here sets it
     * back, so it stays true until a new instance replaces this one.
     */
    public boolean hasCorruptData = false;

    public static UsageController instance = null;

    public static UsageController getInstance() {
        if (instance == null) {
            instance = new UsageController();
        }
        return instance;
    }

    /**
     * The next getInstance call builds a new instance with an empty UsageModelManager and
     * hasCorruptData false; callbacks already in flight still write into the old instance's data.
     */
    public static void resetController() {
        instance = null;
    }


    protected UsageController() {
        data = new UsageModelManager();
    }

    public interface UsageModelListCollectionListener {
        void success(UsageModelListCollection data);

        void failed(String message);
    }

    /**
     * Requests yearly totals for all products in one call, stores them on each CoreProduct, then
     * reports plain success or failure to listener, which may be null.
     */
    public void requestPortraitUsageDataAll(final Context context, final boolean oneYearRequest, final StatusListener listener, final ForbiddenCallback forbiddenCallback) {


        // With current year Y these hold Y-1, Y and Y+1 respectively, whatever the names say.
        int twoYearsAgo = new DateTime().getYear() - 1;
        int lastYear = new DateTime().getYear();
        int thisYear = new DateTime().getYear() + 1;
        DateTime start;
        DateTime end;

        // One-year mode spans 1 January of Y up to now, so yearly bucket 0 is the year-to-date
        // total; otherwise the range runs from 1 January of Y-1 to 1 January of Y+1, giving bucket
        // 0 for Y-1 and bucket 1 for Y.
        if (oneYearRequest) {
            // Setting the day to 1 before changing month and year means no step lands on a day the
            // target month lacks; the time of day is kept from now.
            start = new DateTime().withDayOfMonth(1).withMonthOfYear(1).withYear(lastYear);
            end = new DateTime();
        } else {
            start = new DateTime().withDayOfMonth(1).withMonthOfYear(1).withYear(twoYearsAgo);
            end = new DateTime().withDayOfMonth(1).withMonthOfYear(1).withYear(thisYear);
        }

        RequestMDMdataTransportModel.ResponseCallback callback = new RequestMDMdataTransportModel.ResponseCallback() {
            @Override
            public void success(UsageModelListCollection resultsList) {
                Log.d(TAG, "success: ");
                for (Product p : resultsList.returnActiveProducts()) {
                    CoreProduct model = data.getProduct(p);

                    // -1 marks a missing value; in that case hasCorruptData is set and the stored
                    // figure is left as it was.
                    float val = resultsList.getValueByIndex(p, 0);
                    if (oneYearRequest) {
                        if (val != -1) {
                            model.usageTillNow = val;
                        } else {
                            // Written through getInstance rather than this, so if resetController
                            // ran before the response arrived, the flag lands on the new instance.
                            UsageController.getInstance().hasCorruptData = true;
                        }

                    } else {
                        if (val != -1) {
                            model.usagePreviousYear = val;
                        } else {
                            UsageController.getInstance().hasCorruptData = true;
                        }
                        val = resultsList.getValueByIndex(p, 1);
                        if (val != -1) {
                            model.forecastThisYear = val;
                        } else {
                            UsageController.getInstance().hasCorruptData = true;
                        }
                    }
                }

                // Success is reported even when some values were -1; callers must read
                // hasCorruptData to tell the difference.
                if (listener != null) {
                    listener.success();
                }

            }

            @Override
            public void failed(String message) {
                if (listener != null) {
                    // The failure message is dropped and null is passed on.
                    listener.failed(null);
                }
            }
        };

        // Runs before the request is sent, so it comes before any success or failed call this
        // request makes on listener.
        MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(listener);


        RequestMDMdataTransportModel requestMDMdata = new RequestMDMdataTransportModel();
        requestMDMdata.ids = UserController.getInstance().getIds();
        requestMDMdata.forbiddenCallback = forbiddenCallback;
        requestMDMdata.context = new ResourceImpl(context);
        // Product.ALL with a yearly interval fetches every product in one response; the success
        // loop then walks only what returnActiveProducts gives.
        requestMDMdata.product = Product.ALL;
        requestMDMdata.interval = Interval.YEAR;
        requestMDMdata.startDate = DateHelper.convertToString(start);
        requestMDMdata.endDate = DateHelper.convertToString(end);
        requestMDMdata.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        requestMDMdata.baseUrl = context.getString(R.string.api_vip2_url);
        requestMDMdata.responseCallback = callback;

        DataService.getInstance().requestMDMdata(requestMDMdata);

    }


    /**
     * Fetches one product's usage for an interval and hands the raw collection or the failure
     * message to listener, which must be non-null because both callbacks call it without a check.
     */
    public void requestLandscapeUsageData(final Context context, final Product product, final Interval interval, DateTime start, DateTime end, final UsageModelListCollectionListener listener, final ForbiddenCallback forbiddenCallback) {

        Log.d(TAG, "requestLandscapeUsageData: ");
        RequestMDMdataTransportModel.ResponseCallback callback = new RequestMDMdataTransportModel.ResponseCallback() {
            @Override
            public void success(UsageModelListCollection resultsList) {
                listener.success(resultsList);
            }

            @Override
            public void failed(String message) {
                listener.failed(message);
            }
        };

        // Gas at hourly interval goes to the endpoint under ntm_api_url: product and interval are
        // sent as URL names, the range is the single day of start with intervalType 'dag', and
        // end, the subscription key and the resource context are not set.
        if (product == Product.GAS && interval == Interval.HOUR) {
            RequestMDMdataMNAPITransportModel requestMNAPI = new RequestMDMdataMNAPITransportModel();
            requestMNAPI.ids = UserController.getInstance().getIds();
            requestMNAPI.forbiddenCallback = forbiddenCallback;
            requestMNAPI.product = product.getUrlName();
            requestMNAPI.interval = interval.getUrlName();
            requestMNAPI.intervalType = "dag";
            requestMNAPI.intervalDateRange = DateHelper.convertToString(start);
            requestMNAPI.baseUrl = context.getString(R.string.ntm_api_url);
            requestMNAPI.responseCallback = callback;
            DataService.getInstance().requestMDM_MNAPIdata(requestMNAPI);
        } else {
            // Every other product and interval pair uses the api_vip2_url endpoint with start and
            // end dates and the VIP mobile subscription key.
            RequestMDMdataTransportModel requestMDMdata = new RequestMDMdataTransportModel();
            requestMDMdata.ids = UserController.getInstance().getIds();
            requestMDMdata.forbiddenCallback = forbiddenCallback;
            requestMDMdata.product = product;
            requestMDMdata.interval = interval;
            requestMDMdata.startDate = DateHelper.convertToString(start);
            requestMDMdata.endDate = DateHelper.convertToString(end);
            requestMDMdata.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
            requestMDMdata.baseUrl = context.getString(R.string.api_vip2_url);
            requestMDMdata.responseCallback = callback;

            DataService.getInstance().requestMDMdata(requestMDMdata);
        }

    }


    /**
     * Fetches benchmark data for one interval and stores the parsed series on each product's
     * benchmark; for monthly data it also stores a yearly total. callback may be null.
     */
    public void requestUsageBenchmarksVIP(final Context context, final Interval interval, final StatusListener callback, final ForbiddenCallback forbiddenCallback) {

        Log.d(TAG, "requestUsageBenchmarksVIP: ");
        UserController.getInstance();

        RequestBenchmarkVIPTransportModel requestUsageBenchmarksVIP = new RequestBenchmarkVIPTransportModel();
        requestUsageBenchmarksVIP.ids = UserController.getInstance().getIds();
        requestUsageBenchmarksVIP.forbiddenCallback = forbiddenCallback;
        requestUsageBenchmarksVIP.interval = interval;
        requestUsageBenchmarksVIP.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        requestUsageBenchmarksVIP.context = new ResourceImpl(context);
        requestUsageBenchmarksVIP.baseUrl = context.getString(R.string.api_vip2_url);
        requestUsageBenchmarksVIP.responseCallback = new RequestBenchmarkVIPTransportModel.ResponseCallback() {
            @Override
            public void success(String data) {
                // The same JSON string is parsed once per product from ProductController, so each
                // product gets its own series for this interval.
                for (Product p : ProductController.getInstance().getProducts()) {
                    UsageController.this.data.getProduct(p).benchmark.setInterval(interval, JSONParser.parseBenchmark(data, p, interval));
                    // setInterval must run first, because the yearly total is summed from the
                    // month series it just stored; other intervals leave benchmarkThisYear
                    // unchanged.
                    if (interval == Interval.MONTH) {
                        UsageController.this.data.getProduct(p).benchmarkThisYear = calculateHouseHoldUsageBasedOnMonthlyBenchmarkData(p);
                    }
                }
                if (callback != null) {
                    callback.success();
                }

            }

            @Override
            public void failed(String message) {
                if (callback != null) {
                    callback.failed(message);
                }
            }
        };

        DataService.getInstance().requestBenchmarkVIP(requestUsageBenchmarksVIP);
    }

    /**
     * Sums every stored monthly benchmark value for p; twelve entries of 100 give 1200, and an
     * empty list gives 0.
     */
    private float calculateHouseHoldUsageBasedOnMonthlyBenchmarkData(Product p) {
        float total = 0;
        for (UsageModel m : data.getProduct(p).benchmark.month) {
            total += m.value;
        }
        return total;
    }
}
