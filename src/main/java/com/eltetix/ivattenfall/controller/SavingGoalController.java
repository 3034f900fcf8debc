/*
 * Keeps one shared set of saving-goal settings (a per-product percentage and a start date) in
 * memory, stores each change in a two-column key/value SQLite table, and loads them back through
 * the select callback. requestNewDataForDate fetches yearly usage for every product for last year
 * and this year, one request at a time. Each answer is stored in DataService and then triggers the
 * next request until the status object reports completion. getCalculations then combines those
 * usages with contract prices and the stored percentages into per-product and total results.
 * getFirstTimeData runs the fetch once and reports whether the actual saving beats the goal.
 */
package com.eltetix.ivattenfall.controller;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.DoneListener;
import com.eltetix.ivattenfall.controller.callback.FloatStatusListener;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.ValidListener;
import com.eltetix.ivattenfall.db.DatabaseInsertTask;
import com.eltetix.ivattenfall.db.DatabaseListener;
import com.eltetix.ivattenfall.db.DatabaseSelectTask;
import com.eltetix.ivattenfall.db.QueryBuilder;
import com.eltetix.ivattenfall.model.Contract;
import com.eltetix.ivattenfall.model.UsageModelListCollection;
import com.eltetix.ivattenfall.model.core.Interval;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.LoadPortraitStatus;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestMDMdataTransportModel;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Use getInstance rather than the private constructor, so that every caller shares the same bundle
 * and listeners.
 */
public class SavingGoalController {
  private static final String TAG = "SavingGoalController";

  /**
   * Lazily created singleton; resetController sets it back to null.
   */
  private static SavingGoalController instance;
  /**
   * Listener waiting for the current database load. It is fired and cleared in
   * dbListener.onSelect, so a second load started before the first finishes replaces the first
   * listener.
   */
  private DoneListener databaseSelectTaskDone;

  /**
   * In-memory copy of every saved key/value pair. It is filled by setSavingGoal and by rows read
   * from the table.
   */
  private Bundle savingGoal = new Bundle();
  /**
   * Set to true only in the completion callback of getFirstTimeData's first fetch. Later calls
   * then skip the network and recalculate from the stored usages.
   */
  private boolean isSavingGoalLoaded = false;

  /**
   * Product percentage keys. getCalculations parses their values with Integer.parseInt, so a
   * stored value must be an integer string or be absent (absent is read as 0).
   */
  public static final String SAVING_GOAL_ELECTRICITY = "saving-goal-electricity";
  public static final String SAVING_GOAL_GAS = "saving-goal-gas";
  public static final String SAVING_GOAL_HEAT = "saving-goal-heat";
  public static final String SAVING_GOAL_WATER = "saving-goal-water";
  /**
   * Goal start date, read and written in dd-MM-yyyy form. Its presence alone is what hasSavingGoal
   * tests.
   */
  public static final String SAVING_GOAL_DATE = "saving-goal-date";

  // Calculate results part
  public static final String SG_TOTAL = "saving-goal-total";

  /**
   * Per-product result keys in the maps returned by getCalculations.
   */
  public static final String SG_GOAL_UNIT = "saving-goal-unit";
  public static final String SG_GOAL_EURO = "saving-goal-euro";
  public static final String SG_GOAL_PERCENTAGE = "saving-goal-percentage";

  public static final String SG_EXPECTED_EURO = "saving-goal-expected-euro";
  public static final String SG_EXPECTED_PERCENTAGE = "saving-goal-expected-percentage";
  public static final String SG_EXPECTED_UNIT = "saving-goal-expected-unit";


  public static final String SG_LAST_YEAR_USAGE_UNIT = "saving-goal-last-year-usage-unit";
  public static final String SG_LAST_YEAR_USAGE_EURO = "saving-goal-last-year-usage-euro";
  public static final String SG_SAVING_USAGE_UNIT = "saving-goal-saving-usage-unit";
  public static final String SG_SAVING_USAGE_EURO = "saving-goal-saving-usage-euro";

