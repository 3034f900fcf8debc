/*
 * Shows one invoice passed in as JSON: a header with the invoice number and open amount, a single
 * specification row, and the payments made against it. onCreate parses the model, and initView
 * fills the layout and asks the shared InvoiceController for the invoice's payments. onResume
 * sends a tracking event with the bill type. Payment rows share one base row builder; they differ
 * only in whether the amount and date come from a payment or from the invoice itself.
 */
package com.eltetix.ivattenfall.MVP.activities.invoice;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.InvoiceController;
import com.eltetix.ivattenfall.model.InvoiceModel;
import com.eltetix.ivattenfall.model.PaymentModel;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.util.ArrayList;
import java.util.Hashtable;

public class InvoiceDetailActivity extends BaseActivity {

    /**
     * Parsed from the intent extra. It stays null when the extra is absent or parses to null, and
     * every later use checks it first or runs only after that check.
     */
    private InvoiceModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_invoices_detail);
        initToolbar(R.string.title_invoices);

        String json = getIntent().getStringExtra("InvoiceModel");
        // With a missing or unparseable extra the view is not initialised and model stays null.
        // onResume skips tracking when model is null.
        if (json != null) {
            Gson gson = new Gson();
            model = gson.fromJson(json, InvoiceModel.class);
            if (model != null) {
                getSupportActionBar().setTitle(model.getDescription());
                initView();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // ADMS Tracking
        if (model != null) {
            Hashtable<String, Object> context = new Hashtable<>();
            // The bill type is tracked as the lower-cased description.
            context.put(getString(R.string.adms_context_bill_type), model.getDescription().toLowerCase());
            TrackingHelper.trackSuccessEvent(getString(R.string.adms_state_invoice_detail), getString(R.string.adms_event_bill_viewed), context);
        }
    }

    private void initView() {
        ViewGroup root = (ViewGroup) findViewById(R.id.content_frame);
        Typefaces.setTypefaces(root, Typefaces.RobotoRegular);

        TextView textView;

        textView = (TextView) findViewById(R.id.text_invoice_number);
        textView.setText(getString(R.string.invoice) + " " + model.getInvoiceNumber());

        textView = (TextView) findViewById(R.id.text_amount);
        textView.setTypeface(Typefaces.GothamMedium);
        // The open amount string is parsed to a float and reformatted to two decimals with a
        // comma; for example, "-15.5" is shown as the currency symbol followed by "-15,50".
        textView.setText(getString(R.string.currency_symbol) + String.format("%.02f", Float.parseFloat(model.getOpenAmount())).replace(".", ","));

        textView = (TextView) findViewById(R.id.text_invoice_title);
        // Zero counts as an amount to pay; only a negative open amount switches the heading to
        // total_to_receive.
        if (Float.parseFloat(model.getOpenAmount()) >= 0) {
            textView.setText(getString(R.string.total_to_pay));
        } else {
            textView.setText(getString(R.string.total_to_receive));
        }

        textView = (TextView) findViewById(R.id.subtitle_specifications);
        textView.setText(getString(R.string.subtitle_specifications));

        ViewGroup lc = (ViewGroup) findViewById(R.id.layout_specifications);
        lc.addView(getInvoiceListItem(model));

        ViewGroup pal = (ViewGroup) findViewById(R.id.layout_payments);
        // There are three cases. Payments the controller links to this invoice are listed. Without
        // any, a "Jaarafrekening" invoice gets one row built from its own total and due date.
        // Every other invoice hides the payments container and ds_payments.
        ArrayList<PaymentModel> paymentModels = InvoiceController.getInstance(this).getPaymentForInvoice(model);
        if (paymentModels.size() > 0) {
            textView = (TextView) findViewById(R.id.subtitle_payments);
            textView.setText(getString(R.string.payments));
            for (PaymentModel pm : paymentModels) {
                pal.addView(getPaymentListItem(pm));
            }
        } else if (model.getType().equals("Jaarafrekening")) {
            textView = (TextView) findViewById(R.id.subtitle_payments);
            textView.setText(getString(R.string.payments));
            pal.addView(getPaymentListItem(model));
        } else {
            pal.setVisibility(View.GONE);
            findViewById(R.id.ds_payments).setVisibility(View.GONE);
        }

    }

    /**
     * Builds the specification row, which always shows the total amount in grey. It hides the list
     * indicator and sets no click listener, unlike the overview rows.
     */
    private View getInvoiceListItem(InvoiceModel model) {
        View item = getLayoutInflater().inflate(R.layout.list_item_invoice, null);
        Typefaces.setTypefaces((ViewGroup) item, Typefaces.RobotoRegular);
        TextView textView;

        textView = (TextView) item.findViewById(R.id.text_invoice_type);
        textView.setTypeface(Typefaces.RobotoMedium);
        textView.setText(model.getDescription());

        textView = (TextView) item.findViewById(R.id.text_invoice_date);
        textView.setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", model.getDate()));
        textView.setTypeface(Typefaces.RobotoLight);

        textView = (TextView) item.findViewById(R.id.text_invoice_amount);
        textView.setTextColor(getResources().getColor(R.color.grey_text));
        textView.setText(getString(R.string.currency_symbol) + model.getTotalAmount().replace(".", ","));

        ImageView listIndicator = (ImageView) item.findViewById(R.id.list_indicator);
        listIndicator.setVisibility(View.GONE);

        // Reuses the params already in the inflated layout, so the amount keeps its other rules
        // and only right alignment is added. The cast requires the amount view to sit inside a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(params);

        return item;
    }

    /**
     * Builds a row for one linked payment from its date and paid amount.
     */
    private View getPaymentListItem(PaymentModel model) {
        View item = getPaymentListItem();
        TextView textView;
        textView = (TextView) item.findViewById(R.id.text_invoice_type);

        // A paid amount of zero or more takes the received_by label, and a negative one takes the
        // get_from label; for example, "-20.00" picks the second.
        if (Float.parseFloat(model.getPayedAmount()) >= 0) {
            textView.setText(getString(R.string.received_by_nuon));
        } else {
            textView.setText(getString(R.string.get_from_nuon));
        }
        textView = (TextView) item.findViewById(R.id.text_invoice_date);
        textView.setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", model.getDate()));

        textView = (TextView) item.findViewById(R.id.text_invoice_amount);
        textView.setText(getString(R.string.currency_symbol) + model.getPayedAmount().replace(".", ","));

        return item;
    }

    /**
     * Builds the single payment row for an invoice that has no linked payments. Its label sign and
     * amount come from the invoice total.
     */
    private View getPaymentListItem(InvoiceModel model) {
        View item = getPaymentListItem();
        TextView textView;
        textView = (TextView) item.findViewById(R.id.text_invoice_type);

        if (Float.parseFloat(model.getTotalAmount()) >= 0) {
            textView.setText(getString(R.string.received_by_nuon));
        } else {
            textView.setText(getString(R.string.get_from_nuon));
        }
        textView = (TextView) item.findViewById(R.id.text_invoice_date);
        // For a "Jaarafrekening" the due date is shown instead of the invoice date; both are
        // yyyyMMdd strings.
        textView.setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", model.getType().equals("Jaarafrekening")?model.getDueDate():model.getDate()));

        textView = (TextView) item.findViewById(R.id.text_invoice_amount);
        textView.setText(getString(R.string.currency_symbol) + model.getTotalAmount().replace(".", ","));

        return item;
    }

    /**
     * Shared base for both kinds of payment row. Callers fill in the label text, date and amount,
     * while this sets the fonts, grey amount colour, hidden indicator and right alignment.
     */
    private View getPaymentListItem() {
        View item = getLayoutInflater().inflate(R.layout.list_item_invoice, null);
        Typefaces.setTypefaces((ViewGroup) item, Typefaces.RobotoRegular);
        TextView textView;

        textView = (TextView) item.findViewById(R.id.text_invoice_type);
        textView.setTypeface(Typefaces.RobotoMedium);

        textView = (TextView) item.findViewById(R.id.text_invoice_amount);
        textView.setTextColor(ContextCompat.getColor(this, R.color.grey_text));

        ImageView listIndicator = (ImageView) item.findViewById(R.id.list_indicator);
        listIndicator.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView.setLayoutParams(params);

        return item;
    }
}
