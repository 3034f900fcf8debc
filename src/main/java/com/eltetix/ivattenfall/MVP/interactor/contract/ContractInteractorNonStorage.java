/*
 * Implements the contract interactor by reading payment costs straight from the product portfolio
 * of DataService.getInstance(), keeping no state of its own.
 */
package com.eltetix.ivattenfall.MVP.interactor.contract;

import com.eltetix.ivattenfall.MVP.interfaces.contract.ContractInteractor;
import com.eltetix.ivattenfall.model.contract.ContractTariff;
import com.eltetix.ivattenfall.service.DataService;

/**
 * Contract interactor
 */
public class ContractInteractorNonStorage implements ContractInteractor {
    @Override
    public ContractTariff getPaymentCosts() {
        return DataService.getInstance().getProductPortfolio().getPaymentCosts();
    }
}
