/*
 * Singleton that loads invoice data through DataService and exposes it to screens. requestInvoices
 * sets the status to loading and sends a transport model. Its callback reformats the refresh date,
 * reverses the paid-invoice list, stores the model, records the outcome in status and notifies any
 * callback registered through setCallback. Other methods read from the stored data: totals,
 * upcoming invoices and payments per invoice. They also keep a selection of invoices for payment
 * in DataService. A screen that registers its callback after the response arrives is not notified,
 * so it can check getLoadingStatus instead.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.InvoiceControllerCallback;
import com.eltetix.ivattenfall.model.InvoiceModel;
import com.eltetix.ivattenfall.model.InvoicesDataModel;
import com.eltetix.ivattenfall.model.PaymentModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestInvoicesTransportModel;
import com.eltetix.ivattenfall.util.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class InvoiceController {

    private static InvoiceController instance;
    private Context context;
    /**
     * Null until the first requestInvoices call; INITIALIZING is never assigned in this class.
     */
    private LoadingStatus status;
    private InvoiceControllerCallback callback;
    /**
     * Pattern of the incoming last-refresh date, which is converted to "d MMMM yyyy" before
     * storing.
     */
    private String lastRefreshDateFormat = "yyyyMMdd hh:mm:ss";

    private InvoiceController(Context context) {
        this.context = context;
    }

    public static void resetController() {
        instance = null;
    }

    /**
     * The context argument is used only when the instance is first created; later calls ignore it.
     * Keeping the application context stops the singleton from holding an activity.
     */
    public static InvoiceController getInstance(Context context) {
        if (instance == null)
            instance = new InvoiceController(context.getApplicationContext());
        return instance;
    }

    public void requestInvoices(Context context, ForbiddenCallback forbiddenCallback) {
        // Set before sending so that anyone polling getLoadingStatus sees IS_LOADING while the
        // request runs.
        this.status = LoadingStatus.IS_LOADING;
        RequestInvoicesTransportModel transportModel = new RequestInvoicesTransportModel();
        transportModel.ids = UserController.getInstance().getIds();
        transportModel.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        transportModel.forbiddenCallback = forbiddenCallback;
        transportModel.baseUrl = context.getString(R.string.api_vip2_url);
        transportModel.responseCallback = new RequestInvoicesTransportModel.ResponseCallback() {
            @Override
            public void success(InvoicesDataModel model) {
                model.setLastRefreshDate(DateHelper.parseFromFormatToFormat(lastRefreshDateFormat, "d MMMM yyyy", model.getLastRefreshDate()));
                // Reverses the received paid-invoice order in place before the model is stored.
                Collections.reverse(model.getPayedInvoices());
                DataService.getInstance().setInvoicesDataModel(model);
                status = LoadingStatus.SUCCESS;
                if (callback != null) {
                    callback.onInvoicesLoaded();
                }
            }

            @Override
            public void failed(String error) {
                status = LoadingStatus.FAILED;
                if (callback != null) {
                    callback.onInvoicesLoadingError(error);
                }
            }
        };
        DataService.getInstance().requestInvoices(transportModel);
    }

    public boolean hasOpenInvoices() {
        return DataService.getInstance().getOpenInvoices().size() > 0;
    }

    public ArrayList<InvoiceModel> getOpenInvocies() {
        return DataService.getInstance().getOpenInvoices();
    }

    public ArrayList<InvoiceModel> getPayedInvoices() {
        return DataService.getInstance().getPayedInvoices();
    }

    public float getOpenAmount() {
        return DataService.getInstance().getTotalOpenAmount();
    }

    /**
     * Normalizes separators before splitting. For example, "1 234.56" becomes "1234,56", which
     * returns "1234". Input without a separator is returned whole after the spaces are removed.
     */
    public String getAmountBeforeComma(String openAmount) {
        // remove spaces & turn dots into commas
        openAmount = openAmount.replace(" ", "").replace(".", ",");

        if (openAmount.contains(",")) {
            String[] split = openAmount.split(",");
            return split[0];
        }
        return openAmount;
    }


    /**
     * Returns the digits after the separator, padded to two places. For example, "12.5" gives "50"
     * and "12" gives "00". Longer decimals such as "1,234" are returned unchanged as "234".
     */
    public String getAmountAfterComma(String openAmount) {
        // remove spaces & turn dots into commas
        openAmount = openAmount.replace(" ", "").replace(".", ",");
        String beforeComma;
        if (openAmount.contains(",")) {
            String[] split = openAmount.split(",");
            beforeComma = split[1];
        } else {
            beforeComma = "00";
        }

        if (beforeComma.length() == 1) {
            beforeComma += "0";
        }

        return beforeComma;
    }

    public boolean hasPayedInvoices() {
        return DataService.getInstance().getPayedInvoices().size() > 0;
    }

    /**
     * Always reports false.
     */
    public boolean isAutomatischInkasso() {
        return false;
    }

    public ArrayList<InvoiceModel> getUpcomingInvoices() {
        return DataService.getInstance().getUpcomingInvoices();
    }

    /**
     * Float.parseFloat expects a dot decimal, so an open amount written with a comma throws
     * NumberFormatException.
     */
    public float getUpcomingInvoiceAmount() {
        float totalAmount = 0f;
        for (InvoiceModel invoice : DataService.getInstance().getUpcomingInvoices()) {
            totalAmount += Float.parseFloat(invoice.getOpenAmount());
        }
        return totalAmount;
    }

    /**
     * Returns the first invoice in stored order, or null when there are none.
     */
    public InvoiceModel getNextUpcomingInvoice() {
        ArrayList<InvoiceModel> upcomingInvoices = DataService.getInstance().getUpcomingInvoices();
        if (upcomingInvoices.size() > 0) {
            return upcomingInvoices.get(0);
        }
        return null;
    }

    public boolean hasInvoicePayments(InvoiceModel invoice) {
        ArrayList<PaymentModel> payments = DataService.getInstance().getPayments();
        for (PaymentModel payment : payments) {
            if (invoice.getInvoiceNumber().equals(payment.getInvoiceNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches payments by invoice number and returns an empty list when none match.
     */
    public ArrayList<PaymentModel> getPaymentForInvoice(InvoiceModel invoice) {
        ArrayList<PaymentModel> payments = DataService.getInstance().getPayments();
        ArrayList<PaymentModel> paymentForInvoice = new ArrayList<>();
        for (PaymentModel payment : payments) {
            if (payment.getInvoiceNumber().equals(invoice.getInvoiceNumber())) {
                paymentForInvoice.add(payment);
            }
        }
        return paymentForInvoice;
    }

    /**
     * Sorts ascending by date, then reverses to give newest first. The passed list itself is
     * reordered and returned.
     */
    public ArrayList<InvoiceModel> sortInvoicesByDate(ArrayList<InvoiceModel> invoices) {
        Collections.sort(invoices, new Comparator<InvoiceModel>() {
            @Override
            public int compare(InvoiceModel o1, InvoiceModel o2) {
                return o1.getDate().compareTo(o2.getDate());
            }

        });
        Collections.reverse(invoices);
        return invoices;
    }

    public void setCallback(InvoiceControllerCallback callback) {
        this.callback = callback;
    }

    public LoadingStatus getLoadingStatus() {
        return status;
    }

    /* Pay service */
    public void addInvoiceToPaymentSelection(InvoiceModel invoiceModel) {
        DataService.getInstance().addInvoiceToPaymentSelection(invoiceModel);
    }

    public void removeInvoiceFromPaymentSelection(InvoiceModel invoiceModel) {
        DataService.getInstance().removeInvoiceToPaymentSelection(invoiceModel);
    }

    public ArrayList<InvoiceModel> getInvoicesSelectedForPayment() {
        return DataService.getInstance().getInvoicesSelectedForPayment();
    }

    /**
     * Sums the open amounts of the current selection, parsed in the same way as
     * getUpcomingInvoiceAmount.
     */
    public float getTotalAmountOfSelectedInvoices() {
        float total = 0f;
        for (InvoiceModel invoice : DataService.getInstance().getInvoicesSelectedForPayment()) {
            total += Float.parseFloat(invoice.getOpenAmount());
        }
        return total;
    }

    public void resetInvoiceSelection() {
        DataService.getInstance().resetInvoiceSelection();
    }

    public String getLastRefreshDate() {
        return DataService.getInstance().getLastRefreshDate();
    }

    public void setLastRefreshDate(String lastRefreshDate) {
        DataService.getInstance().setLastRefreshDate(lastRefreshDate);
    }


}