  /**
   * Keys of the map stored under SG_TOTAL, which holds the sums over all products.
   */
  public static final String SG_TOTAL_GOAL_PERCENTAGE = "saving-goal-goal-total-percentage";
  public static final String SG_TOTAL_GOAL_EURO = "saving-goal-goal-total-euro";

  public static final String SG_TOTAL_EXPECTED_PERCENTAGE = "saving-goal-expected-total-percentage";
  public static final String SG_TOTAL_EXPECTED_EURO = "saving-goal-expected-total-euro";

  public static final String TABLE_NAME = "saving_goal";
  /**
   * The key column is the primary key, so the table holds at most one row per saving-goal
   * attribute.
   */
  public static final String CREATE_SAVING_GOAL_TABLE = "CREATE TABLE saving_goal( key_sg PRIMARY KEY, value_sg)";
  public static final String COLUMN_KEY = "key_sg";
  public static final String COLUMN_VALUE = "value_sg";

  /**
   * Column order used for insert values. onSelect also relies on it, reading the key at cursor
   * index 0 and the value at index 1.
   */
  public static final String[] COLUMNS = new String[] {
      COLUMN_KEY,
      COLUMN_VALUE
  };


  /**
   * Default constructor
   */
  private SavingGoalController() {

  }

  /**
   * The next getInstance call builds a fresh controller, with an empty bundle and
   * isSavingGoalLoaded false.
   */
  public static void resetController() {
    SavingGoalController.instance = null;
  }

  /**
   * getInstance
   * @return SavingGoalController
   */
  public static SavingGoalController getInstance() {
    if (instance == null) {
      instance = new SavingGoalController();
    }
    return instance;
  }

  /**
   * Check if there is a saving goal available.
   * @return boolean
   */
  public boolean hasSavingGoal() {
    Log.d(TAG, "hasSavingGoal SAVING_GOAL_DATE = " + getSavingGoalAttribute(SAVING_GOAL_DATE));
    // A goal counts as present only when a start date has been stored, whatever the percentage
    // keys hold.
    return getSavingGoalAttribute(SAVING_GOAL_DATE) != null ? true : false;
  }

  /**
   * Set an attribute for saving goal
   * @param context
   * @param key
   * @param value
   */
  public void setSavingGoal(Context context, String key, String value) {
    // A null value leaves any earlier bundle entry in place, yet the null is still passed to the
    // database insert below.
    if (value != null) savingGoal.putString(key, value);

    // The write runs as a DatabaseInsertTask. dbListener.onInsert does nothing, so callers get no
    // notice of when it finishes.
    insertOrUpdateInDatabase(context, key, value);
  }

  /**
   * Retrieve an attribute from the saving goal bundle.
   * @param key
   * @return String
   */
  public String getSavingGoalAttribute(String key) {
    return savingGoal.getString(key);
  }

  /**
   * Request data for a specific date for the saving goal. requestMDMdata is used for this and will retrieve historic data
   * for the requested period.
   * @param context
   * @param showPreloader
   * @param listener
   * @param forbiddenCallback
   */
  public void requestNewDataForDate(final Context context, final boolean showPreloader, final DoneListener listener, ForbiddenCallback forbiddenCallback) {
    String date = getSavingGoalAttribute(SAVING_GOAL_DATE);
    Log.d(TAG, "182.requestNewDataForDate: date" + date);
    // With no stored date, the default is the first of January of the current year, in the same
    // dd-MM-yyyy form the stored date uses.
    if (date == null) {
      date = String.format("01-01-%d", Calendar.getInstance().get(Calendar.YEAR));
      Log.d(TAG, "186.requestNewDataForDate: in date" + date);
    }

    Date startingDate = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", new Locale("nl", "NL"));
      // The dd-MM-yyyy string is converted to yyyyMMdd and then parsed, so startingDate is
      // midnight of that day in the default time zone. On a ParseException, startingDate stays
      // null.
      startingDate = sdf.parse(DateHelper.parseFromFormatToFormat("dd-MM-yyyy", "yyyyMMdd", date));
      Log.d(TAG, "192.requestNewDataForDate: startingDate" + startingDate);
    } catch (ParseException e) {
      e.printStackTrace();
    }

