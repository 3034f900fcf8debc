/*
 * Shows the meter reading history as an expandable list grouped by date and then by commodity, and
 * lets the user edit or delete a group by swiping a row. onResume registers a history callback on
 * MeterController and then asks it for the history. That callback builds the grouped map, the
 * adapter and the expand and swipe listeners. A delete collects every reading in the controller's
 * list that shares the row's date and commodity, sends them through onDelete and drops the row
 * from the adapter; an edit opens MeterReadingDetailActivity in edit mode. A progress dialog
 * covers each load and delete and is hidden on both success and error.
 */
package com.eltetix.ivattenfall.MVP.activities.meterreading;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.adapter.MeterReadingListAdapter;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.controller.callback.MeterHistoryControllerCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.Preloader;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;
import com.eltetix.ivattenfall.widget.SwipeDismissListViewTouchListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MeterReadingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept on the controller while this screen is paused, so the singleton holds no reference to
     * the activity.
     */
    private static final MeterHistoryControllerCallback IDLE_HISTORY_CALLBACK = new MeterHistoryControllerCallback() {
        @Override
        public void gotMeterHistory(ArrayList<MeterReadingModel> readings) {
        }

        @Override
        public void onError(String message) {
        }
    };

    /**
     * Bound in onCreate; its adapter and listeners are installed only once a non-empty history
     * arrives.
     */
    private ExpandableListView expListView;

    /**
     * Replaced on every non-empty history load; the expand and swipe handlers read this field when
     * they fire, so they always use the latest adapter.
     */
    private MeterReadingListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_list);

        initDrawer();
        initToolbar(getString(R.string.meter_reading));

        expListView = (ExpandableListView) findViewById(R.id.list_meter_readings);

        ViewGroup add = (ViewGroup) findViewById(R.id.layout_add_meterreading);
        add.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

       TrackingHelper.trackAppState(getString(R.string.adms_state_meterreadings_list));

        // When every meter is a smart reader the add entry is hidden, so no manual reading can be
        // started from this screen.
        if(MeterController.getInstance().hasOnlySmartReader()) {
            findViewById(R.id.layout_add_meterreading).setVisibility(View.GONE);
        }
        ProgressDialogToolkit.show(this, "Bezig met laden...");
        // Registered on every resume, before requestMeterHistory is called, so the callback in
        // place when the request runs is the one from this resume.
        MeterController.getInstance().setMeterHistoryCallback(new MeterHistoryControllerCallback() {
            @Override
            public void gotMeterHistory(ArrayList<MeterReadingModel> readings) {
                ProgressDialogToolkit.hide();
                initList(readings);
            }

            @Override
            public void onError(String message) {
                ProgressDialogToolkit.hide();
                showErrorMessage(getString(R.string.error_loading_meterreadings), null);

                String errorContext = "api_error";
                // The error message is split on ";". With two or more parts, the tracking context
                // becomes the HTTP prefix, then the second part with the API base string removed,
                // then "|" and the first part; e.g. "500;" + base + "/meters" gives prefix +
                // "/meters|500". With no ";" the context stays "api_error".
                String[] errorParts = message.split(";");
                if (errorParts.length > 1){
                    errorContext = getString(R.string.adms_error_http) + errorParts[1].replace(getString(R.string.api_nuon_base_sys),"") + "|" + errorParts[0];
                }

                Hashtable<String, Object> errorTrackings = new Hashtable<>();
                errorTrackings.put(getString(R.string.adms_context_error), errorContext);
                TrackingHelper.trackSuccessEvent(getString(R.string.adms_state_meterreadings_list), getString(R.string.adms_event_error), errorTrackings);
            }
        });

        // Starts the load; the result arrives through the callback set above, and forbidden
        // responses go to the helper's callback.
        MeterController.getInstance().requestMeterHistory(new ResourceImpl(this), ForbiddenHelper.getForbiddenCallback(this));

    }

    @Override
    protected void onPause() {
        // The history callback is registered again in onResume.
        MeterController.getInstance().setMeterHistoryCallback(IDLE_HISTORY_CALLBACK);
        ProgressDialogToolkit.hide();
        super.onPause();
    }

    /**
     * A null or empty history leaves the list untouched, so any earlier adapter stays in place.
     * The readings list is reversed in place, so the caller's list is changed too.
     */
    private void initList(ArrayList<MeterReadingModel> readings) {
        if (readings != null && readings.size() > 0) {

            Collections.reverse(readings);

            // Setting up the data
            Map<String, LinkedHashMap<Character, List<MeterReadingModel>>> data =
                    new LinkedHashMap<String, LinkedHashMap<Character, List<MeterReadingModel>>>();

            // Builds a map from date to first letter of commodity to readings. LinkedHashMap keeps
            // the first-seen order of keys, and putting an existing key again does not move it.
            // For example, readings dated d1 "E", d1 "G", d2 "E" give d1 {E:[..], G:[..]} and d2
            // {E:[..]}.
            for (MeterReadingModel itm : readings) {
                LinkedHashMap<Character, List<MeterReadingModel>> chdata = data.get(itm.getDate());
                if (chdata == null) chdata = new LinkedHashMap<Character, List<MeterReadingModel>>();

                List<MeterReadingModel> items = chdata.get(itm.getCommodity().charAt(0));
                if (items == null) items = new ArrayList<MeterReadingModel>();
                items.add(itm);

                chdata.put(itm.getCommodity().charAt(0), items);
                data.put(itm.getDate(), chdata);
            }

            // reverse the order of the dates
            Set<Map.Entry<String, LinkedHashMap<Character, List<MeterReadingModel>>>> entreads = data.entrySet();
            List<Map.Entry<String, LinkedHashMap<Character, List<MeterReadingModel>>>> unsortedList = new ArrayList<Map.Entry<String, LinkedHashMap<Character, List<MeterReadingModel>>>>(entreads);
            LinkedHashMap<String, LinkedHashMap<Character, List<MeterReadingModel>>> sortedData = new LinkedHashMap<String, LinkedHashMap<Character, List<MeterReadingModel>>>();

            // The list was already reversed, so reversing the first-seen date order here orders
            // the dates by their last appearance in the incoming list: incoming dates d1, d2, d1
            // end up as groups d2 then d1.
            Collections.reverse(unsortedList);
            for (Map.Entry<String, LinkedHashMap<Character, List<MeterReadingModel>>> entr : unsortedList) {
                sortedData.put(entr.getKey(), entr.getValue());
            }

            adapter = new MeterReadingListAdapter(this, sortedData);
            expListView.setAdapter(adapter);

            // the MeterReadingListAdapter sets the selected model as tag to each row
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapsing every other group keeps at most one group open at a time.
                    int count = adapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        if (i != groupPosition) {
                            expListView.collapseGroup(i);
                        }
                    }

                    try {
                        // The first child of the group is a commodity list, and its first reading
                        // supplies the date used for the age.
                        MeterReadingModel model = ((List<MeterReadingModel>) adapter.getChild(groupPosition, 0)).get(0);
                        Date date = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(model.getDate());
                        // Age in whole days, truncated. A reading dated three days ago parses to
                        // midnight, so three days plus today's elapsed hours, divided by
                        // 86,400,000 ms, gives 3. A date that fails to parse skips the tracking
                        // call and is only logged.
                        int differenceDays = (int) ((Calendar.getInstance().getTimeInMillis() - date.getTime()) / (24 * 60 * 60 * 1000));
                        Hashtable<String, Object> dataInClickedView = new Hashtable<String,Object>();
                        dataInClickedView.put(getString(R.string.adms_context_meter_detail_age), String.valueOf(differenceDays));
                        TrackingHelper.trackLink(getString(R.string.adms_interaction_meterreadings_view), getString(R.string.adms_state_meterreadings_list),dataInClickedView);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        TrackingHelper.logException(e);
                    }

                }
            });

            //Set the delete on swipe functionality buttons
            SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(expListView,
                    new SwipeDismissListViewTouchListener.OnDismissCallback(){
                        @Override
                        public void onDismiss(ListView listView, int[] reverseSortedPositions, View view) {
                            // The swiped view sits in an item container whose parent is the row
                            // the adapter tagged with its model, so the model is read two levels
                            // up.
                            final ViewGroup itemContainer = (ViewGroup) view.getParent();
                            ViewGroup listItem = (ViewGroup) itemContainer.getParent();

                            // The item holds the description of the selected item.
                            final MeterReadingModel tag = (MeterReadingModel)listItem.getTag();

                            // Permission is checked once per swipe from the reading's source and
                            // captured for both buttons below.
                            final boolean allowedToChange = MeterController.getInstance().isAllowedToEditDeleteReadings(tag.getSource());

                            ((TextView)itemContainer.findViewById(R.id.button_delete)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (allowedToChange) {
                                        // Deleting also needs a non-empty access token on the
                                        // login model; otherwise a removal-unavailable message is
                                        // shown.
                                        if (!DataService.getInstance().getLoginModel().getAccessToken().isEmpty()) {
                                            TrackingHelper.trackLink(getString(R.string.adms_interaction_meterreadings_delete), getString(R.string.adms_state_meterreadings_list));
                                            ArrayList<MeterReadingModel> toDeleteReadings = new ArrayList<MeterReadingModel>();

                                            // loop through original list, as adapter holds grouped objects
                                            for (MeterReadingModel m : MeterController.getInstance().getMeterReadings()) {
                                                // Matching uses the full date and commodity strings,
                                                // while the list groups on only the commodity's
                                                // first letter.
                                                if (m.getDate().equals(tag.getDate()) && m.getCommodity().equals(tag.getCommodity())) {
                                                    toDeleteReadings.add(m);
                                                }
                                            }

                                            // With no match nothing is sent or removed. The row is
                                            // removed from the adapter right after onDelete
                                            // returns; a failed delete reloads the history.
                                            if (toDeleteReadings.size() > 0) {
                                                onDelete(toDeleteReadings);

                                                adapter.removeItem(tag);
                                                adapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            showErrorMessage(getString(R.string.meter_reading_removal_unavailable), null);
                                        }
                                    } else {
                                        showErrorMessage(getString(R.string.unable_to_delete_meterreading), null);
                                    }
                                }
                            });

                            ((TextView)itemContainer.findViewById(R.id.button_edit)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (allowedToChange) {
                                        TrackingHelper.trackLink(getString(R.string.adms_interaction_meterreadings_edit), getString(R.string.adms_state_meterreadings_list));
                                        // Called with the row's date before navigating; its return
                                        // value is not used. The detail screen receives the meter
                                        // type, the date and the edit flag.
                                        MeterController.getInstance().getMeterReadingSet(tag.getDate());

                                        Bundle args = new Bundle();
                                        args.putString("meterType", tag.getType());
                                        args.putString("date", tag.getDate());
                                        args.putBoolean("editExistingReading", true);
                                        Navigator.toActivity(MeterReadingListActivity.this, MeterReadingDetailActivity.class, args);
                                    }
                                    else {
                                        showErrorMessage(getString(R.string.unable_to_edit_meterreading),null);
                                    }
                                }
                            });
                        }
                        @Override
                        public void onCancel(ListView listView, View view) {
                            // A cancelled swipe detaches both button listeners and makes the
                            // buttons unclickable, so only a completed swipe leaves live edit and
                            // delete actions.
                            final ViewGroup itemContainer = (ViewGroup) view.getParent();
                            TextView buttonDelete = ((TextView)itemContainer.findViewById(R.id.button_delete));
                            buttonDelete.setOnClickListener(null);
                            TextView buttonEdit = ((TextView)itemContainer.findViewById(R.id.button_edit));
                            buttonEdit.setOnClickListener(null);
                            buttonDelete.setClickable(false);
                            buttonEdit.setClickable(false);
                        }
                    });

            // The same listener object handles touches and, through the scroll listener it makes,
            // scrolling of the list.
            expListView.setOnTouchListener(touchListener);
            expListView.setOnScrollListener(touchListener.makeScrollListener());
        }
    }

    /**
     * delete selected meterreadings from the API
     * @param readings the readings to delete
     */
    protected void onDelete(ArrayList<MeterReadingModel> readings) {
        // Hidden again in both success and failed.
        ProgressDialogToolkit.show(this, "Aan het verwijderen");
        MeterController.getInstance().removeMeterReadings(this, readings, new StatusListener() {
            @Override
            public void success() {
                ProgressDialogToolkit.hide();
                showConfirmation(getString(R.string.meter_reading_removal_succes), 2000);
                // After a successful delete the preloader refreshes the app data.
                Preloader.getInstance().refreshData(MeterReadingListActivity.this);
            }

            @Override
            public void failed(String message) {
                ProgressDialogToolkit.hide();
                showErrorMessage(getString(R.string.meter_reading_removal_failed), null);
                MeterController.getInstance().requestMeterHistory(new ResourceImpl(MeterReadingListActivity.this), ForbiddenHelper.getForbiddenCallback(MeterReadingListActivity.this));
            }

        }, ForbiddenHelper.getForbiddenCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_add_meterreading:
                TrackingHelper.trackLink(getString(R.string.adms_interaction_meterreadings_add), getString(R.string.adms_state_meterreadings_list));
                // Adding a reading goes through MeterReadingActivity, which resets the current
                // reading set before choosing the input screen.
                Navigator.toActivity(this, MeterReadingActivity.class);
                break;
        }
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
        // Only the chat item is handled here; all other items fall through to the base class.
        if (item.getItemId() == R.id.action_chat) {
            handleChatClick(getString(R.string.adms_state_chat_help_with_meterreading_history), getString(R.string.adms_interaction_chat_help_with_meterreading_history));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
