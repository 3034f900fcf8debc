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

/**
 * Setters and getters for data
 * 
 */
class DataServiceData extends CoreDataService
{
	/**
	 * Static, so every instance of this class and its subclasses reads and writes the same store;
	 * it must be assigned before any accessor here is called.
	 */
	protected static DataManager dataManager;

	/**
	 * Every accessor below only forwards to the shared store, so any rule on null, duplicates or
	 * copying lives in that store, not here.
	 */
	public AddressModel getAddress(String contractAccountNr)
	{
		return dataManager.getAddress(contractAccountNr);
	}

	public void updateAddress(String contractAccountNr, AddressModel address)
	{
		dataManager.updateAddress(contractAccountNr, address);
	}

	/**
	 * The map is passed back as the store returns it; callers get no extra copy from this layer.
	 */
	public HashMap<String, AddressModel> getAddresses()
	{
		return dataManager.getAddresses();
	}

	public void putBusinessRule(String key, BusinessRuleModel businessRuleModel)
	{
		dataManager.putBusinessRule(key, businessRuleModel);
	}

	public void setPaymentDetailsModel(PaymentDetailsModel paymentDetailsModel)
	{
		dataManager.setPaymentDetailsModel(paymentDetailsModel);
	}

	public PaymentDetailsModel getPaymentDetailsModel()
	{
		return dataManager.getPaymentDetailsModel();
	}

	/**
	 * Removes every cached rule at once; later lookups by key see whatever the store gives for an
	 * absent key.
	 */
	public void clearBusinessRules()
	{
		dataManager.clearBusinessRules();
	}

	public BusinessRuleModel getBusinessRule(String key)
	{
		return dataManager.getBusinessRule(key);
	}

	/**
	 * Sets the current contracts for the current user
	 * 
	 * @param contracts
	 *            the contracts
	 */

	public void setContracts(ArrayList<Contract> contracts)
	{
		// The list reference is handed to the store as it is, with no copy made at this layer.
		dataManager.setContracts(contracts);
	}

	/**
	 * Set products portfolio
	 * 
	 * @param products
	 */
	public void setProductPortfolio(ProductPortfolio products)
	{
		dataManager.setProductPortfolio(products);
	}

	public ProductPortfolio getProductPortfolio()
	{
		return dataManager.getProductPortfolio();
	}

	/**
	 * Set contracts
	 * 
	 * @param contracts
	 */
	public void setRebuildContracts(ArrayList<ContractRebuild> contracts)
	{
		dataManager.setRebuildContracts(contracts);
	}

	public ArrayList<ContractRebuild> getRebuildContracts()
	{
		return dataManager.getRebuildContracts();
	}

	/**
	 * Set NBl model
	 * 
	 * @param nblModel
	 */
	public void setNBL(NBLModel nblModel)
	{
		dataManager.setNBLModel(nblModel);
	}

	public NBLModel getNBL()
	{
		return dataManager.getNBLModel();
	}

	/**
	 * Returns the current contracts for the current user
	 *
	 * @return the contracts
	 */

	public ArrayList<Contract> getContracts()
	{
		return dataManager.getContracts();
	}

	public ArrayList<Product> getProducts()
	{
		return dataManager.getProducts();
	}

	/**
	 * Sets the total active products for the current user
	 *
	 * @param total
	 */

	public void setTotalActiveProducts(int total)
	{
		// A count kept on its own, separate from the product list, so callers must keep it in step
		// with setProducts.
		dataManager.setTotalActiveProducts(total);
	}

	public int getTotalActiveProducts()
	{
		return dataManager.getTotalActiveProducts();
	}

	/**
	 * Sets the current products for the current user
	 * 
	 * @param products
	 *            the products
	 */

	public void setProducts(ArrayList<Product> products)
	{
		dataManager.setProducts(products);
	}

	/**
	 * Set the invoices data model
	 * 
	 * @param invoicesDataModel
	 */
	public void setInvoicesDataModel(InvoicesDataModel invoicesDataModel)
	{
		dataManager.setInvoicesDataModel(invoicesDataModel);
	}

	/**
	 * Get the open Invoices
	 */
	public ArrayList<InvoiceModel> getOpenInvoices()
	{
		return dataManager.getOpenInvoices();
	}

	/**
	 * Get the payed Invoices
	 */
	public ArrayList<InvoiceModel> getPayedInvoices()
	{
		return dataManager.getPayedInvoices();
	}

	/**
	 * Get the total open amount
	 */
	public float getTotalOpenAmount()
	{
		return dataManager.getTotalOpenAmount();
	}

	/**
	 * Get the upcoming Invoices
	 */
	public ArrayList<InvoiceModel> getUpcomingInvoices()
	{
		return dataManager.getUpcomingInvoices();
	}

	/**
	 * Get Payment model
	 */
	public ArrayList<PaymentModel> getPayments()
	{
		return dataManager.getPayments();
	}