    Log.d(TAG, "requestNewDataForDate startingDate = " + startingDate);

    // The percentage passed to update in checkUsageDataRequestsDone moves this dialog forward as
    // requests finish.
    if (showPreloader) ProgressDialogToolkit.show(context, "Bespaardoel wordt berekend", 0);

    Calendar prevYearBegin = Calendar.getInstance();
    prevYearBegin.setTime(startingDate);
    // Keeps the day and month of the goal date but always uses last year, whatever year is stored.
    // Hours are not reset because the parsed date is already at midnight.
    prevYearBegin.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
    prevYearBegin.set(Calendar.MINUTE, 0);
    prevYearBegin.set(Calendar.SECOND, 0);
    prevYearBegin.set(Calendar.MILLISECOND, 0);

    // Last year's range ends at midnight on the first of January of the current year, so the two
    // ranges meet with no gap.
    Calendar prevYearEnd = Calendar.getInstance();
    prevYearEnd.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
    prevYearEnd.set(Calendar.MONTH, Calendar.JANUARY);
    prevYearEnd.set(Calendar.DAY_OF_MONTH, 1);
    prevYearEnd.set(Calendar.HOUR_OF_DAY, 0);
    prevYearEnd.set(Calendar.MINUTE, 0);
    prevYearEnd.set(Calendar.SECOND, 0);
    prevYearEnd.set(Calendar.MILLISECOND, 0);

    Calendar currentYearBegin = Calendar.getInstance();
    currentYearBegin.setTime(startingDate);
    // This year's range starts on the goal's day and month in the current year and runs up to the
    // first of January of next year.
    currentYearBegin.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
    currentYearBegin.set(Calendar.MINUTE, 0);
    currentYearBegin.set(Calendar.SECOND, 0);
    currentYearBegin.set(Calendar.MILLISECOND, 0);

