/*
 * Lets the user pick which meter to read manually, or open the archive or the yearly bill link.
 * Every onResume rebinds the views, shows one entry for each of the meter codes "E", "G", "H" and
 * "T" that the controller has and that is not a smart reader, and sets the smart-reader
 * description. A tapped meter opens MeterReadingDetailActivity with its code as the "meterType"
 * extra. The yearly bill entry first asks for confirmation in a dialog and then hands the resource
 * URL to a viewing app. When editType is set at resume, the screen forwards once to the detail
 * screen in edit mode.
 */
package com.eltetix.ivattenfall.MVP.activities.meterreading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.util.ArrayList;

public class MeterReadingManualActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MeterReadingManualF";
    private TextView viewElectricity;
    private TextView viewGas;
    private TextView viewHeat;
    private TextView viewWater;

    /**
     * When non-null at resume it triggers one forward into edit mode, and is then reset to null so
     * later resumes do not repeat it.
     */
    private MeterTypeModel editType = null;

    /**
     * Sent as the "date" extra alongside editType; it is not cleared along with it.
     */
    private String editDate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_meter_reading_manual);

        initDrawer();
        initToolbar(getString(R.string.meter_reading));
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume: ");
        TrackingHelper.trackAppState(getString(R.string.adms_state_meterreadings_overview));

        // Runs on every resume, so visibility follows the controller's current meter data after
        // returning from other screens.
        initView();

        // loadEditMeterReadingFragment reads editType, so it must run before editType is cleared.
        if (editType != null){
            loadEditMeterReadingFragment();
            editType = null;
        }
    }

    private void initView() {
        viewElectricity = (TextView) findViewById(R.id.layout_meter_electricity);
        viewGas = (TextView) findViewById(R.id.layout_meter_gas);
        viewHeat = (TextView) findViewById(R.id.layout_meter_heat);
        viewWater = (TextView) findViewById(R.id.layout_meter_water);
        TextView viewArchive = (TextView) findViewById(R.id.layout_archive);
        TextView viewYearlyBill = (TextView) findViewById(R.id.layout_yearly_bill);

        viewElectricity.setOnClickListener(this);
        viewGas.setOnClickListener(this);
        viewHeat.setOnClickListener(this);
        viewWater.setOnClickListener(this);
        viewArchive.setOnClickListener(this);
        viewYearlyBill.setOnClickListener(this);

        setMeters(MeterController.getInstance().getMeterTypes());

        TextView smartReaderText = (TextView) findViewById(R.id.text_desc);
        smartReaderText.setTypeface(Typefaces.RobotoLight);

        // The only-smart-reader case takes precedence: it shows the "all" description and hides
        // the yearly bill entry with its shadow. A mix of meter kinds shows the "single"
        // description and keeps the entry.
        viewYearlyBill.setVisibility(View.VISIBLE);
        findViewById(R.id.drop_shadow_yearly_bill).setVisibility(View.VISIBLE);
        if (MeterController.getInstance().hasOnlySmartReader()) {
            smartReaderText.setVisibility(View.VISIBLE);
            smartReaderText.setText(getString(R.string.smart_reader_description_all));
            viewYearlyBill.setVisibility(View.GONE);
            findViewById(R.id.drop_shadow_yearly_bill).setVisibility(View.GONE);
        } else if (MeterController.getInstance().hasSmartReader()) {
            smartReaderText.setVisibility(View.VISIBLE);
            smartReaderText.setText(getString(R.string.smart_reader_description_single));
        } else {
            smartReaderText.setVisibility(View.GONE);
        }
    }

    /**
     * Decides visibility from the controller, not from the types argument. A meter is offered only
     * if the controller has its type and it is not a smart reader; e.g. a smart "E" and a plain
     * "G" show only gas, giving countVisible 1.
     */
    private void setMeters(ArrayList<MeterTypeModel> types) {
        int countVisible = 0;

        if (MeterController.getInstance().hasMeterType("E") && !MeterController.getInstance().getMeterType("E").isSmartReader()) {
            viewElectricity.setVisibility(View.VISIBLE);
            countVisible++;
        } else viewElectricity.setVisibility(View.GONE);

        if (MeterController.getInstance().hasMeterType("G") && !MeterController.getInstance().getMeterType("G").isSmartReader()) {
            viewGas.setVisibility(View.VISIBLE);
            countVisible++;
        } else viewGas.setVisibility(View.GONE);

        if (MeterController.getInstance().hasMeterType("H") && !MeterController.getInstance().getMeterType("H").isSmartReader()) {
            viewHeat.setVisibility(View.VISIBLE);
            countVisible++;
        } else viewHeat.setVisibility(View.GONE);

        if (MeterController.getInstance().hasMeterType("T") && !MeterController.getInstance().getMeterType("T").isSmartReader()) {
            viewWater.setVisibility(View.VISIBLE);
            countVisible++;
        } else viewWater.setVisibility(View.GONE);

        // With no manual meter shown, the drop shadow becomes INVISIBLE, which hides it but,
        // unlike GONE, keeps its layout space.
        if (countVisible == 0) {
            findViewById(R.id.dropshadow).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.dropshadow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the given context for the builder and the message. The negative button only dismisses,
     * while the positive one leaves the app through createIntentForYearlyBill.
     */
    public void showYearlyBillDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(context.getString(R.string.yearly_bill_dialog_message));

        builder.setNegativeButton(R.string.change_username_dialog_message_cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int id) {
                di.dismiss();
            }
        });
        builder.setPositiveButton(R.string.change_username_dialog_message_continue, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int id) {
                createIntentForYearlyBill();
            }
        });
        builder.show();
    }

    /**
     * Opens the URL from resources with ACTION_VIEW, leaving the choice of app to Android's intent
     * resolution.
     */
    protected void createIntentForYearlyBill() {
        String url = getString(R.string.yearly_bill_url);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Saves nothing extra, so editType and editDate are lost if the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // In each case navigation starts before the tracking call. The meter codes sent here are
        // the same ones setMeters checks, and an unlisted id does nothing.
        switch(view.getId()){
            case R.id.layout_yearly_bill:
                showYearlyBillDialog(this);
                TrackingHelper.trackLink(getString(R.string.adms_interaction_meterreadings_yearly_bill), getString(R.string.adms_state_meterreadings_overview));
                break;
            case R.id.layout_archive:
                Navigator.toActivity(this, MeterReadingListActivity.class);
                TrackingHelper.trackLink(getString(R.string.adms_interaction_meterreadings_archive_open), getString(R.string.adms_state_meterreadings_overview));
                break;
            case R.id.layout_meter_electricity:
                Bundle argsEl = new Bundle();
                argsEl.putString("meterType", "E");
                Navigator.toActivity(this, MeterReadingDetailActivity.class, argsEl);
                TrackingHelperWrapper.sendMeterReadingManualElectricity(this);
                break;
            case R.id.layout_meter_gas:
                Bundle argsG = new Bundle();
                argsG.putString("meterType", "G");
                Navigator.toActivity(this, MeterReadingDetailActivity.class, argsG);
                TrackingHelperWrapper.sendMeterReadingManualGas(this);
                break;
            case R.id.layout_meter_heat:
                Bundle argsH = new Bundle();
                argsH.putString("meterType", "H");
                Navigator.toActivity(this, MeterReadingDetailActivity.class, argsH);
                TrackingHelperWrapper.sendMeterReadingManualHeat(this);
                break;
            case R.id.layout_meter_water:
                Bundle argsW = new Bundle();
                argsW.putString("meterType", "T");
                Navigator.toActivity(this, MeterReadingDetailActivity.class, argsW);
                TrackingHelperWrapper.sendMeterReadingManualWater(this);
                break;
        }
    }

    /**
     * Sends the same three extras the history list uses for editing: editType's type, editDate and
     * the edit flag set to true.
     */
    private void loadEditMeterReadingFragment() {
        Bundle args = new Bundle();
        args.putString("meterType", editType.getType());
        args.putString("date", editDate);
        args.putBoolean("editExistingReading", true);
        Navigator.toActivity(this, MeterReadingDetailActivity.class, args);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.chat_and_messages, menu);
        updateMessageStatus(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The chat item reports the overview chat state and interaction; other items go to the
        // base class.
        if (item.getItemId() == R.id.action_chat) {
            handleChatClick(getString(R.string.adms_state_chat_help_with_meterreading), getString(R.string.adms_interaction_chat_help_with_meterreading));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