	/**
	 * Get Invoices selected for payment plan
	 */
	public ArrayList<InvoiceModel> getInvoicesSelectedForPayment()
	{
		return dataManager.getInvoicesSelectedForPayment();
	}

	/**
	 * Add an invoice to the payment plan selection
	 */

	public void addInvoiceToPaymentSelection(InvoiceModel invoice)
	{
		dataManager.addInvoiceToPaymentSelection(invoice);
	}

	/**
	 * Remove an invoice from the payment plan selection
	 */

	public void removeInvoiceToPaymentSelection(InvoiceModel invoice)
	{
		dataManager.removeInvoiceToPaymentSelection(invoice);
	}

	/**
	 * Set the last refresh date / time of all data, for example on a overview screen
	 *
	 * @param lastRefreshDate
	 */

	public void setLastRefreshDate(String lastRefreshDate)
	{
		dataManager.setLastRefreshDate(lastRefreshDate);
	}

	/**
	 * Get the last refresh date / time of all data, for example on a overview screen
	 *
	 * @return lastRefreshDate
	 */

	public String getLastRefreshDate()
	{
		return dataManager.getLastRefreshDate();
	}

	/**
	 * Reset all invoices for payment plan
	 * 
	 */

	public void resetInvoiceSelection()
	{
		dataManager.resetInvoiceSelection();
	}

	/**
	 * Set contactpersons
	 */

	public void setContactPersons(HashMap<String, String> contactPersons)
	{
		dataManager.setContactPersons(contactPersons);
	}

	/**
	 * Get contactpersons
	 */

	public HashMap<String, String> getContactPersons()
	{
		return dataManager.getContactPersons();
	}

	/**
	 * Get lastName
	 */

	public String getLastName()
	{
		return dataManager.getLastName();
	}

	/**
	 * Set lastName
	 */

	public void setLastName(String lastName)
	{
		dataManager.setLastName(lastName);
	}

	/**
	 * Set LoyaltyModel
	 */

	public void setLoyaltyModel(LoyaltyModel loyaltyModel)
	{
		dataManager.setLoyaltyModel(loyaltyModel);
	}

	/**
	 * Get LoyaltyModel
	 */

	public LoyaltyModel getLoyaltyModel()
	{
		return dataManager.getLoyaltyModel();
	}

	/**
	 * Set media type
	 */

	public void setMediaType(String mediaType)
	{
		dataManager.setMediaType(mediaType);
	}

	/**
	 * Get media type
	 */

	public String getMediaType()
	{
		return dataManager.getMediaType();
	}

	/**
	 * Increment the total new messages
	 */
	public void incrementTotalNewMessages(int totalMessages)
	{
		dataManager.incrementTotalNewMessages(totalMessages);
	}

	/**
	 * Set the total new messages
	 */
	public void setTotalNewMessages(int totalMessages)
	{
		dataManager.setTotalNewMessages(totalMessages);
	}

	/**
	 * Get the total new messages
	 */
	public int getTotalNewMessages()
	{
		return dataManager.getTotalNewMessages();
	}

	/**
	 * Reset the total new messages
	 */
	public void resetTotalNewMessages()
	{
		dataManager.resetTotalNewMessages();
	}

	/**
	 * Set the meter types
	 */
	public void setMeterTypes(ArrayList<MeterTypeModel> meterTypeModels)
	{
		dataManager.setMeterTypes(meterTypeModels);
	}

	/**
	 * Get the meter types
	 */

	public ArrayList<MeterTypeModel> getMeterTypes()
	{
		return dataManager.getMeterTypes();
	}

	/**
	 * Set meter readings
	 */
	public void setMeterReadings(ArrayList<MeterReadingModel> meterReadingModels)
	{
		dataManager.setMeterReadings(meterReadingModels);
	}

	/**
	 * Get meter readings
	 */

	public ArrayList<MeterReadingModel> getMeterReadings()
	{
		return dataManager.getMeterReadings();
	}

	/**
	 * Clear meter readings
	 */

	public void clearMeterReadings()
	{
		dataManager.clearMeterReadings();
	}

	/**
	 * Set current meter reading set
	 */
	public void setCurrentMeterReadingSet(LinkedHashMap currentMeterReadingSet)
	{
		dataManager.setCurrentMeterReadingSet(currentMeterReadingSet);
	}

	/**
	 * Get current meter reading set
	 */
	public LinkedHashMap<String, MeterReadingModel> getCurrentMeterReadingSet()
	{
		return dataManager.getCurrentMeterReadingSet();
	}

	/**
	 * Clear the current meter reading set
	 */

	public void clearCurrentMeterReadingSet()
	{
		dataManager.clearCurrentMeterReadingSet();
	}

	/**
	 * The date is applied to the current reading set held in the store, so that set should be
	 * filled first.
	 */
	public void updateDateForCurrentMeterReadingSet(String date)
	{
		dataManager.updateDateForCurrentMeterReadingSet(date);
	}

