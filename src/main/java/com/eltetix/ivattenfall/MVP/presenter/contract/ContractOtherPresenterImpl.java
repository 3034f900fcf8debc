/*
 * Builds the contract screen from interactor data. The view, interactor and resource helper are
 * injected through the constructor. initView then pulls the payment costs from the interactor and
 * passes them straight to the view's build method.
 */
package com.eltetix.ivattenfall.MVP.presenter.contract;

import com.eltetix.ivattenfall.MVP.interfaces.contract.ContractInteractor;
import com.eltetix.ivattenfall.MVP.interfaces.contract.ContractOtherPresenter;
import com.eltetix.ivattenfall.MVP.view.contract.ContractOtherView;
import com.eltetix.ivattenfall.util.ResourceInterface;

public class ContractOtherPresenterImpl implements ContractOtherPresenter{

    private ContractOtherView view;
    private ContractInteractor interactor;
    private ResourceInterface resource;

    public ContractOtherPresenterImpl(ContractOtherView view, ContractInteractor interactor, ResourceInterface resource){
        this.view = view;
        this.interactor = interactor;
        this.resource = resource;
    }

    @Override
    public void initView(){
        // No checks or conversions happen here, so whatever getPaymentCosts returns, null
        // included, reaches the view unchanged.
        view.buildContractOtherView(interactor.getPaymentCosts());
    }
}
