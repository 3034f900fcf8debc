/*
 * Mutable bean pairing a service name with one text parameter key and its value. Each field stays
 * null until set.
 */
package com.eltetix.ivattenfall.model.ntm;

public class ServiceTextParameterModel {
    private String cssService;
    private String textParameter;
    private String textParameterValue;

    public String getCssService() {
        return cssService;
    }

    public void setCssService(String cssService) {
        this.cssService = cssService;
    }

    public String getTextParameter() {
        return textParameter;
    }

    public void setTextParameter(String textParameter) {
        this.textParameter = textParameter;
    }

    public String getTextParameterValue() {
        return textParameterValue;
    }

    public void setTextParameterValue(String textParameterValue) {
        this.textParameterValue = textParameterValue;
    }
}