	/**
	 * Add a meter reading model
	 */

	public void addMeterReadingModel(MeterReadingModel meterReadingModel)
	{
		dataManager.addMeterReading(meterReadingModel);

	}

	/**
	 * Remove a meter reading model
	 **/

	public void removeMeterReadingModel(MeterReadingModel meterReadingModel)
	{
		dataManager.removeMeterReading(meterReadingModel);
	}

	/**
	 * Set profile
	 **/

	public void setProfile(ProfileModel profile)
	{
		dataManager.setProfile(profile);
	}

	/**
	 * Get profile
	 **/

	public ProfileModel getProfile()
	{
		return dataManager.getProfile();
	}

	/**
	 * Get last year usage data
	 */

	public HashMap<Product, Float> getSavingGoalLastYearUsage()
	{
		return dataManager.getSavingGoalLastYearUsage();
	}

	/**
	 * Set last year usage data
	 */
	public void setSavingGoalLastYearUsage(HashMap<Product,Float> hashMap)
	{
		dataManager.setSavingGoalLastYearUsage(hashMap);
	}

	/**
	 * Add last year usage data by product
	 */

	public void putSavingGoalLastYearUsage(Product product, Float usage)
	{
		dataManager.addSavingGoalLastYearUsage(product, usage);
	}

	/**
	 * Get last year usage of a product
	 */

	public float getSavingGoalLastYearUsageByProduct(Product product)
	{
		return dataManager.getSavingGoalLastYearUsageByProduct(product);
	}

	/**
	 * Get current year saving goal usage
	 */

	public HashMap<Product, Float> getSavingGoalCurrentYearUsage()
	{
		return dataManager.getSavingGoalCurrentYearUsage();
	}

	/**
	 * Set current year usage data
	 */

	public void setSavingGoalCurrentYearUsage(HashMap<Product, Float> hashMap)
	{
		dataManager.setSavingGoalCurrentYearUsage(hashMap);
	}

	/**
	 * Add current year usage data by product
	 */

	public void putSavingGoalCurrentYearUsage(Product product, Float usage)
	{
		dataManager.addSavingGoalCurrentYearUsage(product, usage);
	}

	/**
	 * Get current year usage of a product
	 */

	public float getSavingGoalCurrentYearUsageByProduct(Product product)
	{
		return dataManager.getSavingGoalCurrentYearUsageByProduct(product);
	}

	/**
	 * Set the dashboard positions
	 */

	public void setDashboardPositions(ArrayList<DashboardPositionModel> dashboardPositionModels)
	{
		dataManager.setDashboardPositions(dashboardPositionModels);
	}

	/**
	 * Get the dashboard positions
	 */

	public ArrayList<DashboardPositionModel> getDashboardPositions()
	{
		return dataManager.getDashboardPositions();
	}

	/**
	 * Add a dashboard position
	 */

	public void addDashBoardPosition(DashboardPositionModel dashboardPositionModel)
	{
		dataManager.addDashBoardPosition(dashboardPositionModel);
	}

	/**
	 * Clear dashboard positions
	 */

	public void clearDashboardPositions()
	{
		dataManager.clearDashboardPositions();
	}

	/**
	 * Get TermijnBedragModel
	 */

	public TermijnbedragModel getTermijnBedragModel()
	{
		return dataManager.getTermijnBedragModel();
	}

	/**
	 * Set the TermijnBedragModel
	 */
	public void setTermijnBedragModel(TermijnbedragModel termijnBedragModel)
	{
		dataManager.setTermijnBedragModel(termijnBedragModel);
	}

	/**
	 * Is server online
	 */

	public boolean isServerOnline()
	{
		return dataManager.isServerOnline();
	}

	/**
	 * Set server online
	 */

	public void setServerOnline(boolean serverOnline)
	{
		dataManager.setServerOnline(serverOnline);
	}

	/**
	 * Get user model
	 */

	public UserModel getUserModel()
	{
		return dataManager.getUserModel();
	}

	/**
	 * Set user model
	 */

	public void setUserModel(UserModel userModel)
	{
		dataManager.setUserModel(userModel);
	}

	/**
	 * Get device token
	 */

	public String getDeviceToken()
	{
		return dataManager.getDeviceToken();
	}

	/**
	 * Set device token
	 */

	public void setDeviceToken(String deviceToken)
	{
		dataManager.setDeviceToken(deviceToken);
	}

	/**
	 * Set the app init model
	 */
	public void setAppInit(AppInitModel appInit)
	{
		// Goes through this, but the field is static, so it is the same shared store as in the
		// methods above.
		this.dataManager.setAppInit(appInit);
	}

	public AppInitModel getAppInit()
	{
		return this.dataManager.getAppInit();
	}

	public void setLoginModel(LoginModel loginModel)
	{
		this.dataManager.setLoginModel(loginModel);
	}

	public LoginModel getLoginModel()
	{
		return this.dataManager.getLoginModel();
	}

}
