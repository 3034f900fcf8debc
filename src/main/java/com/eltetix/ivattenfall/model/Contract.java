/*
 * Mutable bean for one product contract, holding the product, its name, an active flag, a continue
 * type, duration, start and end dates, cost, tax and tariff amounts, high and low delivery values
 * with their totals, and region data. The constructor fills every one of its twenty fields with a
 * non-null default, so no getter returns null until a setter stores one.
 */
package com.eltetix.ivattenfall.model;

import com.eltetix.ivattenfall.model.core.Product;

public class Contract {

	private String productName;
	private Product product;
	private boolean isActive;
	private CONTINUE continueType;
	private String durationVisual;
	private String durationRaw;
	private String startDate;
	private String endDate;
	/**
	 * Costs, taxes and tariffs are kept as text, so any arithmetic needs them parsed first; they
	 * default to empty strings.
	 */
	private String fixedCost;
	private String taxRefund;
	private String energyTax;
	private String tariffDelivery;
	private String tariffTotal;
    /*
     * High Tariff.
     */
    private String deliveryHigh;
    private String deliveryHighTotal;
    /*
     * Low Tariff.
     */
    private String deliveryLow;
    private String deliveryLowTotal;
    private String region;
    private String regionName;
    private String regionTitle;

	public Contract() {
        this.productName = "";
        // A new contract counts as electricity, inactive and NORMAL until setters say otherwise.
        this.product = Product.ELECTRICITY;
        this.isActive = false;
        this.continueType = CONTINUE.NORMAL;
        this.durationVisual = "";
        this.durationRaw = "";
        this.startDate = "";
        this.endDate = "";
        this.fixedCost = "";
        this.taxRefund = "";
        this.energyTax = "";
        this.tariffDelivery = "";
        this.tariffTotal = "";
        // The four delivery values default to "0" rather than "", unlike the other text fields, so
        // they parse as a number even when never set.
        this.deliveryHigh = "0";
        this.deliveryHighTotal = "0";
        this.deliveryLow = "0";
        this.deliveryLowTotal = "0";
        this.region = "";
        this.regionName = "";
        this.regionTitle = "";
	}

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean active) {
		isActive = active;
	}

    /**
     * Continue type of the contract, defaulting to NORMAL in the constructor.
     */
    public enum CONTINUE {
        NORMAL,
        NIGHT,
        EVENING;
    }
	public Contract.CONTINUE getContinueType() {
		return continueType;
	}
	public void setContinueType(CONTINUE continueType) {
		this.continueType = continueType;
	}
	public String getDurationVisual() {
		return durationVisual;
	}
	public void setDurationVisual(String durationVisual) {
		this.durationVisual = durationVisual;
	}
	public String getDurationRaw() {
		return durationRaw;
	}
	public void setDurationRaw(String durationRaw) {
		this.durationRaw = durationRaw;
	}
	public String getStartDate() {
		return startDate;
	}
	/**
	 * Unlike the other setters, this one returns the value it stored, so it can be used inside an
	 * expression.
	 */
	public String setStartDate(String startDate) {
		this.startDate = startDate;
        return startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getFixedCost() {
		return fixedCost;
	}
	public void setFixedCost(String fixedCost) {
		this.fixedCost = fixedCost;
	}
	public String getTaxRefund() {
		return taxRefund;
	}
	public void setTaxRefund(String taxRefund) {
		this.taxRefund = taxRefund;
	}
	public String getEnergyTax() {
		return energyTax;
	}
	public void setEnergyTax(String energyTax) {
		this.energyTax = energyTax;
	}
	public String getTariffDelivery() {
		return tariffDelivery;
	}
	/**
	 * The parameter is stored as tariffDelivery and read back by getTariffDelivery.
	 */
	public void setTariffDelivery(String _productPriceDelivery) {
		this.tariffDelivery = _productPriceDelivery;
	}
	public String getTariffTotal() {
		return tariffTotal;
	}
	public void setTariffTotal(String tariffTotal) {
		this.tariffTotal = tariffTotal;
	}
    public String getDeliveryHigh() {
        return deliveryHigh;
    }

    public void setDeliveryHigh(String deliveryHigh) {
        this.deliveryHigh = deliveryHigh;
    }

    public String getDeliveryHighTotal() {
        return deliveryHighTotal;
    }

    public void setDeliveryHighTotal(String deliveryHighTotal) {
        this.deliveryHighTotal = deliveryHighTotal;
    }
    public String getDeliveryLow() {
        return deliveryLow;
    }

    public void setDeliveryLow(String deliveryLow) {
        this.deliveryLow = deliveryLow;
    }

    public String getDeliveryLowTotal() {
        return deliveryLowTotal;
    }

    public void setDeliveryLowTotal(String deliveryLowTotal) {
        this.deliveryLowTotal = deliveryLowTotal;
    }
    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionTitle() {
        return regionTitle;
    }

    public void setRegionTitle(String regionTitle) {
        this.regionTitle = regionTitle;
    }
}
