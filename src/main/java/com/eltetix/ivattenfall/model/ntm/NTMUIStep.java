/*
 * Enumerates the UI steps an advice flow can report; getStringValue returns a string equal to the
 * constant's name.
 */
package com.eltetix.ivattenfall.model.ntm;

@SuppressWarnings("Duplicates")
public enum NTMUIStep {
    Undefined("Undefined"),
    MeterDataNeedToBeEnteredManually("MeterDataNeedToBeEnteredManually"),
    AdviceResultWasGenerated("AdviceResultWasGenerated");

    private String value;

    NTMUIStep(String value) {
        this.value = value;
    }

    /**
     * Returns the same text as name() for all three constants.
     */
    public String getStringValue() {
        return this.value;
    }
}
