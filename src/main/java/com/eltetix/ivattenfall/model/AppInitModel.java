/*
 * Holds start-up state for the app: whether initialisation has run, force-update and maintenance
 * flags with a maintenance title and message, messaging timer models per page, and subscription
 * keys per SubscriptionKeyEnum. isEventActive is true when either forceUpdate or underMaintenance
 * is set.
 */
package com.eltetix.ivattenfall.model;

import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;

import java.util.HashMap;

public class AppInitModel {
    private boolean hasBeenInitted = false;

    private boolean forceUpdate = false;
    private HashMap<PageId, MessagingTimerModel> messagingTimerMap = new HashMap<>();

    private boolean underMaintenance = false;
    /**
     * Title and message default to empty strings, not null.
     */
    private String underMaintenanceTitle = "";
    private String underMaintenanceMessage = "";

    private HashMap<SubscriptionKeyEnum, String> subscriptionKeyMap = new HashMap<>();

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Returns the live map, so changes made through it alter this model.
     */
    public HashMap<PageId, MessagingTimerModel> getMessagingTimerMap() {
        return messagingTimerMap;
    }

    /**
     * A second model for the same pageId replaces the first.
     */
    public void addMessagingTimerModel(PageId pageId, MessagingTimerModel messagingTimerModel){
        messagingTimerMap.put(pageId, messagingTimerModel);
    }

    /**
     * Returns null for a page with no stored timer model.
     */
    public MessagingTimerModel getMessagingTimerModel(PageId pageId){
        return messagingTimerMap.get(pageId);
    }

    public boolean isHasBeenInitted() {
        return hasBeenInitted;
    }

    public void setHasBeenInitted(boolean hasBeenInitted) {
        this.hasBeenInitted = hasBeenInitted;
    }

    public boolean isUnderMaintenance() {
        return underMaintenance;
    }

    public void setUnderMaintenance(boolean underMaintenance) {
        this.underMaintenance = underMaintenance;
    }

    public String getUnderMaintenanceTitle() {
        return underMaintenanceTitle;
    }

    public void setUnderMaintenanceTitle(String underMaintenanceTitle) {
        this.underMaintenanceTitle = underMaintenanceTitle;
    }

    public String getUnderMaintenanceMessage() {
        return underMaintenanceMessage;
    }

    public void setUnderMaintenanceMessage(String underMaintenanceMessage) {
        this.underMaintenanceMessage = underMaintenanceMessage;
    }

    public boolean isEventActive(){
        return (forceUpdate || underMaintenance);
    }

    public void addSubscriptionKey(SubscriptionKeyEnum ske, String key){
        subscriptionKeyMap.put(ske, key);
    }

    /**
     * A key stored as an empty string is reported as null, so a blank key and a missing one look
     * the same. Example: addSubscriptionKey(k, "") followed by getSubscriptionKey(k) returns null,
     * while a non-empty value is returned as stored.
     */
    public String getSubscriptionKey(SubscriptionKeyEnum ske){
        String value = subscriptionKeyMap.get(ske);
        if(value != null && value.isEmpty())
            return null;
        return value;
    }
}
