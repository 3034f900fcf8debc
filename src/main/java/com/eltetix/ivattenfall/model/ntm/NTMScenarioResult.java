/*
 * Enumerates the possible outcomes of an advice. Each constant carries a string identical to its
 * own name, which getStringValue returns.
 */
package com.eltetix.ivattenfall.model.ntm;

@SuppressWarnings("Duplicates")
public enum NTMScenarioResult {
    Undefined("Undefined"),
    AdviceStayTheSame_scenario_1("AdviceStayTheSame_scenario_1"),
    AdviceLittleDown_scenario_2("AdviceLittleDown_scenario_2"),
    AdviceLittleUp_scenario_3("AdviceLittleUp_scenario_3"),
    AdviceMuchDown_scenario_4("AdviceMuchDown_scenario_4"),
    AdviceMuchUp_scenario_5("AdviceMuchUp_scenario_5"),
    AdviceCouldNotBeGenerated_scenario_6_7("AdviceCouldNotBeGenerated_scenario_6_7");

    /**
     * For every constant this equals name(), so the two can be swapped without changing any
     * output.
     */
    private String value;

    NTMScenarioResult(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return this.value;
    }
}
