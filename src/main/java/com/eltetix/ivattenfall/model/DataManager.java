/*
 * Central in-memory store for account data: addresses by type, business rules by name, contracts
 * and products, invoice data, contact persons, loyalty, message count, meter types and readings,
 * profile, saving-goal usage per product, dashboard positions, a termijnbedrag model with an
 * online flag, the user model, a device token and an LP flag. The constructor creates every
 * collection and model up front, so getters return non-null objects until a setter stores null.
 * Its own collections are stored and returned by reference without copying, so callers and this
 * class share them. Invoice queries delegate to whichever InvoicesDataModel is current.
 */
package com.eltetix.ivattenfall.model;

import android.util.Log;

import com.eltetix.ivattenfall.model.core.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();

    private HashMap<String, AddressModel> addresses;
    private HashMap<String, BusinessRuleModel> mBusinessRules;
    private ArrayList<Contract> contracts;
    /**
     * Set only through its setter; nothing here derives it from contracts or products.
     */
    private int totalActiveProducts;
    private ArrayList<Product> products;


    private InvoicesDataModel invoicesData;
    private HashMap<String, String> contactPersons;

    private String lastName;
    private LoyaltyModel loyalty;
    private int totalNewMessages;

    private ArrayList<MeterTypeModel> meterTypes;
    private ArrayList<MeterReadingModel> meterReadings;
    /**
     * LinkedHashMap keeps insertion order, so updateDateForCurrentMeterReadingSet walks entries in
     * the order they were put.
     */
    private LinkedHashMap<String, MeterReadingModel> currentMeterReadingSet;

    private ProfileModel profile;
    private HashMap<Product, Float> savingGoalLastYearUsage;
    private HashMap<Product, Float> savingGoalCurrentYearUsage;
    private ArrayList<DashboardPositionModel> dashboardPositions;

    private TermijnbedragModel termijnbedragModel;
    private boolean termijnServerOnline;

    private UserModel userModel;

    private String deviceToken;
    private boolean hasLPBeenInitialized;

    public DataManager() {
        this.addresses = new HashMap<>();
        this.mBusinessRules = new HashMap<>();
        this.contracts = new ArrayList<>();
        this.totalActiveProducts = 0;
        this.products = new ArrayList<>();

        this.invoicesData = new InvoicesDataModel();
        this.contactPersons = new HashMap<>();
        this.lastName = "";
        this.loyalty = new LoyaltyModel();
        this.totalNewMessages = 0;

        this.meterTypes = new ArrayList<>();
        this.meterReadings = new ArrayList<>();
        this.currentMeterReadingSet = new LinkedHashMap<>();

        this.profile = new ProfileModel();
        this.savingGoalLastYearUsage = new HashMap<>();
        this.savingGoalCurrentYearUsage = new HashMap<>();
        this.dashboardPositions = new ArrayList<>();

        this.termijnbedragModel = new TermijnbedragModel();
        // Starts true and changes only through setServerOnline.
        this.termijnServerOnline = true;

        this.userModel = new UserModel();

        this.deviceToken = "";
        this.hasLPBeenInitialized = false;
    }

    /**
     * Never returns null: a missing type gets a new empty AddressModel, which is stored so later
     * calls and getAddresses return that same object. Example: on an empty map,
     * getAddress("billing") creates, stores and returns a model, and a second call returns it
     * again.
     */
    public AddressModel getAddress(String type){
        AddressModel addressModel = addresses.get(type);
        if(addressModel == null){
            addressModel = new AddressModel();
            updateAddress(type, addressModel);
        }

        return addressModel;
    }

    /**
     * Replaces any model already stored under the same type.
     */
    public void updateAddress(String type, AddressModel addressModel){
        addresses.put(type, addressModel);
    }

    public HashMap<String, AddressModel> getAddresses(){
        return addresses;
    }

    /**
     * The key is businessRuleModel.getName(), so lookups through getBusinessRule must use that
     * name; a later rule with the same name replaces the earlier one.
     */
    public void putBusinessRule(String rule, BusinessRuleModel businessRuleModel) {
        mBusinessRules.put(businessRuleModel.getName(), businessRuleModel);
    }

    public void clearBusinessRules(){
        mBusinessRules.clear();
    }

    /**
     * Returns null when no rule is stored under the name, including after clearBusinessRules.
     */
    public BusinessRuleModel getBusinessRule(String name) {
        return mBusinessRules.get(name);
    }

    public void setContracts(ArrayList<Contract> contracts) {
        this.contracts = contracts;
    }

    public void setTotalActiveProducts(int totalActiveProducts) {
        this.totalActiveProducts = totalActiveProducts;
    }

    public ArrayList<Contract> getContracts() {
        return contracts;
    }

    public int getTotalActiveProducts() {
        return totalActiveProducts;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    /**
     * Swapping the invoice model changes what every invoice method below reads, the payment
     * selection included.
     */
    public void setInvoicesDataModel(InvoicesDataModel invoicesData) {
        this.invoicesData = invoicesData;
    }

    public ArrayList<InvoiceModel> getOpenInvoices(){
        return invoicesData.getOpenInvoices();
    }

    public ArrayList<InvoiceModel> getPayedInvoices() {
        return invoicesData.getPayedInvoices();
    }

    public float getTotalOpenAmount(){
        return invoicesData.getTotalOpenAmount();
    }

    public ArrayList<InvoiceModel> getUpcomingInvoices() {
        return invoicesData.getUpcomingInvoices();
    }

    public ArrayList<PaymentModel> getPayments() {
        return invoicesData.getPayments();
    }

    public ArrayList<InvoiceModel> getInvoicesSelectedForPayment() {
        return invoicesData.getInvoicesSelectedForPayment();
    }

    /**
     * indexOf compares with InvoiceModel.equals, so an invoice already in the selection is not
     * added a second time.
     */
    public void addInvoiceToPaymentSelection(InvoiceModel invoiceModel){
        if(invoicesData.getInvoicesSelectedForPayment().indexOf(invoiceModel) == -1)
            invoicesData.getInvoicesSelectedForPayment().add(invoiceModel);
    }

    /**
     * Removes the first equal entry; an invoice not in the selection leaves it unchanged.
     */
    public void removeInvoiceToPaymentSelection(InvoiceModel invoiceModel){
        invoicesData.getInvoicesSelectedForPayment().remove(invoiceModel);
    }

    public String getLastRefreshDate() {
        return invoicesData.getLastRefreshDate();
    }

    public void setLastRefreshDate(String lastRefreshDate) {
        invoicesData.setLastRefreshDate(lastRefreshDate);
    }

    /**
     * Hands the invoice model a new empty list instead of clearing the old one, so a selection
     * list obtained earlier is not emptied by this call.
     */
    public void resetInvoiceSelection(){
        invoicesData.setInvoicesSelectedForPayment(new ArrayList<InvoiceModel>());
    }

    public void setContactPersons(HashMap<String, String> contactPersons) {
        this.contactPersons = contactPersons;
    }

    public HashMap<String, String> getContactPersons() {
        return contactPersons;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLoyaltyModel(LoyaltyModel loyaltyModel) {
        loyalty = loyaltyModel;
    }

    public LoyaltyModel getLoyaltyModel(){
        return loyalty;
    }

    public void setTotalNewMessages(int totalNewMessages) {
        this.totalNewMessages = totalNewMessages;
    }

    public int getTotalNewMessages() {
        return totalNewMessages;
    }

    /**
     * The amount is added as given, with no lower or upper bound. Example: a count of 3 followed
     * by incrementTotalNewMessages(2) gives 5, and a negative amount lowers the count.
     */
    public void incrementTotalNewMessages(int amount){
        totalNewMessages += amount;
    }

    public void resetTotalNewMessages(){
        totalNewMessages = 0;
    }

    //Meter Types
    public void setMeterTypes(ArrayList<MeterTypeModel> data){
        this.meterTypes = data;
    }

    public ArrayList<MeterTypeModel> getMeterTypes(){
        return meterTypes;
    }

    public ArrayList<MeterReadingModel> getMeterReadings(){
        return meterReadings;
    }

    public void setMeterReadings(ArrayList<MeterReadingModel> data){
        this.meterReadings = data;
    }

    /**
     * Appends to whichever list is current, including one passed in through setMeterReadings.
     */
    public void addMeterReading(MeterReadingModel meterReadingModel){
        this.meterReadings.add(meterReadingModel);
    }

    public void removeMeterReading(MeterReadingModel meterReadingModel){
        this.meterReadings.remove(meterReadingModel);
    }

    /**
     * Clears the current list in place, so any reference to it held elsewhere is emptied too.
     */
    public void clearMeterReadings(){
        meterReadings.clear();
    }

    public void setCurrentMeterReadingSet(LinkedHashMap data){
        this.currentMeterReadingSet = data;
    }

    public LinkedHashMap<String, MeterReadingModel> getCurrentMeterReadingSet(){
        return currentMeterReadingSet;
    }

    /**
     * Clears in place, so a map obtained from getCurrentMeterReadingSet earlier is emptied as
     * well.
     */
    public void clearCurrentMeterReadingSet(){
        currentMeterReadingSet.clear();
    }

    /**
     * Sets the same date on every reading in the current set by changing the MeterReadingModel
     * objects themselves, so other holders of those objects see the new date; an empty set does
     * nothing.
     */
    public void updateDateForCurrentMeterReadingSet(String date){
        for (Map.Entry<String, MeterReadingModel> entry : currentMeterReadingSet.entrySet())
        {
            MeterReadingModel meterReadingModel = entry.getValue();
            meterReadingModel.setDate(date);
        }
    }

    // Profile.
    public void setProfile(ProfileModel profile) {
        this.profile = profile;
    }

    public ProfileModel getProfile() {
        return profile;
    }

    public HashMap<Product, Float> getSavingGoalLastYearUsage() {
        return savingGoalLastYearUsage;
    }

    public void setSavingGoalLastYearUsage(HashMap<Product, Float> savingGoalLastYearUsage) {
        this.savingGoalLastYearUsage = savingGoalLastYearUsage;
    }

    /**
     * Logs the product and amount, then replaces any amount already stored for that product.
     */
    public void putSavingGoalLastYearUsage(Product product, Float amount) {
        Log.d(TAG, "302.putSavingGoalLastYearUsage: product" + product + " = " + amount);
        this.savingGoalLastYearUsage.put(product, amount);
    }

    public HashMap<Product, Float> getSavingGoalCurrentYearUsage() {
        return savingGoalCurrentYearUsage;
    }

    public void setSavingGoalCurrentYearUsage(HashMap<Product, Float> savingGoalCurrentYearUsage) {
        this.savingGoalCurrentYearUsage = savingGoalCurrentYearUsage;
    }

    public void putSavingGoalCurrentYearUsage(Product product, Float amount) {
        Log.d(TAG, "314.putSavingGoalCurrentYearUsage: product" + product + " = " + amount);
        this.savingGoalCurrentYearUsage.put(product, amount);
    }

    /**
     * Returns null, not zero, for a product with no stored usage, so unboxing the result to float
     * would throw NullPointerException; getSavingGoalCurrentYearUsageByProduct below behaves the
     * same way.
     */
    public Float getSavingGoalLastYearUsageByProduct(Product product) {
        return savingGoalLastYearUsage.get(product);
    }

    public Float getSavingGoalCurrentYearUsageByProduct(Product product) {
        return savingGoalCurrentYearUsage.get(product);
    }

    public void setDashboardPositions(ArrayList<DashboardPositionModel> dashboardPositions){
        this.dashboardPositions = dashboardPositions;
    }

    public ArrayList<DashboardPositionModel> getDashboardPositions(){
        return dashboardPositions;
    }

    /**
     * Appends at the end of the current positions list.
     */
    public void addDashBoardPosition(DashboardPositionModel positionModel){
        this.dashboardPositions.add(positionModel);
    }

    public void clearDashboardPositions(){
        dashboardPositions.clear();
    }

    public void setTermijnBedragModel(TermijnbedragModel termijnbedragModel){
        this.termijnbedragModel = termijnbedragModel;
    }

    public TermijnbedragModel getTermijnBedragModel() {
        return termijnbedragModel;
    }

    public boolean isServerOnline(){
        return termijnServerOnline;
    }

    public void setServerOnline(boolean online){
        this.termijnServerOnline = online;
    }

    public UserModel getUserModel(){
        return userModel;
    }

    public void setUserModel(UserModel userModel){
        this.userModel = userModel;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setHasLPBeenInitialized(boolean hasLPBeenInitialized){
        this.hasLPBeenInitialized = hasLPBeenInitialized;
    }

    public boolean hasLPBeenInitialized(){
        return hasLPBeenInitialized;
    }
}
