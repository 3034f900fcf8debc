/*
 * Declares the view side of the contract screen: it receives its presenter and builds itself from
 * a ContractTariff of payment costs.
 */
package com.eltetix.ivattenfall.MVP.view.contract;

import com.eltetix.ivattenfall.MVP.interfaces.contract.ContractOtherPresenter;
import com.eltetix.ivattenfall.model.contract.ContractTariff;

public interface ContractOtherView {

    void loadPresenter(ContractOtherPresenter presenter);

    void buildContractOtherView(ContractTariff paymentCosts);
}
