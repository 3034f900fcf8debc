package com.eltetix.ivattenfall.MVP.interfaces.contract;

import com.eltetix.ivattenfall.model.contract.ContractTariff;

/**
 * Connector for the data or service which will implement this interface
 */
public interface ContractInteractor {
    /**
     * Returns the payment part of the contract tariff.
     */
    ContractTariff getPaymentCosts();
}
