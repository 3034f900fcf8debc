/*
 * Holds the result of checking a meter value: the value itself, a lower and an upper limit and a
 * product, all set by the constructor and read through getters.
 */
package com.eltetix.ivattenfall.model;

public class MeterReadingResponse {
	private int lowerLimit;
	private String product;
	private int upperLimit;
	private int meterValue;
	/**
	 * Public and boxed, so it can be null and can be changed after construction.
	 */
	public Boolean isValid;

	public int getLowerLimit(){
		return this.lowerLimit;
	}

	public String getProduct(){
		return this.product;
	}

	public int getUpperLimit(){
		return this.upperLimit;
	}

	public int getMeterValue(){
		return this.meterValue;
	}

    public MeterReadingResponse(String meterId, int lowerLimit, String product,
                                int upperLimit, int meterValue, Boolean isValid){
        this.lowerLimit = lowerLimit;
        this.product = product;
        this.upperLimit = upperLimit;
        this.meterValue = meterValue;
        this.isValid = isValid;
    }
}
