/*
 * Names the pages MessagingTimerModel can target. getId matches "InvoicePage" ignoring case, maps
 * any other string to Undefined, and throws NullPointerException on null.
 */
package com.eltetix.ivattenfall.model;

public enum PageId {
	Undefined("Undefined"),
	InvoicePage("InvoicePage");
	
	private String value;
	private PageId(String value){
		this.value = value;
	}

    public String getStringValue() {
        return this.value;
    }
    
    public static PageId getId(String id){
    	if(id.equalsIgnoreCase("InvoicePage")) {
    		return PageId.InvoicePage;
    	}
    	return PageId.Undefined;
    }
}
