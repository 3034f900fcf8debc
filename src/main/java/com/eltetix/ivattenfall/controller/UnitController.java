/*
 * Keeps one lazily created shared instance whose public unit field holds one of the Unit
 * constants; the field stays null until a caller assigns it.
 */
package com.eltetix.ivattenfall.controller;

public class UnitController {
    private static UnitController instance;

    private UnitController() {
    }

    public static UnitController getInstance() {
        if (instance == null) {
            instance = new UnitController();
        }
        return instance;
    }

    public Unit unit;

    public enum Unit {
        EURO, KWH, GJ, M3
    }

}
