/*
 * Mutable bean describing one service. It holds a name, an info code, an availability flag and a
 * list of text parameters. It has no logic; the list stays null until set.
 */
package com.eltetix.ivattenfall.model.ntm;

import java.util.ArrayList;

public class ServiceModel {
    private String serviceName;
    private String infoCode;
    /**
     * The field is named isAvailable, but its accessors are isAvailable() and setAvailable().
     */
    private boolean isAvailable;
    private ArrayList<ServiceTextParameterModel> serviceTextParameterList;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getInfoCode() {
        return infoCode;
    }

    public void setInfoCode(String infoCode) {
        this.infoCode = infoCode;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public ArrayList<ServiceTextParameterModel> getServiceTextParameterList() {
        return serviceTextParameterList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up through the getter.
     */
    public void setServiceTextParameterList(ArrayList<ServiceTextParameterModel> serviceTextParameterList) {
        this.serviceTextParameterList = serviceTextParameterList;
    }
}
