/*
 * Describes one register of a meter: its number, the counts of positions before and after the
 * comma, a type and a returnsupply flag, held in a plain bean.
 */
package com.eltetix.ivattenfall.model;

public class MeterRegisterModel {
    /**
     * MeterTypeModel sorts registers by comparing this string, so register numbers are ordered as
     * text. A null number makes that comparison throw NullPointerException.
     */
    private String number;
    private int positions_after_comma;
    private int positions_before_comma;
    private String type;
    private boolean returnsupply;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getPositionsAfterComma() {
        return positions_after_comma;
    }

    public void setPositionsAfterComma(int positions_after_comma) {
        this.positions_after_comma = positions_after_comma;
    }

    public int getPositionsBeforeComma() {
        return positions_before_comma;
    }

    public void setPositionsBeforeComma(int positions_before_comma) {
        this.positions_before_comma = positions_before_comma;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getReturnsupply() {
        return returnsupply;
    }

    public void setReturnsupply(boolean returnsupply) {
        this.returnsupply = returnsupply;
    }

}
