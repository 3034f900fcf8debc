/*
 * Carries registration check results: boolean flags, a label and a map of contract persons.
 */
package com.eltetix.ivattenfall.model;

import java.util.HashMap;

public class RegisterModel {


    private boolean lastName = false;
    /**
     * Both default to false, like lastName, until their setters run.
     */
    private boolean mail;
    private boolean exists;

    /**
     * Public and never initialised here, so it stays null until a caller assigns a map.
     */
    public HashMap<String, String> contractPersons;
    private LabelEnum label;


    public boolean hasLastName() {
        return lastName;
    }

    public void setLastName(boolean hasLastName) {
        this.lastName = hasLastName;
    }

    public boolean hasMail() {
        return mail;
    }

    public void setMail(boolean mail) {
        this.mail = mail;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public void setLabel (LabelEnum label) {
        this.label = label;
    }

    public LabelEnum getLabel () {
        return label;
    }

}
