/*
 * Shows the invoice overview: the open balance, the next upcoming invoice, and the lists of open
 * and paid invoices, all read from the shared InvoiceController instance. onCreate chooses a path
 * from the controller's loading status. On success it fills the view at once. While loading it
 * shows a blocking progress dialog and registers itself as callback, so onInvoicesLoaded or
 * onInvoicesLoadingError finish the job. On failure it removes the scroll content and posts an
 * error message. onResume schedules a timed messaging-assistance dialog and sends tracking data,
 * and onDestroy clears the callback and dismisses the loader. Tapping an invoice row serialises
 * its model to JSON and opens InvoiceDetailActivity.
 */
package com.eltetix.ivattenfall.MVP.activities.invoice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.BusinessRulesController;
import com.eltetix.ivattenfall.controller.InvoiceController;
import com.eltetix.ivattenfall.controller.LoadingStatus;
import com.eltetix.ivattenfall.controller.callback.InvoiceControllerCallback;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.fragment.HelpTextFragment;
import com.eltetix.ivattenfall.model.InvoiceModel;
import com.eltetix.ivattenfall.model.MessagingTimerModel;
import com.eltetix.ivattenfall.model.PageId;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.joda.time.DateTime;

public class InvoiceActivity extends BaseActivity implements InvoiceControllerCallback {

    /**
     * Loader shown while the controller is still loading. It is created in showProgressDialog and
     * dismissed by hideProgressDialog, which either load callback or onDestroy calls.
     */
    private ProgressDialog progressDialog;

