package com.eltetix.ivattenfall.MVP.interfaces.contract;

/**
 * Contract / Overview presenter interface
 */
public interface ContractOtherPresenter {
    /**
     * Builds the view when the screen starts.
     */
    void initView();
}
