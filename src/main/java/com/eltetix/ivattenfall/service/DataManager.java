/*
 * In-memory store for the account data the app loads, such as addresses, business rules,
 * contracts, invoices and payment selection, meter readings, savings usage, dashboard order, user,
 * token, app init and login data. Each field starts as an empty collection, a fresh model, zero,
 * "" or true, so field getters return null only after a setter stored null. Setters replace the
 * reference and getters hand out the live object, so a caller that edits a returned list or map
 * edits the stored one. Nothing is synchronized.
 */
package com.eltetix.ivattenfall.service;

import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.model.AppInitModel;
import com.eltetix.ivattenfall.model.BusinessRuleModel;
import com.eltetix.ivattenfall.model.Contract;
import com.eltetix.ivattenfall.model.DashboardPositionModel;
import com.eltetix.ivattenfall.model.InvoiceModel;
import com.eltetix.ivattenfall.model.InvoicesDataModel;
import com.eltetix.ivattenfall.model.LoginModel;
import com.eltetix.ivattenfall.model.LoyaltyModel;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.model.PaymentDetailsModel;
import com.eltetix.ivattenfall.model.PaymentModel;
import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.model.TermijnbedragModel;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.model.contract.ContractRebuild;
import com.eltetix.ivattenfall.model.contract.NBLModel;
import com.eltetix.ivattenfall.model.contract.ProductPortfolio;
import com.eltetix.ivattenfall.model.core.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class DataManager {

    /**
     * Keyed by contract id; getAddress fills in an empty AddressModel on a miss.
     */
    private HashMap<String, AddressModel>       addresses                   = new HashMap<>();
    /**
     * Keyed by each rule's own name, as putBusinessRule stores it.
     */
    private HashMap<String, BusinessRuleModel>  mBusinessRules              = new HashMap<>();
    private ArrayList<Contract>                 contracts                   = new ArrayList<>();
    /**
     * Holds whatever value was last set; nothing here derives it from contracts or products.
     */
    private int                                 totalActiveProducts         = 0;
    private ArrayList<Product>                  products                    = new ArrayList<>();
    private InvoicesDataModel                   invoicesData                = new InvoicesDataModel();
    private HashMap<String, String>             contactPersons              = new HashMap<>();
    private String                              lastName                    = "";
    private LoyaltyModel                        loyalty                     = new LoyaltyModel();
    /**
     * Unread chat message count; incrementTotalNewMessages adds to it and resetTotalNewMessages
     * sets it back to 0.
     */
    private int                                 totalNewMessages            = 0;
    private ArrayList<MeterTypeModel>           meterTypes                  = new ArrayList<>();
    private ArrayList<MeterReadingModel>        meterReadings               = new ArrayList<>();
    /**
     * Insertion-ordered, so iteration follows the order in which readings were put in.
     */
    private LinkedHashMap<String, MeterReadingModel> currentMeterReadingSet = new LinkedHashMap<>();
    private ProfileModel                        profile                     = new ProfileModel();
    /**
     * Usage per product for last year; getSavingGoalLastYearUsageByProduct maps a missing product
     * to 0.
     */
    private HashMap<Product, Float>             savingGoalLastYearUsage     = new HashMap<>();
    /**
     * Same per-product usage for the current year.
     */
    private HashMap<Product, Float>             savingGoalCurrentYearUsage  = new HashMap<>();
    private ArrayList<DashboardPositionModel>   dashboardPositions          = new ArrayList<>();
    private TermijnbedragModel                  termijnbedragModel          = new TermijnbedragModel();
    /**
     * Starts true, so the server counts as online until setServerOnline(false) is called.
     */
    private boolean                             termijnServerOnline         = true;
    private UserModel                           userModel                   = new UserModel();
    private String                              deviceToken                 = "";
    private AppInitModel                        appInit                     = new AppInitModel();
    private String                              mediaType                   = "";
    private PaymentDetailsModel                 paymentDetailsModel         = new PaymentDetailsModel();
    private LoginModel                          loginModel                  = new LoginModel();
    /**
     * Also holds the rebuild contracts and NBL model, which their setters and getters reach
     * through this object.
     */
    private ProductPortfolio                    productPortfolio = new ProductPortfolio();


    /* ADDRESS SECTION */
    /* -------------------------------------------------------------------------------------------- */
    public AddressModel getAddress(String contractId) {
        // On a miss it creates an empty AddressModel and stores it, so later calls for the same id
        // return that same object and edits to it persist.
        AddressModel addressModel = addresses.get(contractId);
        if(addressModel == null) {
            addressModel = new AddressModel();
            updateAddress(contractId, addressModel);
        }
        return addressModel;
    }

    public void updateAddress(String contractId, AddressModel model) {
        addresses.put(contractId, model);
    }

    public HashMap<String, AddressModel> getAddresses() {
        return addresses;
    }

    /* -------------------------------------------------------------------------------------------- */
    public void putBusinessRule(String sfsc, BusinessRuleModel businessRule) {
        // The key is the rule's own name, so a rule whose name is already stored replaces the
        // earlier one.
        mBusinessRules.put(businessRule.getName(), businessRule);
    }

    public void clearBusinessRules() {
        mBusinessRules.clear();
    }

    public BusinessRuleModel getBusinessRule(String name) {
        // Returns null when no rule with that name is stored, for example after
        // clearBusinessRules.
        return mBusinessRules.get(name);
    }
    /* PRODUCTS SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setProductPortfolio(ProductPortfolio contractModel) {
        // Replacing the portfolio also replaces the rebuild contracts and NBL model reached
        // through it.
        this.productPortfolio = contractModel;
    }

    public ProductPortfolio getProductPortfolio() {
        return productPortfolio;
    }

    public void setContracts(ArrayList<Contract> contracts) {
        this.contracts = contracts;
    }

    public void setRebuildContracts(ArrayList<ContractRebuild> contracts) {
        // Writes into the current portfolio, so a later setProductPortfolio discards these
        // contracts.
        this.productPortfolio.setContracts(contracts);
    }

    public void setTotalActiveProducts(int totalActiveProducts) {
        this.totalActiveProducts = totalActiveProducts;
    }

    public ArrayList<Contract> getContracts() {
        return this.contracts;
    }

    public ArrayList<ContractRebuild> getRebuildContracts() {
        return productPortfolio.getContracts();
    }

    public int getTotalActiveProducts() {
        return this.totalActiveProducts;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        this.products = products;
    }

    /* INVOICES SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setInvoicesDataModel(InvoicesDataModel invoicesDataModel) {
        this.invoicesData = invoicesDataModel;
    }

    public ArrayList<InvoiceModel> getOpenInvoices() {
        // The invoice getters all read from invoicesData, so they reflect whichever model
        // setInvoicesDataModel stored last.
        return invoicesData.getOpenInvoices();
    }

    public ArrayList<InvoiceModel> getPayedInvoices() {
        return invoicesData.getPayedInvoices();
    }

    public float getTotalOpenAmount() {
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

    public void addInvoiceToPaymentSelection(InvoiceModel invoiceModel) {
        // indexOf compares with InvoiceModel.equals, so an invoice equal to one already selected
        // is not added twice; the selection keeps insertion order.
        if (invoicesData.getInvoicesSelectedForPayment().indexOf(invoiceModel) == -1) {
            invoicesData.getInvoicesSelectedForPayment().add(invoiceModel);
        }
    }

    public void removeInvoiceToPaymentSelection(InvoiceModel invoiceModel) {
        // Removes the first equal entry; an invoice that is not selected leaves the list
        // unchanged.
        invoicesData.getInvoicesSelectedForPayment().remove(invoiceModel);
    }

    public String getLastRefreshDate() {
        return invoicesData.getLastRefreshDate();
    }

    public void setLastRefreshDate(String date) {
        invoicesData.setLastRefreshDate(date);
    }

    public void resetInvoiceSelection() {
        // Installs a new empty list rather than clearing the old one, so a list fetched earlier
        // from getInvoicesSelectedForPayment keeps its old contents.
        invoicesData.setInvoicesSelectedForPayment(new ArrayList<InvoiceModel>());
    }

    /* CONTACT PERSON SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setContactPersons(HashMap<String, String> map) {
        this.contactPersons = map;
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

    /* LOYALTY SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setLoyaltyModel(LoyaltyModel loyalty) {
        this.loyalty = loyalty;
    }

    public LoyaltyModel getLoyaltyModel() {
        return loyalty;
    }

    /* CHAT SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setTotalNewMessages(int totalNewMessages) {
        this.totalNewMessages = totalNewMessages;
    }

    public int getTotalNewMessages() {
        return totalNewMessages;
    }

    public void incrementTotalNewMessages(int count) {
        // Adds count to the running total; a negative count lowers it, e.g. 5 plus -2 gives 3.
        this.totalNewMessages += count;
    }

    public void resetTotalNewMessages() {
        this.totalNewMessages = 0;
    }

    /* MEDIA SECTION */
    /* -------------------------------------------------------------------------------------------- */
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    /* METER READINGS SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setMeterTypes(ArrayList<MeterTypeModel> meterTypes) {
        this.meterTypes = meterTypes;
    }

    public ArrayList<MeterTypeModel> getMeterTypes() {
        return this.meterTypes;
    }

    public ArrayList<MeterReadingModel> getMeterReadings() {
        return meterReadings;
    }

    public void setMeterReadings(ArrayList<MeterReadingModel> meterReadings) {
        this.meterReadings = meterReadings;
    }

    public void addMeterReading(MeterReadingModel meterReading) {
        // Changes the stored list in place; after setMeterReadings, that list is the caller's own.
        this.meterReadings.add(meterReading);
    }

    public void removeMeterReading(MeterReadingModel meterReading) {
        // Removes the first entry equal to meterReading; no match leaves the list unchanged.
        this.meterReadings.remove(meterReading);
    }

    public void clearMeterReadings() {
        this.meterReadings.clear();
    }

    /**
     * The parameter is a raw LinkedHashMap; callers must put String keys and MeterReadingModel
     * values, because the getter and updateDateForCurrentMeterReadingSet read them as those types.
     */
    public void setCurrentMeterReadingSet(LinkedHashMap currentMeterSet) {
        this.currentMeterReadingSet = currentMeterSet;
    }

    public LinkedHashMap<String, MeterReadingModel> getCurrentMeterReadingSet() {
        return this.currentMeterReadingSet;
    }

    public void clearCurrentMeterReadingSet() {
        // Clears the stored map itself, so a map passed earlier to setCurrentMeterReadingSet is
        // emptied too.
        this.currentMeterReadingSet.clear();
    }

    public void updateDateForCurrentMeterReadingSet(String date) {

        // Gives every reading in the current set the same date, in insertion order; an empty set
        // changes nothing.
        for (Map.Entry<String, MeterReadingModel> meterReading : this.currentMeterReadingSet.entrySet()) {
            meterReading.getValue().setDate(date);
        }
    }

    /* PROFILE SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setProfile(ProfileModel profile) {
        this.profile = profile;
    }

    public ProfileModel getProfile() {
        return this.profile;
    }


    /* PAYMENT SECTION */
    /* -------------------------------------------------------------------------------------------- */
    public void setPaymentDetailsModel(PaymentDetailsModel model) {
        this.paymentDetailsModel = model;
    }

    public PaymentDetailsModel getPaymentDetailsModel() {
        return this.paymentDetailsModel;
    }

    /* SAVINGS SECTION */
    /* -------------------------------------------------------------------------------------------- */
    public HashMap<Product, Float> getSavingGoalLastYearUsage() {
        return savingGoalLastYearUsage;
    }

    public void setSavingGoalLastYearUsage(HashMap<Product, Float> savingGoalLastYearUsage) {
        this.savingGoalLastYearUsage = savingGoalLastYearUsage;
    }

    public void addSavingGoalLastYearUsage(Product p, Float usage) {
        savingGoalLastYearUsage.put(p, usage);
    }

    public HashMap<Product, Float> getSavingGoalCurrentYearUsage() {
        return savingGoalCurrentYearUsage;
    }

    public void setSavingGoalCurrentYearUsage(HashMap<Product, Float> savingGoalCurrentYearUsage) {
        this.savingGoalCurrentYearUsage = savingGoalCurrentYearUsage;
    }

    public void addSavingGoalCurrentYearUsage(Product p, Float usage) {
        savingGoalCurrentYearUsage.put(p, usage);
    }

    public float getSavingGoalLastYearUsageByProduct(Product p) {
        float total;
        // Returns 0 for a product with no entry or a null value; a product stored with 12.5
        // returns 12.5. Product's equals and hashCode decide which key matches.
        if (savingGoalLastYearUsage.get(p) == null)
            total = 0;
        else
            total = savingGoalLastYearUsage.get(p);

        return total;
    }

    public float getSavingGoalCurrentYearUsageByProduct(Product p) {
        float total;
        // Same lookup as the last-year version, on the current-year map.
        if (savingGoalCurrentYearUsage.get(p) == null)
            total = 0;
        else
            total = savingGoalCurrentYearUsage.get(p);

        return total;
    }

    /* HOME SCREEN ITEMS */
    /* -------------------------------------------------------------------------------------------- */
    public void setDashboardPositions(ArrayList<DashboardPositionModel> dashboardPositions) {
        this.dashboardPositions = dashboardPositions;
    }

    public ArrayList<DashboardPositionModel> getDashboardPositions() {
        return this.dashboardPositions;
    }

    public void addDashBoardPosition(DashboardPositionModel position) {
        // Appends to the stored list, so positions keep the order in which they were added.
        this.dashboardPositions.add(position);
    }

    public void clearDashboardPositions() {
        // Empties the stored list, which after setDashboardPositions is the caller's own list.
        this.dashboardPositions.clear();
    }

    public void setTermijnBedragModel(TermijnbedragModel model) {
        this.termijnbedragModel = model;
    }

    public TermijnbedragModel getTermijnBedragModel() {
        return this.termijnbedragModel;
    }

    public boolean isServerOnline() {
        // Reports the flag last given to setServerOnline; nothing here contacts the server.
        return this.termijnServerOnline;
    }

    public void setServerOnline(boolean onlineStatus) {
        this.termijnServerOnline = onlineStatus;
    }

    /* USER MODEL SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    /* DEVICE TOKEN SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        // Stored as given, with no check; it starts as "".
        this.deviceToken = deviceToken;
    }

    /* APPINIT SECTION */
    /* -------------------------------------------------------------------------------------------- */

    public void setAppInit(AppInitModel appInit) {
        this.appInit = appInit;
    }

    public AppInitModel getAppInit() {
        return this.appInit;
    }

    /* LoginModel section*/
    public void setLoginModel(LoginModel login) {
        loginModel = login;
    }

    public LoginModel getLoginModel() {
        return loginModel;
    }

    public void setNBLModel(NBLModel NBL) {
        // Reads and writes go through productPortfolio, so they throw NullPointerException if
        // setProductPortfolio stored null; the same holds for the rebuild-contract methods.
        this.productPortfolio.setNblModel(NBL);
    }

    public NBLModel getNBLModel() {
        return this.productPortfolio.getNblModel();
    }

}