    private ViewGroup layoutUpcoming;
    private TextView textAmount;
    private TextView textUpcomingAmount;
    private LinearLayout layoutOpenInvoices;
    private LinearLayout layoutPayedInvoices;
    private ViewGroup scrollRoot;
    private ImageButton buttonHelp;
    /**
     * Last messaging-assistance dialog shown. It is checked when a timer fires so that a second
     * dialog is not opened while this one is still showing.
     */
    private AlertDialog activeAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoices);
        initDrawer();
        initToolbar(R.string.title_invoices);

        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        // Applies the regular typeface to the whole tree first; the individual setTypeface calls
        // below then override it for the headings and the amount.
        Typefaces.setTypefaces(rootLayout, Typefaces.RobotoRegular);

        // Looked up with the same id as rootLayout. Because findViewById also matches the view it
        // is called on, this yields rootLayout itself, and populateView clears everything under it
        // when bills may not be shown.
        scrollRoot = (ViewGroup) rootLayout.findViewById(R.id.layout_root);
        layoutUpcoming = (ViewGroup) rootLayout.findViewById(R.id.layout_upcoming_invoice);
        textAmount = (TextView) rootLayout.findViewById(R.id.text_open_amount);
        textAmount.setTypeface(Typefaces.GothamMedium);
        layoutOpenInvoices = (LinearLayout) rootLayout.findViewById(R.id.layout_open_invoices);
        layoutPayedInvoices = (LinearLayout) rootLayout.findViewById(R.id.layout_payed_invoices);
        textUpcomingAmount = (TextView) rootLayout.findViewById(R.id.text_upcoming_payment_amount);
        buttonHelp = (ImageButton) rootLayout.findViewById(R.id.button_invoice_help);

        TextView textView;

        textView = (TextView) rootLayout.findViewById(R.id.text_upcoming_invoices);
        textView.setTypeface(Typefaces.RobotoMedium);

        textView = (TextView) rootLayout.findViewById(R.id.text_total_amount);
        textView.setTypeface(Typefaces.RobotoMedium);
        // Zero or more reads as an amount to pay, and only a negative open amount switches the
        // heading to total_to_receive. For example, -12.5 picks the second label. populateView
        // sets this heading again once data is filled in.
        if (InvoiceController.getInstance(this).getOpenAmount() >= 0) {
            textView.setText(getString(R.string.total_to_pay));
        } else {
            textView.setText(getString(R.string.total_to_receive));
        }
        textView = (TextView) rootLayout.findViewById(R.id.text_due_date);
        textView.setTypeface(Typefaces.RobotoMedium);
        // The refresh date always uses a Dutch locale (day, full month name, four-digit year),
        // whatever the device language is.
        String today = new SimpleDateFormat("dd MMMM yyyy", new Locale("nl", "NL")).format(new Date());
        textView.setText(String.format(getString(R.string.last_refresh), today));

        textView = (TextView) rootLayout.findViewById(R.id.subtitle_open_invoices);
        textView.setText(getString(R.string.subtitle_open_invoices));

        textView = (TextView) rootLayout.findViewById(R.id.subtitle_payed_invoices);
        textView.setText(getString(R.string.subtitle_payed_invoices));

        // Only these three statuses are handled. Any other status leaves just the static headings,
        // with no amounts or invoice lists.
        if (InvoiceController.getInstance(this).getLoadingStatus() == LoadingStatus.SUCCESS) {
            populateView();
        } else if (InvoiceController.getInstance(this).getLoadingStatus() == LoadingStatus.IS_LOADING) {
            // Show progress dialog
            showProgressDialog();
            // The callback is registered only while loading; onInvoicesLoaded hides the dialog and
            // fills the view.
            InvoiceController.getInstance(this).setCallback(this);
        } else if (InvoiceController.getInstance(this).getLoadingStatus() == LoadingStatus.FAILED) {
            // Drops the scrollable content, so no empty amount fields remain behind the error
            // message.
            rootLayout.removeView(rootLayout.findViewById(R.id.content_scrollview));
            // The error is posted 10 ms later through a handler on the current thread, so it runs
            // after onCreate has returned and is not shown from inside it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dismiss listener does nothing, so after dismissal the activity stays
                    // open with only the headings left.
                    showErrorMessage(getString(R.string.error_loading_invoices), new ErrorFragment.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                }
            }, 10);
        }
    }

    /**
     * Shows a chat-help dialog once the user has stayed on the page for a configured time, at most
     * once per display interval per page. The last display time is kept in SharedPreferences under
     * the page id's string value. The default of 0 means a page never shown before counts as last
     * shown at the epoch.
     */
    private void initMessagingAssistance(final PageId pageId) {
        final MessagingTimerModel mtm = DataService.getInstance().getAppInit().getMessagingTimerModel(pageId);
        // Pages without a configured timer model get no dialog and no timer.
        if (mtm != null) {

            SharedPreferences sp = getSharedPreferences(getString(R.string.messaging_timer_prefid), MODE_PRIVATE);
            long lastTime = sp.getLong(pageId.getStringValue(), 0);

            DateTime lastTimeShown = new DateTime(lastTime);
            // The interval is in seconds. For example, an interval of 3600 means the dialog
            // appears again only if it was last shown more than an hour ago.
            DateTime shouldBeAfter = new DateTime(System.currentTimeMillis()).minus(mtm.getDisplayInterval() * 1000L);
            if (shouldBeAfter.isAfter(lastTimeShown)) {
                // The delay is the configured time on page in seconds; for example, 30 gives a
                // 30000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The time stamp is written when the timer fires, before the checks below.
                        // This restarts the interval even when the dialog is then skipped because
                        // one is already showing or the activity is finishing.
                        getSharedPreferences(getString(R.string.messaging_timer_prefid), MODE_PRIVATE).edit().putLong(pageId.getStringValue(), System.currentTimeMillis()).apply();
                        // Only one assistance dialog at a time, and none once the activity is
                        // finishing, since showing a dialog on a finishing activity would fail.
                        if (activeAlertDialog == null || !activeAlertDialog.isShowing()) {
                            if (!isFinishing()) {
                                activeAlertDialog = DialogToolkit.showMessagingAssistanceDialog(InvoiceActivity.this, mtm.getTitle(), mtm.getMessage());
                            }
                        }

                        // The display event is tracked whenever the timer fires, including when
                        // the dialog itself was skipped.
                        TrackingHelper.trackSuccessEvent(getString(R.string.adms_state_messages_help_with_invoices), getString(R.string.adms_messages_display_chat_dialog));
                    }
                }, mtm.getTimeOnPage() * 1000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSupportActionBar().setTitle(R.string.title_invoices);
        // Runs on every resume, so each return to the page can schedule another timer, still
        // subject to the interval check.
        initMessagingAssistance(PageId.InvoicePage);

        Hashtable<String, Object> contextData = new Hashtable<>();
        // The open amount is stored as the number itself. The invoice count is stored as a string,
        // or as "NA" when the controller has no open-invoice list yet (null).
        contextData.put(getString(R.string.adms_context_open_bill_cost), InvoiceController.getInstance(this).getOpenAmount());
        String amountOfInvoices = "NA";
        if (InvoiceController.getInstance(this).getOpenInvocies() != null) {
            amountOfInvoices = String.valueOf(InvoiceController.getInstance(this).getOpenInvocies().size());
        }
        contextData.put(getString(R.string.adms_context_open_bill_amount), amountOfInvoices);

        TrackingHelper.trackAppState(getString(R.string.adms_state_invoice_overview), contextData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemClicked = item.getItemId();
        // Only the chat action is handled here; all other menu items fall through to BaseActivity.
        switch (menuItemClicked) {
            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_invoices), getString(R.string.adms_interaction_chat_help_with_invoices));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onInvoicesLoaded() {
        // Reached only when the activity registered itself during loading. It dismisses the loader
        // before filling the view.
        hideProgressDialog();
        populateView();
    }

    @Override
    public void onInvoicesLoadingError(String errormessage) {
        hideProgressDialog();
        showErrorMessage(getString(R.string.error_loading_invoices), new ErrorFragment.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // ADMS Tracking
        String error_string;
        // Error messages are split on ';' as code then request path. For example, "500;" followed
        // by the base API string and "/invoices" becomes adms_error_http + "/invoices|500", with
        // the base string stripped by the replace. A message without ';' is tracked as
        // "api_error".
        String split[] = errormessage.split(";");
        if (split.length > 1) {
            error_string = getString(R.string.adms_error_http) + split[1].replace(getString(R.string.api_nuon_base_sys), "") + "|" + split[0];
        } else {
            error_string = "api_error";
        }
        Hashtable<String, Object> context = new Hashtable<>();
        context.put(getString(R.string.adms_context_error), error_string);
        TrackingHelper.trackSuccessEvent(getString(R.string.adms_state_invoice_overview), getString(R.string.adms_event_error), context);
    }

    private void populateView() {

        // isAllowedToSeeBills returns a warning text when bills must not be shown, and null
        // otherwise. With a warning, the whole root is cleared and replaced by that text alone,
        // and nothing else is filled.
        String fiscalWarning = BusinessRulesController.getInstance().isAllowedToSeeBills(this);
        if (fiscalWarning != null) {
            scrollRoot.removeAllViews();

            TextView description = (TextView) getLayoutInflater().inflate(R.layout.textview_description, null);
            description.setTypeface(Typefaces.RobotoLight);
            description.setText(fiscalWarning);
            description.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Both side margins are -10 dp converted to pixels by screen density (for example, -20
            // px at density 2), which pulls the text outward on both sides.
            params.leftMargin = (int) (-10 * getResources().getDisplayMetrics().density);
            params.rightMargin = (int) (-10 * getResources().getDisplayMetrics().density);
            description.setLayoutParams(params);
            scrollRoot.addView(description);

            return;
        } else {

            ArrayList<InvoiceModel> upcomingInv = InvoiceController.getInstance(this).getUpcomingInvoices();
            // The upcoming block is hidden only when automatic collection is off and the
            // controller returned an empty, non-null list. In every other case, including a null
            // list, the next upcoming invoice is shown.
            if (!InvoiceController.getInstance(this).isAutomatischInkasso() && upcomingInv != null && upcomingInv.size() == 0) {
                layoutUpcoming.setVisibility(View.GONE);
                scrollRoot.findViewById(R.id.ds_upcoming_invoices).setVisibility(View.GONE);
            } else {
                final InvoiceModel invoice = InvoiceController.getInstance(this).getNextUpcomingInvoice();
                // Amount strings use a dot decimal and are shown with a comma; for example,
                // "45.10" is shown as the currency symbol followed by "45,10".
                textUpcomingAmount.setText(getString(R.string.currency_symbol) + invoice.getTotalAmount().replace(".", ","));
                // The handler captures this invoice. The help text is built from its due date
                // (converted from yyyyMMdd), its amount with a comma and its description.
                buttonHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String dueDate = DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", invoice.getDueDate());
                        showHelp(invoice.getDescription(), String.format(getString(R.string.upcoming_invoice_message), dueDate, invoice.getTotalAmount().replace(".", ","), invoice.getDescription()), getString(R.string.adms_state_invoice_upcoming_info));
                    }
                });
            }

            // %.02f rounds to two decimals in the default locale, and any dot is then turned into
            // a comma; for example, 12.5 is shown as "12,50".
            textAmount.setText(getString(R.string.currency_symbol) + String.format("%.02f", InvoiceController.getInstance(this).getOpenAmount()).replace(".", ","));
            TextView textTotal = (TextView) findViewById(R.id.text_total_amount);
            // onCreate set this label from the amount available at that time. populateView may run
            // later from onInvoicesLoaded, so the label is set again from the current amount.
            textTotal.setText(getString(InvoiceController.getInstance(this).getOpenAmount() >= 0 ? R.string.total_to_pay : R.string.total_to_receive));

            // Rows are appended to the containers without clearing them first, so each call adds
            // another full set of rows.
            if (InvoiceController.getInstance(this).hasOpenInvoices()) {
                layoutOpenInvoices.setVisibility(View.VISIBLE);
                for (InvoiceModel model : InvoiceController.getInstance(this).getOpenInvocies()) {
                    layoutOpenInvoices.addView(getInvoiceListItem(model));
                }
                // A non-null text from isAllowedToPayInvoices is added under the open invoices,
                // and ds_open_invoices is hidden.
                String floraWarning = BusinessRulesController.getInstance().isAllowedToPayInvoices();
                if (floraWarning != null) {
                    TextView description = (TextView) getLayoutInflater().inflate(R.layout.textview_description, null);
                    description.setTypeface(Typefaces.RobotoLight);
                    description.setText(floraWarning);
                    description.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Margins of 20 dp outward on each side and 20 dp of spacing above, each
                    // scaled by screen density.
                    params.leftMargin = (int) (-20 * getResources().getDisplayMetrics().density);
                    params.rightMargin = (int) (-20 * getResources().getDisplayMetrics().density);
                    params.topMargin = (int) (20 * getResources().getDisplayMetrics().density);
                    description.setLayoutParams(params);
                    layoutOpenInvoices.addView(description);
                    scrollRoot.findViewById(R.id.ds_open_invoices).setVisibility(View.GONE);
                }
            }
            if (InvoiceController.getInstance(this).hasPayedInvoices()) {
                layoutPayedInvoices.setVisibility(View.VISIBLE);
                // ds_payed_invoices is shown or hidden together with the paid list, so both stay
                // in step.
                scrollRoot.findViewById(R.id.ds_payed_invoices).setVisibility(View.VISIBLE);
                for (InvoiceModel model : InvoiceController.getInstance(this).getPayedInvoices()) {
                    layoutPayedInvoices.addView(getInvoiceListItem(model));
                }
            } else {
                //Payed item onderdrukken
                layoutPayedInvoices.setVisibility(View.GONE);
                scrollRoot.findViewById(R.id.ds_payed_invoices).setVisibility(View.GONE);
            }

        }

    }

    /**
     * Builds one overview row that opens the detail screen when tapped. While the open amount
     * parses above zero, the amount is blue and shows the outstanding part. Otherwise the total is
     * shown in the layout's default colour; for example, an open amount of "0.00" with a total of
     * "80.00" shows 80,00. Float.parseFloat throws on a non-numeric open amount.
     */
    private View getInvoiceListItem(final InvoiceModel model) {
        View item = getLayoutInflater().inflate(R.layout.list_item_invoice, null);
        Typefaces.setTypefaces((ViewGroup) item, Typefaces.RobotoRegular);
        TextView textView;

        textView = (TextView) item.findViewById(R.id.text_invoice_type);
        textView.setTypeface(Typefaces.RobotoMedium);
        textView.setText(model.getDescription());

        textView = (TextView) item.findViewById(R.id.text_invoice_date);
        // Dates arrive as yyyyMMdd and are converted by DateHelper into day, month name and year.
        textView.setText(DateHelper.parseFromFormatToFormat("yyyyMMdd", "d MMMM yyyy", model.getDate()));
        textView.setTypeface(Typefaces.RobotoLight);

        textView = (TextView) item.findViewById(R.id.text_invoice_amount);

        if(Float.parseFloat(model.getOpenAmount()) > 0) {
            textView .setTextColor(getResources().getColor(R.color.blue_font));
        }

        if (Float.parseFloat(model.getOpenAmount()) > 0) {
            textView.setText(getString(R.string.currency_symbol) + model.getOpenAmount().replace(".", ","));
        } else {
            textView.setText(getString(R.string.currency_symbol) + model.getTotalAmount().replace(".", ","));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInvoiceDetail(model);
            }
        });

        return item;
    }

    /**
     * The model is sent as JSON under the "InvoiceModel" key, which InvoiceDetailActivity reads
     * back with Gson. Both sides must keep that key and the model's field names in step.
     */
    protected void showInvoiceDetail(InvoiceModel model) {
        Gson gson = new Gson();
        Bundle bundle = new Bundle();
        bundle.putString("InvoiceModel", gson.toJson(model));
        Navigator.toActivity(this, InvoiceDetailActivity.class, bundle);
        TrackingHelper.trackLink(getString(R.string.adms_interaction_invoice_open), getString(R.string.adms_state_invoice_overview));
    }

    /**
     * Shows a help text as a fragment that replaces content_frame with fade animations. The
     * transaction is added to the back stack, so Back pops it and brings back the previous
     * content.
     */
    private void showHelp(String title, String message, String appstateNAME) {
        HelpTextFragment fragment = new HelpTextFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("appstate", appstateNAME);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().addToBackStack(getString(R.string.tagr_help_text_fragment))
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.content_frame, fragment, getString(R.string.tagr_help_text_fragment)).commit();
    }

    /*
        Progress dialogs
     */
    public void showProgressDialog() {

        // Title and message are null because the content view is replaced right after with the
        // dialog_loader layout. Cancelling is disabled, so the user cannot dismiss the dialog
        // before loading ends.
        progressDialog = ProgressDialog.show(this, null, null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.dialog_loader);
    }

    public void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already dismissed, so both the load
        // callbacks and onDestroy may call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the callback registered during loading, so the controller no longer refers to
        // this activity.
        InvoiceController.getInstance(this).setCallback(null);
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes any items already present before chat_and_messages is inflated, so the menu
        // holds only the inflated set.
        menu.clear();
        getMenuInflater().inflate(R.menu.chat_and_messages, menu);
        updateMessageStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }
}
