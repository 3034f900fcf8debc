/*
 * Shows usage data as a horizontally scrolling bar chart, in which the bar under the screen's
 * centre line is the selected one and is described in a LandscapeDataPanel. Each load picks a date
 * range from the panel's interval and graph type and asks UsageController for the data. The reply
 * becomes LandscapeDataItemModel rows for a single-bar or double-bar adapter, and that adapter's
 * width callback then scrolls the focused bar to the centre. Scrolling to the left end fetches the
 * day before the current window and puts its bars in front, using the shared yesterDay/toDay
 * window and the addingExtra flag. Holding the device near its natural orientation for a while,
 * pressing back or tapping the back button all open MainActivity.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.controller.RatePanelController;
import com.eltetix.ivattenfall.controller.SettingsController;
import com.eltetix.ivattenfall.controller.UsageController;
import com.eltetix.ivattenfall.model.UsageModelList;
import com.eltetix.ivattenfall.model.UsageModelListCollection;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.model.usage.UsageModel;
import com.eltetix.ivattenfall.util.Eurification;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;
import com.eltetix.ivattenfall.view.ScreenUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class LandscapeDataPageActivity extends Activity
{
    private static final String TAG = "LandscapeDataPageAct";

    // View
    private SnapRecyclerView recyclerView;
    /**
     * Vertical marker at the screen centre; it is hidden while the user drags, and updateLine2Bar
     * stretches its height to the selected bar.
     */
    private View centerLine;
    /**
     * Built in the constructor but only usable after init() in onCreate; it supplies the current
     * interval and graph type that every loading and formatting method reads.
     */
    private LandscapeDataPanel infoPanel;
    /**
     * Stays null until the first successful load, so onResume and onPause do nothing before then.
     */
    private OrientationEventListener orientationListener;

    // Layouting
    private LinearLayoutManager layoutManager;
    /**
     * Half the pixel width of one bar, set from the adapter's width callback with integer division
     * (w = 121 gives 60); it is the offset used to centre bars when scrolling to a position.
     */
    private float barWidth;
    /**
     * Half the display width in pixels, e.g. 960 on a 1920-pixel-wide screen; bars are centred on
     * this x coordinate.
     */
    private int screenCenter;

    // Business
    private DateTime yesterDay;
    /**
     * Together with yesterDay this forms the request range for the hour and quarter intervals, and
     * toDay alone ends the day range; both start at yesterday and now and move back a day on each
     * extra-day load.
     */
    private DateTime toDay;
    /**
     * Rows of the chart in display order; each new adapter is built on this list, and the
     * extra-day path inserts at its front and notifies the existing adapter instead of making a
     * new one.
     */
    private ArrayList<LandscapeDataItemModel> ldiModels;

    /**
     * The row scrolled to the centre after a full rebuild; it is set while rows are built, from
     * getHasFocus, and keeps its previous value when no row matches.
     */
    private LandscapeDataItemModel currentFocusItem;
    /**
     * Set when a drag starts, so that only a user drag, and not the smooth scroll issued by
     * snap(), leads to a snap when scrolling goes idle.
     */
    private boolean dragged;
    /**
     * Fixed-decimal formatters with 0, 1, 2 and 3 fraction digits; onCreate gives them a comma as
     * decimal separator.
     */
    private DecimalFormat df0;
    private DecimalFormat df1;
    private DecimalFormat df2;
    private DecimalFormat df3;
    /**
     * True from a scroll-to-begin until the extra day's bars are in place or the request fails;
     * while it is true, single-bar building merges with the existing rows instead of replacing
     * them.
     */
    private boolean addingExtra;
    /**
     * Number of consecutive orientation readings near 0 degrees; ten in a row send the user to
     * MainActivity.
     */
    private int orientationCounter;

    /**
     * Starts the day window at one day ago and now; both keep the current time of day, so the
     * window spans the 24 hours ending now.
     */
    public LandscapeDataPageActivity()
    {
        yesterDay = new DateTime().minusDays(1); // minus 1 day
        toDay = new DateTime().minusDays(0);
        ldiModels = new ArrayList<>();
        infoPanel = new LandscapeDataPanel();

        dragged = false;
        df0 = new DecimalFormat("0");
        df1 = new DecimalFormat("0.0");
        df2 = new DecimalFormat("0.00");
        df3 = new DecimalFormat("0.000");

        addingExtra = false;
        orientationCounter = 0;
    }

    /**
     * Wires up views, formatters and listeners and then posts the first load, so no data is
     * fetched before onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landscape_data_page);
        // After a restore with corrupt products only the layout is set; no views, listeners or
        // loads are wired up.
        if (savedInstanceState != null && ProductController.getInstance().productsAreCorrupt())
        {
            return;
        }

        centerLine = findViewById(R.id.centerLine);

        // Comma as decimal separator, dot as grouping separator
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        // Only the separators differ from the defaults, e.g. df2 formats 12.5 as "12,50".
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');
        df0.setDecimalFormatSymbols(otherSymbols);
        df1.setDecimalFormatSymbols(otherSymbols);
        df2.setDecimalFormatSymbols(otherSymbols);
        df3.setDecimalFormatSymbols(otherSymbols);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division, so an odd width such as 1081 gives 540.
        screenCenter = displayMetrics.widthPixels/2;

        layoutManager = new LinearLayoutManager(LandscapeDataPageActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Setup recyclerview with offsets on both sides for center focusing and snapping.
        recyclerView = (SnapRecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The recycler view is given the same centre x that snap() measures against.
        recyclerView.screenCenter = screenCenter;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new OffsetDecoration(layoutManager,screenCenter));

        // Callbacks from SnapRecyclerView: one when the list reaches its left end, one when a
        // different bar becomes the selected holder.
        recyclerView.listener = new SnapRecyclerView.Listener() {
            @Override
            public void scrolledToBegin() {

                ProgressDialogToolkit.show(LandscapeDataPageActivity.this);
                // Reaching the left end loads the day before the window: for every product both
                // bounds move back one day, so the window width stays the same.
                yesterDay = yesterDay.minusDays(1); // minus 1 day
                toDay = toDay.minusDays(1);
                // Marks the coming load as an extension, so createSingleBarsFromData merges rows
                // and the failure path can undo the date shift.
                addingExtra = true;
                loadNewData();
            }

            @Override
            public void newViewFocus() {
                // Called on each change of the centred bar, so the panel keeps describing
                // recyclerView.selectedHolder.
                infoPanel.updateFields(recyclerView.selectedHolder.model);
            }
        };

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState)
                {
                    // Idle after a drag or fling shows the line again and snaps once; dragged is
                    // cleared first so that the snap's own smooth scroll does not trigger another
                    // snap when it in turn goes idle.
                    case RecyclerView.SCROLL_STATE_IDLE:
                    {
                        centerLine.setAlpha(1.0f);
                        if (dragged)
                        {
                            dragged = false;
                            snap();
                        }
                        break;
                    }
                    // The line is hidden during a drag and shown again at idle, when snap()
                    // stretches it to the new bar.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    {
                        dragged = true;
                        centerLine.setAlpha(0.0f);
                        break;
                    }
                    // Settling, whether from a fling or the snap scroll, changes nothing; the idle
                    // state that follows does the work.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                }
            }
        });

        // Init info panel
        infoPanel.init(this, SettingsController.getInstance().getDashboardPosition(this));
        // Every panel change except the hour-or-quarter choice restarts from today's window and
        // rebuilds the chart.
        infoPanel.listener = new LandscapeDataPanel.Listener() {
            @Override
            public void productChanged(Product product) {
                // The chosen product is stored in ProductController first, because loadNewData and
                // the formatters read it from there.
                ProductController.getInstance().setProduct(LandscapeDataPageActivity.this, product);
                resetAndLoadNewData();
            }

            @Override
            public void intervalChanged() {
                // Only hour and quarter turn on dynamic scrolling; these are the two intervals
                // whose whole request range is the yesterDay..toDay window that scrolledToBegin
                // moves.
                switch (getInterval())
                {
                    case DAY:
                    case WEEK:
                    case MONTH:
                    {
                        recyclerView.dynamicScrollingActive = false;
                        break;
                    }
                    case QUARTER:
                    case HOUR: {
                        recyclerView.dynamicScrollingActive = true;
                        break;
                    }
                }
                resetAndLoadNewData();
            }

            @Override
            public void graphChanged() {
                resetAndLoadNewData();
            }

            @Override
            public void hourorquarterChosen() {
                // Hands the choice to RatePanelController without reloading the chart.
                RatePanelController.getInstance().hourOrQuarterChosen(LandscapeDataPageActivity.this);
            }
        };

        // Go back to portrait screen
        View backButton = findViewById(R.id.backButton);
        // Opens MainActivity without finishing this activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LandscapeDataPageActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // Load data first time
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the first load runs after onCreate has finished and the recycler view
                // has its layout manager and decoration.
                loadNewData();
            }
        });
    }

    /**
     * Creates, once, a sensor listener that returns to MainActivity when the device is held near 0
     * degrees; it is called after each successful load, but the null check makes later calls do
     * nothing.
     */
    private void initOrientationListener(){
        if(orientationListener == null){

            // The listener is created only once, on the first successful load. onPause disables
            // it and onResume enables it again.
            orientationCounter = 0;

            orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI)
            {
                @Override
                public void onOrientationChanged(int orientation) {
                    // Readings above 350 or below 10 count as near 0 degrees; the UNKNOWN test is
                    // needed because that constant is negative and would otherwise pass the
                    // below-10 check while the device lies flat.
                    if(
                            orientation != ORIENTATION_UNKNOWN &&
                            (
                                orientation > 350 ||
                                orientation < 10
                            )
                    ){
                        orientationCounter++;
                        // The check runs only on exactly the tenth reading; if rotation is locked
                        // at that moment, further readings in the same run keep counting without
                        // checking again until an out-of-range reading resets the count.
                        if(orientationCounter == 10 && ! ScreenUtil.isScreenOrientationLocked(getContentResolver(),"accelerometer_rotation"))
                        {
                            // Stops further sensor callbacks before leaving for MainActivity.
                            orientationListener.disable();
                            Intent intent = new Intent(LandscapeDataPageActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // Any reading outside the band, or an unknown one, restarts the count, so
                        // the ten readings must be consecutive.
                        if(orientationCounter != 0){
                            orientationCounter = 0;
                        }
                    }
                }
            };
            orientationListener.enable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(orientationListener != null) {
            // Counting restarts from zero after returning, so readings from before the pause do
            // not add up with new ones.
            orientationCounter = 0;
            orientationListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(orientationListener != null) {

            // Stops sensor readings while the activity is not in the foreground.
            orientationListener.disable();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // --------------------------------------------------------------------- //
    // ---------------------------- Loading --------------------------------//
    // --------------------------------------------------------------------- //
    ///////////////////////////////////////////////////////////////////////////

    private void resetAndLoadNewData() {
        // Reset dates back to yesterday.
        yesterDay = new DateTime().minusDays(1); // minus 1 day
        toDay = new DateTime().minusDays(0);

        // Get usage data
        loadNewData();
    }


    /**
     * Works out the request range from the panel's interval and graph type, and the product, which
     * is Product.DELIVERY for the delivery graph; nothing is requested when the product is null.
     */
    private void loadNewData()
    {
        Interval interval = getInterval();
        // The households and compare graphs take their range as for weeks when hour, quarter or
        // day is chosen; only this local copy changes, and load() still passes the panel's
        // interval to the request.
        if (infoPanel.getCurrentGraphType() == GraphType.HOUSEHOLDS
                || infoPanel.getCurrentGraphType() == GraphType.COMPARE)
        {
            switch (interval)
            {
                case HOUR:
                case QUARTER:
                case DAY:
                {
                    // Global is not supported for Hour, QH, Day.
                    // Revert to default weekly graph...
                    interval = Interval.WEEK;
                    break;
                }
            }
        }

        // January 1 of last year, at the current time of day.
        DateTime firstDayLastYear = new DateTime().minusYears(1).withMonthOfYear(1).withDayOfMonth(1);
        DateTime firstWeekThisYear, lastWeekThisYear;

        if(interval == Interval.WEEK){

            // For weeks the date moves to the first Monday on or after it: Joda numbers Monday 1
            // to Sunday 7, so a Thursday (4) moves 8 - 4 = 4 days ahead and a Sunday one day.
            if(firstDayLastYear.getDayOfWeek() != 1) {
                firstDayLastYear = firstDayLastYear.plusDays(8 - firstDayLastYear.getDayOfWeek());
            }
            // Monday of week 1 and Monday of week 52 of the week-year matching this calendar year;
            // week 1 can begin in late December of the year before.
            firstWeekThisYear = new DateTime().withWeekyear(new DateTime().getYear()).withWeekOfWeekyear(1).withDayOfWeek(1);
            lastWeekThisYear = new DateTime().withWeekyear(new DateTime().getYear()).withWeekOfWeekyear(52).withDayOfWeek(1);

        } else {

            // For other intervals the range runs from January 1 this year to January 1 next year,
            // keeping the current time of day.
            firstWeekThisYear = new DateTime().withDayOfMonth(1).withMonthOfYear(1).withYear(new DateTime().getYear());
            lastWeekThisYear = new DateTime().withDayOfMonth(1).withMonthOfYear(1).withYear(new DateTime().getYear()+1);
        }

        DateTime firstDayNextYear = new DateTime().withDayOfMonth(1).withMonthOfYear(1).withYear(new DateTime().getYear() + 1);

        // Defaults: the day interval keeps this 90-day start, and current and to are now.
        DateTime from = new DateTime().minusDays(90); // used for the day interval
        DateTime current = new DateTime();
        DateTime to = new DateTime();

        switch (interval)
        {
            case MONTH: // 12 months this year
            case WEEK: // weeks this year
            {
                switch (infoPanel.getCurrentGraphType()) {
                    case USAGE: // this year (jan - dec, or week 1 to 52)
                    case HOUSEHOLDS: // this year (jan - dec, or week 1 to 52)
                    case DELIVERY: // this year (jan - dec, or week 1 to 52)
                    {
                        // For months this is January 1 to January 1 next year; for weeks it is
                        // Monday of week 1 to Monday of week 52.
                        from = firstWeekThisYear;
                        to = lastWeekThisYear;
                        break;
                    }
                    case COMPARE: // last year + this year
                    {
                        // Compare needs two years of rows, from the start of last year (its first
                        // Monday for weeks) to January 1 next year;
                        // createCompareDoubleBarsFromData splits them into a left and a right
                        // block.
                        from = firstDayLastYear;
                        to = firstDayNextYear;
                        break;
                    }
                    // Other graph types give a range that starts and ends now.
                    default:
                    {
                        from = current;
                        break;
                    }
                }
                break;
            }
            case DAY: // last 90 days until today
            {
                // Day range: 90 days before now up to toDay, which is now unless an extra-day load
                // moved it back.
                to = toDay;
                break;
            }
            case HOUR:
            case QUARTER: // 24 hours this day
            {
                // Hour and quarter use the shifting window, which stays 24 hours wide.
                from = yesterDay;
                to = toDay;
                break;
            }
            default:
            {
                Log.e(TAG, "loadNewData error" + interval);
                from = current;
                break;
            }
        }

        Product product = ProductController.getInstance().getProduct();
        if(infoPanel.getCurrentGraphType() == GraphType.DELIVERY){
            product = Product.DELIVERY;
        }
        if(product != null)
            load(from, to, product);
    }

    /**
     * Shows the progress dialog and requests the data; on success the dialog is hidden later, once
     * the adapter reports its item width or the inserted day is in place.
     */
    private void load(final DateTime fromDateTime, final DateTime toDateTime, final Product product)
    {
        ProgressDialogToolkit.show(this);

        Product currentProduct = ProductController.getInstance().getProduct();
        if(infoPanel.getCurrentGraphType() == GraphType.DELIVERY){
            currentProduct = Product.DELIVERY;
        }

        UsageController.getInstance().requestLandscapeUsageData(
            this,
            product,
            getInterval(),
            fromDateTime, toDateTime,
            new UsageController.UsageModelListCollectionListener()
            {
                @Override
                public void success(UsageModelListCollection data)
                {
                    // The landscape dashboard position is saved on both success and failure, for
                    // the product held by ProductController and the current graph type.
                    SettingsController.getInstance().setDashboardPositionLandscape(LandscapeDataPageActivity.this,ProductController.getInstance().getProduct(),infoPanel.getCurrentGraphType());
                    // Only the list for the requested product is used, which is Product.DELIVERY
                    // for the delivery graph.
                    checkAndCreateBars(data.getModelListByProduct(product));
                    // The orientation listener is first created here, so returning to portrait by
                    // rotating the device only works after data has loaded once.
                    initOrientationListener();
                }

                @Override
                public void failed(String failure)
                {
                    // Clears the recycler view's disabled flag, as the extra-day success path also
                    // does.
                    recyclerView.disabled = false;
                    // A failed extra-day load shifts the window forward again, so the next scroll
                    // to the left end asks for the same day.
                    if (addingExtra) {
                        yesterDay = yesterDay.plusDays(1);
                        toDay = toDay.plusDays(1);
                        addingExtra = false;
                    }

                    Toast.makeText(LandscapeDataPageActivity.this, R.string.mdm_data_empty, Toast.LENGTH_SHORT).show();
                    SettingsController.getInstance().setDashboardPositionLandscape(LandscapeDataPageActivity.this,ProductController.getInstance().getProduct(),infoPanel.getCurrentGraphType());
                    ProgressDialogToolkit.hide();
                    // Re-enabled here as well as in recyclerViewReady, so the panel takes input
                    // again after either outcome.
                    infoPanel.activateListener();
                }
            },
            ForbiddenHelper.getForbiddenCallback(this)
        );
    }

    /**
     * Chooses how rows are built from the graph type and interval; for the households and compare
     * graphs, hour, quarter and day are only logged, and no rows or adapter are made.
     */
    private void checkAndCreateBars(UsageModelList list) {
        switch (infoPanel.getCurrentGraphType())
        {
            case USAGE:
            case DELIVERY:
            {
                switch (getInterval())
                {
                    case MONTH:
                    case WEEK:
                    case DAY:
                    case HOUR:
                    case QUARTER:
                    {
                        createSingleBarsFromData(list);
                        break;
                    }
                }
                break;
            }

            case HOUSEHOLDS:
            {
                switch (getInterval())
                {
                    case WEEK:
                    {
                        // The left bars come from the stored benchmark list for the current
                        // product, weekly or monthly to match the interval.
                        createAverageDoubleBarsFromData(list, UsageController.getInstance().data.getProduct(ProductController.getInstance().getProduct()).benchmark.week);
                        break;
                    }
                    case MONTH:
                    {
                        createAverageDoubleBarsFromData(list, UsageController.getInstance().data.getProduct(ProductController.getInstance().getProduct()).benchmark.month);
                        break;
                    }
                    case DAY:
                    case HOUR:
                    case QUARTER:
                    {
                        Log.e(TAG,"checkAndCreateBars day hour quarter not supported");
                        break;
                    }
                }
                break;
            }

            case COMPARE:
            {
                switch (getInterval())
                {
                    case WEEK:
                    case MONTH:
                    {
                        createCompareDoubleBarsFromData(list);
                        break;
                    }
                    case DAY:
                    case HOUR:
                    case QUARTER:
                    {
                        Log.e(TAG,"checkAndCreateBars day hour quarter not supported");
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds one bar per data row, with heights scaled to the largest value; in extra-day mode the
     * new rows go in front of the existing ones and no new adapter is made.
     */
    private void createSingleBarsFromData(UsageModelList data){

        // First get max value
        float max = 0;
        for(UsageModel model : data){
            max = Math.max(max,model.value);
        }

        // An extra day can raise the maximum, so existing rows are rescaled: with an old maximum
        // of 4 and a new day peaking at 8, a bar of 4 drops from 1.0 to 0.5.
        if(addingExtra){
            for(LandscapeDataItemModel model : ldiModels){
                max = Math.max(max,model.rawValue);
            }
            for(LandscapeDataItemModel model : ldiModels){
                model.heightFactor1 = model.rawValue/max;
            }
        } else {
            // A full rebuild drops the old views and rows first.
            this.recyclerView.removeAllViews();
            ldiModels.clear();
        }

        boolean hasFocusFound = false;
        for (int i = 0; i < data.size(); i++) {

            UsageModel model = data.get(i);
            LandscapeDataItemModel ldiModel = new LandscapeDataItemModel();
            ldiModel.isSingleBar = true;
            // Position is the index within this data list; in extra-day mode, rows already in the
            // list keep the positions they had.
            ldiModel.position = i;
            ldiModel.heightFactor1 = model.value / max;
            ldiModel.topLeft = String.valueOf(model.getYear());
            ldiModel.topRight = String.valueOf(model.getYear());
            ldiModel.rawValue = model.value;
            // A row counts as unknown only when its value is exactly zero.
            ldiModel.unkown = model.value == 0.;
            ldiModel.leftUnit = getValue(model);
            ldiModel.rightUnit = getValue(model);
            ldiModel.leftAmount = getAmount(model);
            ldiModel.rightAmount = getAmount(model);
            ldiModel.bottom = getPanelBottom(model);
            ldiModel.barLabel = getBarLabel(model);
            ldiModel.activeColor1 = getActiveColorLeft(model);
            ldiModel.inactiveColor1 = getInactiveColorLeft(model);

            if(! addingExtra) {
                // Only the first row for the current period becomes the focus, and only on a full
                // rebuild; an extra day keeps the existing focus.
                if (!hasFocusFound) {
                    ldiModel.hasFocus = getHasFocus(model);
                    if (ldiModel.hasFocus) {
                        currentFocusItem = ldiModel;
                        hasFocusFound = true;
                    }
                }

                ldiModels.add(ldiModel);
            } else {
                // Inserting at i keeps the new day's rows in their data order, in front of the old
                // ones.
                ldiModels.add(i,ldiModel);
            }
        }

        if(addingExtra) {
            recyclerView.getAdapter().notifyItemRangeInserted(0, data.size());
            // The first old row now sits at index data.size(); scrolling to it keeps the same bar
            // in view instead of jumping to the new rows.
            layoutManager.scrollToPositionWithOffset(data.size(), (int)-barWidth);

            // Posted, so it runs after the insertion is laid out; the snap and the panel and line
            // updates then use the newly centred holder, and only after that does the extension
            // end.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.createSelectedView();
                    snap();
                    infoPanel.updateFields(recyclerView.selectedHolder.model);
                    updateLine2Bar(recyclerView.selectedHolder);
                    ProgressDialogToolkit.hide();

                    recyclerView.disabled = false;
                    addingExtra = false;
                }
            });

        } else {
            // A new adapter is made on each full rebuild; its width callback sets barWidth and
            // triggers centring in recyclerViewReady.
            RecyclerViewSingleAdapter adapter = new RecyclerViewSingleAdapter(ldiModels,new RecyclerViewSingleAdapter.Listener() {
                @Override
                public void itemWidth(int w) {
                    barWidth = w/2;
                    recyclerViewReady();
                }
            });
            // Set before setAdapter, since RecyclerView.Adapter refuses to change its stable-ID
            // mode once observers are registered.
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds paired bars for the compare graph: each item puts a row from the earlier block of the
     * list (left) beside the matching row from the later block (right), both scaled to one
     * maximum.
     */
    private void createCompareDoubleBarsFromData(UsageModelList data)
    {
        this.recyclerView.removeAllViews();
        ldiModels.clear();

        // First get the latest date and max value
        DateTime earliestDate = null;
        float max = 0;
        // The loop keeps the newest date, compared by date only, in earliestDate, together with
        // the largest value.
        for(UsageModel model : data){
            if(earliestDate == null)
                earliestDate = model.dateTime;
            if(DateTimeComparator.getDateOnlyInstance().compare(model.dateTime, earliestDate) > 0){
                earliestDate = model.dateTime;
            }
            max = Math.max(max,model.value);
        }


        // Clear up and fix the dates
        earliestDate = earliestDate.withDayOfWeek(1);
        // earliestDate has been moved back to the Monday of its week; the date one year before
        // that Monday decides how many weeks last year had.
        DateTime firstDayOfEarliestDateLastYear = earliestDate.minusYears(1);

        int indexLeft = 0;
        int indexRight;
        int count;

        if(data.getInterval() == Interval.WEEK){

             // For weeks, the right-hand (this year) rows start after all of last year's weeks: 52
             // or 53, read from the week-year of the Monday one year back. count is the larger of
             // that and the newest row's week number, but no more than the rows left from
             // indexRight (a 53-week year after a 52-week one has one row too few).
             indexRight = firstDayOfEarliestDateLastYear.weekOfWeekyear().getMaximumValue();
            // Example: 104 rows, 52 weeks last year and the newest row in week 10 give indexRight
            // 52 and count min(max(52, 10), 104 - 52) = 52.
            count = Math.min(Math.max(indexRight,earliestDate.getWeekOfWeekyear()), data.size() - indexRight);
        } else {

            // Months are split in half: 24 rows give 12 pairs, with left rows 0 to 11 and right
            // rows 12 to 23; with an odd count the last row is left out.
            indexRight = data.size()/2;
            count = data.size()/2;
        }

        String topLeft = null;
        String topRight = null;
        UsageModel leftModel = null;
        UsageModel rightModel = null;

        for (int weekCounter = 0; weekCounter < count; weekCounter++) {

            UsageModel leftTemp = data.get(indexLeft);
            UsageModel rightTemp = data.get(indexRight);

            // The year labels come from the first pair and are reused on every item.
            if (topLeft == null || topRight == null)
            {
                topLeft = String.valueOf(leftTemp.getYear());
                topRight = String.valueOf(rightTemp.getYear());
            }

            indexLeft++;
            indexRight++;
            if (leftTemp == null)
            {
                leftModel.value = 0;
                leftModel.amount = 0;
            }
            else
            {
                leftModel = leftTemp;
            }

            if (rightTemp == null)
            {
                rightModel.value = 0;
                rightModel.amount = 0;
            }
            else
            {
                rightModel = rightTemp;
            }

            if (topLeft == null || topRight == null)
            {
                topLeft = String.valueOf(leftModel.getYear());
                topRight = String.valueOf(rightModel.getYear());
            }

            LandscapeDataItemModel ldiModel = new LandscapeDataItemModel();
            ldiModel.isSingleBar = false;
            ldiModel.position = weekCounter;
            // Both heights share the maximum of the whole list, so the two years compare on one
            // scale.
            ldiModel.heightFactor1 = leftModel.value / max;
            ldiModel.heightFactor2 = rightModel.value / max;
            ldiModel.topLeft = topLeft;
            ldiModel.topRight = topRight;
            ldiModel.unkown = leftModel.value == 0 && rightModel.value == 0;
            ldiModel.leftUnit = getValue(leftModel);
            ldiModel.rightUnit = getValue(rightModel);
            ldiModel.leftAmount = getAmount(leftModel);
            ldiModel.rightAmount = getAmount(rightModel);
            // The date label, bar label and focus all follow the right-hand row.
            ldiModel.bottom = getPanelBottom(rightModel);
            ldiModel.barLabel = getBarLabel(rightModel);
            // Unlike single bars, every matching row sets the focus here, so the last match wins.
            ldiModel.hasFocus = getHasFocus(rightModel);
            ldiModel.activeColor1 = getActiveColorLeft(leftModel);
            ldiModel.activeColor2 = getActiveColorRight(rightModel);
            ldiModel.inactiveColor1 = getInactiveColorLeft(leftModel);
            ldiModel.inactiveColor2 = getInactiveColorRight(rightModel);

            if(ldiModel.hasFocus){
                currentFocusItem = ldiModel;
            }

            ldiModels.add(ldiModel);
        }

        // A new double adapter replaces the old one; its width callback centres the focus through
        // recyclerViewReady.
        RecyclerViewDoubleAdapter adapter = new RecyclerViewDoubleAdapter(ldiModels,new RecyclerViewDoubleAdapter.Listener() {
            @Override
            public void itemWidth(int w) {
                barWidth = w/2;
                recyclerViewReady();
            }
        });
        adapter.setHasStableIds(false);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds paired bars for the households graph, with the stored benchmark row on the left and
     * the loaded row on the right, paired by index up to the length of the shorter list.
     */
    private void createAverageDoubleBarsFromData(UsageModelList data, UsageModelList avgData){

        recyclerView.removeAllViews();
        ldiModels.clear();

        float max = 0;
        // The maximum covers both lists, so benchmark bars and loaded bars share one scale.
        for(UsageModel model : data){
            max = Math.max(max,model.value);
        }
        for(UsageModel model : avgData){
            max = Math.max(max,model.value);
        }

        for (int i = 0; i < Math.min(data.size(),avgData.size()); i++) {

            UsageModel left = avgData.get(i);
            UsageModel right = data.get(i);

            LandscapeDataItemModel ldiModel = new LandscapeDataItemModel();
            ldiModel.isSingleBar = false;
            ldiModel.position = i;
            ldiModel.heightFactor1 = left.value / max;
            ldiModel.heightFactor2 = right.value / max;
            ldiModel.topLeft = "ANDEREN";
            ldiModel.topRight = "EIGEN";
            // A pair is unknown only when both rows have status "n/a"; unlike single bars, a zero
            // value alone does not count.
            ldiModel.unkown = left.status.equals("n/a") && right.status.equals("n/a");
            ldiModel.leftUnit = getValue(left);
            ldiModel.rightUnit = getValue(right);
            ldiModel.leftAmount = getAmount(left);
            ldiModel.rightAmount = getAmount(right);
            ldiModel.bottom = getPanelBottom(right);
            ldiModel.barLabel = getBarLabel(right);
            // Here the focus is read from the benchmark row, and the last match wins.
            ldiModel.hasFocus = getHasFocus(left);
            ldiModel.activeColor1 = getActiveColorLeft(left);
            ldiModel.activeColor2 = getActiveColorRight(right);
            ldiModel.inactiveColor1 = getInactiveColorLeft(left);
            ldiModel.inactiveColor2 = getInactiveColorRight(right);

            if(ldiModel.hasFocus){
                currentFocusItem = ldiModel;
            }

            ldiModels.add(ldiModel);
        }

        RecyclerViewDoubleAdapter adapter = new RecyclerViewDoubleAdapter(ldiModels,new RecyclerViewDoubleAdapter.Listener() {
            @Override
            public void itemWidth(int w) {
                barWidth = w/2;
                recyclerViewReady();
            }
        });
        adapter.setHasStableIds(false);

        recyclerView.setAdapter(adapter);
    }

    ///////////////////////////////////////////////////////////////////////////
    // --------------------------------------------------------------------- //
    // ----------------------------- UIHelpers ------------------------------//
    // --------------------------------------------------------------------- //
    ///////////////////////////////////////////////////////////////////////////

    private String getAmount(UsageModel model) {
        String amount = "";
        // Converts the usage value to euros for the current product and interval; months show
        // whole euros and other intervals two decimals, so 12.4 shows as "12" by month and "12,40"
        // otherwise.
        float euroAmount = Eurification.getEuroficationByProduct(ProductController.getInstance().getProduct(),model.value, getInterval());
        switch (getInterval()){
            case MONTH:{
                amount = df0.format(euroAmount);
                break;
            }
            case WEEK:
            case DAY:
            case HOUR:
            case QUARTER:{
                amount = df2.format(euroAmount);
                break;
            }
        }
        return amount;
    }

    /**
     * Decimal places depend on product and interval: electricity, gas and delivery show 0 for
     * month and week, 1 for day and 2 for hour and quarter; heat shows 3 and water 1 for month and
     * week, and both show 2 for shorter intervals. Any other product gives "".
     */
    private String getValue(UsageModel model) {
        String value = "";

        switch (ProductController.getInstance().getProduct()){
            case ELECTRICITY:
            case GAS:
            case DELIVERY:{
                switch (getInterval()){
                    case MONTH:
                    case WEEK:{
                        value = df0.format(model.value);
                        break;
                    }
                    case DAY:{
                        value = df1.format(model.value);
                        break;
                    }
                    case HOUR:
                    case QUARTER:{
                        value = df2.format(model.value);
                        break;
                    }
                }
                break;
            }
            case HEAT:{
                switch (getInterval()){
                    case MONTH:
                    case WEEK:{
                        value = df3.format(model.value);
                        break;
                    }
                    case DAY:
                    case HOUR:
                    case QUARTER:{
                        value = df2.format(model.value);
                        break;
                    }
                }
                break;
            }
            case WATER:{
                switch (getInterval()){
                    case MONTH:
                    case WEEK:{
                        value = df1.format(model.value);
                        break;
                    }
                    case DAY:
                    case HOUR:
                    case QUARTER:{
                        value = df2.format(model.value);
                        break;
                    }
                }
                break;
            }
        }
        return value;
    }

    /**
     * Future rows are dark orange when their status is BENCHMARK (in any case) and grey otherwise;
     * past rows take the graph type's dark colour. An unmatched graph type leaves 0, a fully
     * transparent colour.
     */
    private int getActiveColorLeft(UsageModel model){
        int color = 0;

        // First check for predictive data, this overwrites everything
        if(model.isInFuture(getInterval())){
            if(model.status.equalsIgnoreCase(UsageModel.BENCHMARK)){
                color = getResources().getColor(R.color.bar_dark_orange);
            } else {
                color = getResources().getColor(R.color.bar_grey);
            }
        } else {
            switch (infoPanel.getCurrentGraphType())
            {
                case USAGE:
                {
                    color = getResources().getColor(R.color.bar_dark_blue);
                    break;
                }
                case DELIVERY:
                {
                    color = getResources().getColor(R.color.bar_dark_green);
                    break;
                }
                case HOUSEHOLDS:
                {
                    color = getResources().getColor(R.color.bar_dark_orange);
                    break;
                }
                case COMPARE:
                {
                    color = getResources().getColor(R.color.bar_dark_purple);
                    break;
                }
            }
        }

        return color;
    }

    /**
     * Same choice as getActiveColorLeft but with light orange and the light shades; future
     * non-benchmark rows are grey here too.
     */
    private int getInactiveColorLeft(UsageModel model){
        int color = 0;

        // First check for predictive data, this overwrites everything
        if(model.isInFuture(getInterval())){
            if(model.status.equalsIgnoreCase(UsageModel.BENCHMARK)){
                color = getResources().getColor(R.color.bar_light_orange);
            } else {
                color = getResources().getColor(R.color.bar_grey);
            }
        } else {
            switch (infoPanel.getCurrentGraphType())
            {
                case USAGE:
                {
                    color = getResources().getColor(R.color.bar_light_blue);
                    break;
                }
                case DELIVERY:
                {
                    color = getResources().getColor(R.color.bar_light_green);
                    break;
                }
                case HOUSEHOLDS:
                {
                    color = getResources().getColor(R.color.bar_light_orange);
                    break;
                }
                case COMPARE:
                {
                    color = getResources().getColor(R.color.bar_light_purple);
                    break;
                }
            }
        }

        return color;
    }

    /**
     * Right bars ignore status: future rows are dark grey, and all others are dark blue for each
     * of the four listed graph types.
     */
    private int getActiveColorRight(UsageModel model){
        int color = 0;

        if(model.isInFuture(getInterval())){
            color = getResources().getColor(R.color.bar_dark_grey);
        } else {

            switch (infoPanel.getCurrentGraphType())
            {
                case USAGE:
                case DELIVERY:
                case COMPARE:
                case HOUSEHOLDS:
                {
                    color = getResources().getColor(R.color.bar_dark_blue); // default
                    break;
                }
            }
        }


        return color;
    }

    /**
     * Future right bars are grey, and all others light blue.
     */
    private int getInactiveColorRight(UsageModel model) {
        int color = 0;

        if(model.isInFuture(getInterval())){
            color = getResources().getColor(R.color.bar_grey);
        } else {

            switch (infoPanel.getCurrentGraphType())
            {
                case USAGE:
                case DELIVERY:
                case COMPARE:
                case HOUSEHOLDS:
                {
                    color = getResources().getColor(R.color.bar_light_blue); // default
                    break;
                }
            }
        }

        return color;
    }

    // =========================== General =========================== //

    private String getPanelBottom(UsageModel model) {
        String bottom = "";
        // Panel text per interval; day, hour and quarter join the day and the short month with
        // either the year or the time span.
        switch (getInterval()) {
            case MONTH:{
                bottom = model.getVisualMonth();
                break;
            }
            case WEEK:{
                bottom = model.getVisualWeekStartEnd();
                break;
            }
            case DAY:{
                bottom = model.getVisualDay()+" "+model.getVisualShortMonth()+" "+model.getYear();
                break;
            }
            case HOUR:{
                bottom = model.getVisualDay()+" "+model.getVisualShortMonth()+" "+model.getVisualHourStartEnd();
                break;
            }
            case QUARTER:{
                bottom = model.getVisualDay()+" "+model.getVisualShortMonth()+" "+model.getVisualQuarterStartEnd();
                break;
            }
        }
        return bottom;
    }

    /**
     * Short label shown with each bar: the month, week, day or time of day.
     */
    private String getBarLabel(UsageModel model) {
        String barLabel = "";
        switch (getInterval()) {
            case MONTH:{
                barLabel = model.getVisualShortMonth();
                break;
            }
            case WEEK:{
                barLabel = model.getVisualWeek();
                break;
            }
            case DAY:{
                barLabel = model.getVisualDay();
                break;
            }
            case HOUR:
            case QUARTER:{
                barLabel = model.getVisualTime();
                break;
            }
        }
        return barLabel;
    }

    /**
     * Marks the row for the current period of the interval; the builders check rows in order and
     * decide whether the first or the last match is kept.
     */
    private boolean getHasFocus(UsageModel model) {
        boolean hasFocus = false;
        switch (getInterval()) {
            case MONTH:{
                hasFocus = model.isThisMonth();
                break;
            }
            case WEEK:{
                hasFocus = model.isThisWeek();
                break;
            }
            case DAY:{
                hasFocus = model.isToday();
                break;
            }
            case HOUR:{
                hasFocus = model.isThisHour();
                break;
            }
            case QUARTER:{
                hasFocus = model.isThisQuarter();
                break;
            }
            default:{
                Log.e(TAG,"getHasFocus: ");
            }
        }
        return hasFocus;
    }

    ///////////////////////////////////////////////////////////////////////////
    // --------------------------------------------------------------------- //
    // --------------------------- UI Calculations ---------------------------//
    // --------------------------------------------------------------------- //
    ///////////////////////////////////////////////////////////////////////////

    private void snap(){

        // Uses the holder that SnapRecyclerView reports as current; with none, nothing scrolls.
        LandscapeDataItemView selectedView = recyclerView.getCurrentModel();

        if(selectedView != null) {

            updateLine2Bar(selectedView);

            // Distance from the screen centre to the bar's centre: a 120-pixel bar at x 1000 with
            // centre 960 gives 1000 - 960 + 60 = 100, so the list scrolls 100 pixels to bring the
            // bar under the line.
            int distance = (int) (selectedView.itemView.getX() - screenCenter + selectedView.itemView.getWidth() / 2);
            final int finalDistance = distance;
            // Scroll recycler view
            recyclerView.post(new Runnable() {
                @Override public void run() {
                    // Posted, so the scroll starts after the current scroll-state callback
                    // returns.
                    recyclerView.smoothScrollBy(finalDistance, 0);
                }
            });
        }
    }


    //////////////////////////////////////////////////////////////////////////
    // --------------------------------------------------------------------- //
    // ------------------------------ UI Updates -----------------------------//

    private void recyclerViewReady(){

        // The full-rebuild path ends here, so the progress dialog closes whether or not a focus
        // row exists.
        ProgressDialogToolkit.hide();


        if(currentFocusItem != null) {
            recyclerView.post(new Runnable() {
                @Override public void run() {
                    // Item 0 is placed with offset -barWidth; any other focus row gets
                    // screenCenter - barWidth, e.g. 960 - 60 = 900, which puts a 120-pixel bar's
                    // left edge at 900 and its centre at 960.
                    if (currentFocusItem.position == 0)
                    {
                        layoutManager.scrollToPositionWithOffset(currentFocusItem.position, (int) -barWidth);
                    }
                    else
                    {

                        layoutManager.scrollToPositionWithOffset(currentFocusItem.position, (int) (screenCenter - barWidth));
                    }

                    // The listener removes itself first so it runs once, after the layout the
                    // scroll causes; only then are the selected view and the panel set from the
                    // focus row.
                    recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            recyclerView.removeOnLayoutChangeListener(this);
                            recyclerView.createSelectedView();
                            infoPanel.updateFields(currentFocusItem);

                            // The line update waits 250 ms and then uses whichever holder is
                            // selected at that time.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    updateLine2Bar(recyclerView.selectedHolder);
                                }
                            },250);
                        }
                    });
                }
            });
        } else {
            Log.e(TAG,"recyclerViewReady currentFocusItem = " + currentFocusItem);
        }

        // Runs on both branches, so panel input is enabled even when there is no focus row.
        infoPanel.activateListener();
    }

    /**
     * Posted to the bar's view, so its empty space is read after that view is laid out; a null
     * holder or view is ignored.
     */
    private void updateLine2Bar(final LandscapeDataItemView holder){
        if(holder != null && holder.itemView != null){
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {

                    //  Stretch line to bar
                    ViewGroup.LayoutParams params = centerLine.getLayoutParams();
                    params.height = holder.getEmptySpace();
                    centerLine.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Read fresh from the panel on every call, for the product held by ProductController; nothing
     * caches it.
     */
    private Interval getInterval(){
        return infoPanel.getCurrentInterval(ProductController.getInstance().getProduct());
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity without calling super, so the default finish on back does not run.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
