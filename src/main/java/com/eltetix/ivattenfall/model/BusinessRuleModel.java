/*
 * Business rule with a name, an access flag and a reason; DataManager keys these by name.
 */
package com.eltetix.ivattenfall.model;

public class BusinessRuleModel {
    private boolean Access;
    private String Name;
    private String Reason;

    public boolean getAccess() {
        return Access;
    }

    public void setAccess(boolean access) {
        Access = access;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}