    Calendar currentYearEnd = Calendar.getInstance();
    currentYearEnd.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) + 1);
    currentYearEnd.set(Calendar.MONTH, Calendar.JANUARY);
    currentYearEnd.set(Calendar.DAY_OF_MONTH, 1);
    currentYearEnd.set(Calendar.HOUR_OF_DAY, 0);
    currentYearEnd.set(Calendar.MINUTE, 0);
    currentYearEnd.set(Calendar.SECOND, 0);
    currentYearEnd.set(Calendar.MILLISECOND, 0);


    final String startPrevYear   = DateHelper.convertToString(prevYearBegin);   // saving goal date in previous year
    final String endPrevYear     = DateHelper.convertToString(prevYearEnd);     // current year jan 01 0:00
    final String startCurrYear   = DateHelper.convertToString(currentYearBegin);// saving goal date in current year
    final String endCurrYear     = DateHelper.convertToString(currentYearEnd);  // next year jan 01 0:00


    // Shared progress across all callbacks. total counts one request per product per year, so
    // three products need six requests.
    final LoadPortraitStatus status = new LoadPortraitStatus();
    status.total = ProductController.getInstance().getProducts().size() * 2; // two years

    FloatStatusListener statusListener = new FloatStatusListener() {
      @Override
      public void success(Product product, float usage) {
          Log.d(TAG, "239.success: status.isFirst" + status.isFirst);
        // isFirst chooses which DataService store receives the value. It also chooses which date
        // range the next request in checkUsageDataRequestsDone uses.
        if (status.isFirst) {
          DataService.getInstance().putSavingGoalLastYearUsage(product, usage);
        } else {
          DataService.getInstance().putSavingGoalCurrentYearUsage(product, usage);
        }
        checkUsageDataRequestsDone();
      }

      @Override
      public void failed(Product product, String errormsg) {
        Log.d(TAG, "failed: ");
        // A failed request still counts toward completion, so one failure cannot stall the chain.
        // The missing usage is simply not stored.
        checkUsageDataRequestsDone();
      }

      /**
       * Every callback from every request will loop back and check if all the usage data is loaded (this recursive will
       * do that check). If some are not loaded yet the process is recursively executed until all data is loaded.
       */
      private void checkUsageDataRequestsDone() {
        // After update, the status fields decide whether to finish or which product and year to
        // request next. Requests are therefore chained one after another, never run in parallel.
        status.update();

        if (status.done()) {
          if (showPreloader) ProgressDialogToolkit.hide();
          listener.done();
        } else {
          // Progress as a percentage, for example 2 of 6 done gives 33.
          if (showPreloader) ProgressDialogToolkit.update((int) (((float) status.done / (float) status.total) * 100f));
          // With no products, nothing further is requested and the listener is not called here.
          if (ProductController.getInstance().getProducts().size() > 0) {
            requestSavingGoalYear(
                    context,
                    ProductController.getInstance().getProducts().get(status.currentProductIndex),
                    status.isFirst ? startPrevYear : startCurrYear,
                    status.isFirst ? endPrevYear   : endCurrYear,
                    this,
                    forbiddenCallback
            );
          }
        }
      }
    };

    ArrayList<Product> products = ProductController.getInstance().getProducts();
    // Starts the chain with the first request. Every later request is made from
    // checkUsageDataRequestsDone as each one answers. With no products, the preloader is hidden and
    // listener.done is called at once.
    if (products.size() > 0) {
      requestSavingGoalYear(
              context,
              products.get(status.currentProductIndex),
              status.isFirst ? startPrevYear : startCurrYear,
              status.isFirst ? endPrevYear   : endCurrYear,
              statusListener,
              forbiddenCallback
      );
    } else {
      if (showPreloader) ProgressDialogToolkit.hide();
      listener.done();
    }
  }

  /**
   * Requests all historic data for given product.
   * @param context
   * @param product
   * @param startDate
   * @param endDate
   * @param listener
   * @param forbiddenCallback
   */
  private void requestSavingGoalYear(Context context,  Product product, String startDate, String endDate, final FloatStatusListener listener, ForbiddenCallback forbiddenCallback) {
    RequestMDMdataTransportModel.ResponseCallback responseCallback = new RequestMDMdataTransportModel.ResponseCallback() {
      @Override
      public void success(UsageModelListCollection collection) {
        // Only the first value in the collection for this product is passed on, since the request
        // below asks for a yearly interval.
        listener.success(product, collection.getValueByIndex(product, 0));
      }

      @Override
      public void failed(String message) {
        listener.failed(product, message);
      }
    };

    RequestMDMdataTransportModel reqMdmModel = new RequestMDMdataTransportModel();
    reqMdmModel.forbiddenCallback = forbiddenCallback;
    reqMdmModel.ids = UserController.getInstance().getIds();
    reqMdmModel.product = product;
    // A yearly interval over the given range, together with the user ids and the subscription key
    // read from the app init data.
    reqMdmModel.interval = Interval.YEAR;
    reqMdmModel.startDate = startDate;
    reqMdmModel.endDate = endDate;
    reqMdmModel.baseUrl = context.getString(R.string.api_vip2_url);
    reqMdmModel.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
    reqMdmModel.responseCallback = responseCallback;

    DataService.getInstance().requestMDMdata(reqMdmModel);
  }

  /**
   * Load saving goal from database
   * @param context
   * @param listener
   */
  public void loadSavingGoalFromDatabase(Context context, DoneListener listener) {
    // The listener is kept in a field because dbListener is shared, and it is fired from onSelect
    // once the rows are in the bundle.
    this.databaseSelectTaskDone = listener;
    DatabaseSelectTask databaseSelectTask = new DatabaseSelectTask(dbListener, context);
    // Passing null as the second argument builds a select over the whole saving_goal table.
    String selectQuery = QueryBuilder.buildSelectStatements(TABLE_NAME, null);
    databaseSelectTask.execute(selectQuery, null);
  }

  /**
   * insertOrUpdateInDatabase
   * @param context
   * @param key
   * @param value
   */
  private void insertOrUpdateInDatabase(Context context, String key, String value) {
    // Key and value follow the order of COLUMNS.
    String insertStatement = QueryBuilder.buildInsertStatement(TABLE_NAME, COLUMNS, new Object[]
        {
            key,
            value,
        }
    );
    // Insert statement
    new DatabaseInsertTask(dbListener, context).execute(new String[]{insertStatement});
  }

  /**
   * Listener for database transaction
   */
  private DatabaseListener dbListener = new DatabaseListener() {
    @Override
    public void onSelect(Cursor c) {
      Log.d(TAG, "onSelect: ");
      // Copies every row into the bundle as key (index 0) and value (index 1), overwriting entries
      // with the same key. The cursor is closed afterwards.
      c.moveToFirst();
      while (!c.isAfterLast()) {
        Log.d(TAG, "onSelect c.getString(0) = " + c.getString(COLUMNS.length - COLUMNS.length) + ", " +
            COLUMNS.length + " > " + c.getString(1));
        SavingGoalController.this.savingGoal.putString(c.getString(COLUMNS.length - COLUMNS.length), c.getString(1));
        c.moveToNext();
      }
      c.close();

      // Notify success
      if (SavingGoalController.this.databaseSelectTaskDone != null) {
        SavingGoalController.this.databaseSelectTaskDone.done();
        // Cleared after one call, so a later select, for example one from another load, does not
        // fire the same listener again.
        SavingGoalController.this.databaseSelectTaskDone = null;
      }
    }

    @Override
    public void onInsert() {}

    @Override
    public void onDelete() {}
  };

  /**
   * True once getFirstTimeData's first fetch has completed; a database load does not change it.
   */
  public boolean isSavingGoalLoaded() {
    return isSavingGoalLoaded;
  }

  /**
   * Retrieves the calculations on default products.
   * @return HashMap
   */
  public HashMap<String, HashMap<String, Float>> getCalculations()
  {
    // Reads the stored percentages, treating a missing key as 0; a non-integer string throws
    // NumberFormatException.
    return getCalculations(
        getSavingGoalAttribute(SAVING_GOAL_ELECTRICITY) != null ? Integer.parseInt(getSavingGoalAttribute(SAVING_GOAL_ELECTRICITY)) : 0,
        getSavingGoalAttribute(SAVING_GOAL_GAS) != null ? Integer.parseInt(getSavingGoalAttribute(SAVING_GOAL_GAS)) : 0,
        getSavingGoalAttribute(SAVING_GOAL_HEAT) != null ? Integer.parseInt(getSavingGoalAttribute(SAVING_GOAL_HEAT)) : 0,
        getSavingGoalAttribute(SAVING_GOAL_WATER) != null ? Integer.parseInt(getSavingGoalAttribute(SAVING_GOAL_WATER)) : 0);
  }

  /**
   * Retrieve the correct savingGoalReminderType based on the hasSmartReader method.
   * @return String
   */
  public String getSavingGoalReminderType()
  {
    // The returned code depends only on whether MeterController reports a smart reader.
    if (MeterController.getInstance().hasSmartReader())
    {
      return "66";
    }
    return "6";
  }

  /**
   * Performs the calculations and returns the results in a HashMap.
   * @param electricity
   * @param gas
   * @param heat
   * @param water
   * @return HashMap
   */
  public HashMap<String, HashMap<String, Float>> getCalculations(
      int electricity, int gas, int heat, int water)
  {
    // Totals are in euros and summed only over products that have a contract.
    HashMap<String, HashMap<String, Float>> results = new HashMap<String, HashMap<String, Float>>();
    float totalExpectedGoalEuro = 0;
    float totalSavingGoalEuro   = 0;
    float totalPriceLastYear    = 0;

       // Determine the goals for every product
    for (Product product : ProductController.getInstance().getProducts())
    {

      // Both usages come from the stores filled by requestNewDataForDate, so this method should
      // run after that fetch has completed.
      float year1Value = DataService.getInstance().getSavingGoalCurrentYearUsageByProduct(product);
      float year2Value = DataService.getInstance().getSavingGoalLastYearUsageByProduct(product);
      float percentage = 0, pricePerUnit = 0;

      Contract contract = ContractController.getInstance().getContract(product);
      // A product with no contract is skipped entirely: it gets no entry in results and adds
      // nothing to the totals.
      if(contract == null) {
        continue;
      }

      switch (product)
      {
        case ELECTRICITY:
          percentage = electricity;
            // Under a NORMAL contract the total tariff is used. Otherwise the price is the plain
            // average of the low and high delivery totals, for example 0.20 and 0.30 give 0.25.
            pricePerUnit = contract.getContinueType() == Contract.CONTINUE.NORMAL ?
              Float.parseFloat(contract.getTariffTotal()) :
              (Float.parseFloat(contract.getDeliveryLowTotal()) * .5f)+ (Float.parseFloat(contract.getDeliveryHighTotal()) * .5f);
          break;
        case GAS:
          pricePerUnit = Float.parseFloat(contract.getTariffTotal());
          percentage = gas;
          break;
        case HEAT:
          pricePerUnit = Float.parseFloat(contract.getTariffTotal());
          percentage = heat;
          break;
        case WATER:
          // For water, the energy tax is added to the tariff to give the price per unit.
          pricePerUnit = Float.parseFloat(contract.getTariffTotal()) + Float.parseFloat(contract.getEnergyTax());
          percentage = water;
          break;
      }

      HashMap<String, Float> result = new HashMap<String, Float>();
      result.put(SG_GOAL_PERCENTAGE, percentage);
      // Worked example: last year 1000 units, this year 800, goal 10 percent, price 0.20. That
      // gives a goal of 100 units, worth 20 euros, and a last-year cost of 200 euros.
      float unit            = (year2Value / 100.0f) * percentage;
      float valueLastYear   = year2Value;
      // Actual saving is last year minus this year, so higher use this year gives a negative
      // saving: 1000 and 800 give 200 units saved.
      float savingUnit      = (year2Value - year1Value);
      float priceTotal = year2Value * pricePerUnit;

      // Total Price
      totalPriceLastYear += priceTotal;

      // Goal
      result.put(SG_GOAL_UNIT, unit);
      float savingGoal = unit * pricePerUnit;
      result.put(SG_GOAL_EURO, savingGoal);
      // Equals the per-product goal euro value, so in the example it adds 20 to the total.
      totalSavingGoalEuro += (percentage/100.0f) * year2Value * pricePerUnit;

      // Expected
      float savingExpected = (savingUnit/valueLastYear)*100f;
      // Saving as a share of last year: 200 of 1000 gives 20 percent, worth 40 euros at 0.20.
      result.put(SG_EXPECTED_PERCENTAGE, savingExpected);
      result.put(SG_EXPECTED_UNIT, savingUnit);
      float savingsPrice = savingUnit * pricePerUnit;
      result.put(SG_EXPECTED_EURO, savingsPrice);
      totalExpectedGoalEuro += savingsPrice;

      // Usage
      result.put(SG_LAST_YEAR_USAGE_UNIT, valueLastYear);
      result.put(SG_LAST_YEAR_USAGE_EURO, priceTotal);
      // Same quantity as the goal units above, kept under a second key, alongside last year's cost
      // scaled by the percentage (200 at 10 percent gives 20).
      result.put(SG_SAVING_USAGE_UNIT, (valueLastYear * percentage / 100.0f));
      result.put(SG_SAVING_USAGE_EURO, priceTotal * percentage / 100.0f);

      for(Map.Entry<String, Float> val : result.entrySet())
      {
        // NaN values, such as 0/0 when last year's usage is 0, are reported as 0. A non-zero value
        // divided by zero gives Infinity, which is kept.
        if(Float.isNaN(Float.parseFloat(val.getValue().toString()))) val.setValue(0f);
      }

      // Entries are keyed by product name, while the totals sit under SG_TOTAL in the same outer
      // map.
      results.put(product.getName(), result);
    }

    HashMap<String, Float> totalResult = new HashMap<String, Float>();

    // Total
    totalResult.put(SG_TOTAL_GOAL_EURO, totalSavingGoalEuro);
    totalResult.put(SG_TOTAL_EXPECTED_EURO, totalExpectedGoalEuro);
    // Shares of last year's total cost: in the single-product example, 20 of 200 gives a goal of
    // 10 percent and 40 of 200 gives an expected 20 percent.
    totalResult.put(SG_TOTAL_GOAL_PERCENTAGE, (totalSavingGoalEuro / totalPriceLastYear) * 100.0f);
    totalResult.put(SG_TOTAL_EXPECTED_PERCENTAGE, (totalExpectedGoalEuro / totalPriceLastYear) * 100.0f);

    // When no product had a contract, the totals are 0/0, which gives NaN, and this loop resets
    // them to 0.
    for(Map.Entry<String, Float> val : totalResult.entrySet())
    {
      if(Float.isNaN(Float.parseFloat(val.getValue().toString()))) val.setValue(0f);
    }
    results.put(SG_TOTAL, totalResult);

    return results;
  }

    /**
     * Giving callback to notify user whether he is 'goalOnTrack' as first time
     * @param context
     * @param listener
     * @param forbiddenCallback
     */
  public void getFirstTimeData(Context context, final ValidListener listener, ForbiddenCallback forbiddenCallback)
  {
      Log.d(TAG, "getFirstTimeData: ");
      // The first call fetches usage without a progress dialog. Every later call recalculates
      // straight from the usages already stored.
      if(isSavingGoalLoaded == false)
    {
      requestNewDataForDate(context, false, new DoneListener() {
        @Override
        public void done() {
          isSavingGoalLoaded = true;
          HashMap<String, HashMap<String, Float>> results = getCalculations();
          float goalPerc      = ((Float) (results.get(SG_TOTAL).get(SG_TOTAL_GOAL_PERCENTAGE))).floatValue();
          float expectedPerc   = ((Float) (results.get(SG_TOTAL).get(SG_TOTAL_EXPECTED_PERCENTAGE))).floatValue();
          // Reports true when the actual saving percentage exceeds the goal percentage, for
          // example 20 against 10. Equal values give false.
          listener.success(goalPerc < expectedPerc);
        }
      }, forbiddenCallback);
    }
    else
    {
      // Same comparison as the first-time path, done at once without a network request.
      HashMap<String, HashMap<String, Float>> results = getCalculations();
      listener.success(
          ((Float) (results.get(SG_TOTAL).get(SG_TOTAL_GOAL_PERCENTAGE))).floatValue() <
              ((Float) (results.get(SG_TOTAL).get(SG_TOTAL_EXPECTED_PERCENTAGE))).floatValue() ? true : false);
    }
  }

  public String getDate() {
    String dateStr = getSavingGoalAttribute(SavingGoalController.SAVING_GOAL_DATE);
    // With no stored date, today is returned in the same dd-MM-yyyy form, but it is not saved.
    if (dateStr == null)
      dateStr = new SimpleDateFormat("dd-MM-yyyy", new Locale( "nl", "NL" )).format(new Date());
    return dateStr;
  }
}
