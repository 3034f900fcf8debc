/*
 * Singleton controller that derives contract state, stores it in DataService and reads it back for
 * callers. setContracts turns a contract list into the stored contracts, the active count and a
 * product list. getProductsForProductController reads that product list back, adds DELIVERY when
 * MeterController reports return supply, and orders it with ProductComparator. The request methods
 * fill a transport model with user ids, a base URL from resources and callbacks, then pass it to
 * DataService. On success, requestContractTariff stores the returned portfolio, which
 * hasPaymentCosts and hasRebuildContracts later read.
 */
package com.eltetix.ivattenfall.controller;

import android.util.Log;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.ForbiddenCallback;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.Contract;
import com.eltetix.ivattenfall.model.contract.ContractRebuild;
import com.eltetix.ivattenfall.model.contract.ProductPortfolio;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.service.DataService;
import com.eltetix.ivattenfall.service.DefaultTransportModel;
import com.eltetix.ivattenfall.service.SubscriptionKeyEnum;
import com.eltetix.ivattenfall.service.dataservicemodels.ProductPortfolioTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RefreshContractDataTransportModel;
import com.eltetix.ivattenfall.service.dataservicemodels.RequestContractTariffTransportModel;
import com.eltetix.ivattenfall.util.MultiStatusListenerHelper;
import com.eltetix.ivattenfall.util.ResourceInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContractController {
    private static final String TAG = "ContractController";
    /**
     * Created lazily by getInstance; resetController clears it so the next getInstance call builds
     * a fresh controller.
     */
    private static ContractController instance;

    private ContractController() {
    }

    public static void resetController() {
        instance = null;
    }

    public static ContractController getInstance() {
        if (instance == null)
            instance = new ContractController();
        return instance;
    }

    /**
     * Counts only active contracts but collects the product of every contract, inactive ones and
     * repeats included. For example, three contracts with two active give a count of 2 and a
     * product list of 3 entries.
     */
    public void setContracts(ArrayList<Contract> contracts) {
        int totalActiveProducts = 0;
        ArrayList<Product> products = new ArrayList<>();
        for (Contract contract : contracts) {
            if (contract.isActive())
                totalActiveProducts++;
            products.add(contract.getProduct());
        }
        DataService.getInstance().setContracts(contracts);
        DataService.getInstance().setTotalActiveProducts(totalActiveProducts);
        DataService.getInstance().setProducts(products);
    }

    /**
     * DELIVERY is appended and the sort applied to the list obtained from DataService, not to a
     * copy made here. The contains check stops repeated calls from adding DELIVERY twice.
     */
    public ArrayList<Product> getProductsForProductController() {
        ArrayList<Product> products = DataService.getInstance().getProducts();
        Log.d(TAG, "getProductsForProductController MeterController.getInstance().hasReturnSupply() = " + MeterController.getInstance().hasReturnSupply());
        // add delivery class
        if (MeterController.getInstance().hasReturnSupply() && !products.contains(Product.DELIVERY))
            products.add(Product.DELIVERY);
        // sort using ProductComparator
        Collections.sort(products, new ProductComparator());
        return products;
    }

    /**
     * Returns the first contract whose product is the same reference as the argument. It returns
     * null, and logs an error, when no list is stored yet or nothing matches.
     */
    public Contract getContract(Product product) {
        ArrayList<Contract> contracts = DataService.getInstance().getContracts();
        if (contracts != null) {
            for (Contract contract : contracts)
                if (contract.getProduct() == product)
                    return contract;
        }
        Log.e(TAG, "getContract: not found " + product);
        return null;
    }

    public boolean hasElectrictyProduct() {
        return getContract(Product.ELECTRICITY) != null;
    }

    /**
     * True only when NBL display is on and the electricity rebuild contract has more than one
     * delivery entry or more than two high/low entries. For example, two delivery entries give
     * true, while two high/low entries alone give false.
     */
    public boolean exceeds10kNBLUsage() {
        if (!DataService.getInstance().getNBL().showNBL())
            return false;
        ContractRebuild rebuildContract = getInstance().getRebuildContract(Product.ELECTRICITY);
        if (rebuildContract == null)
            return false;

        // compare high low tariffs contracts to normal ones
        if (rebuildContract.getDelivery().size() > 1 ||
                rebuildContract.getDeliveryHighLow().size() > 2)
            return true;
        return false;
    }

    public boolean hasPaymentCosts() {
        return DataService.getInstance().getProductPortfolio().getPaymentCosts() != null;
    }

    public boolean hasRebuildContracts() {
        return DataService.getInstance().getProductPortfolio().hasContracts();
    }

    /**
     * Same lookup as getContract, comparing by reference, but it returns null without logging.
     */
    public ContractRebuild getRebuildContract(Product commodity) {
        ArrayList<ContractRebuild> contracts = DataService.getInstance().getRebuildContracts();
        if (contracts != null) {
            for (ContractRebuild contract : contracts)
                if (contract.getCommodity() == commodity)
                    return contract;
        }
        return null;
    }

    public int getTotalActive() {
        return DataService.getInstance().getTotalActiveProducts();
    }

    /**
     * Returns 0 rather than failing when no contract list has been stored yet.
     */
    public int getContractSize() {
        if (DataService.getInstance().getContracts() == null)
            return 0;
        return DataService.getInstance().getContracts().size();
    }

    public ArrayList<Contract> getContracts() {
        return DataService.getInstance().getContracts();
    }

    /**
     * The response callback ignores both outcomes, so the caller is not notified of the refresh
     * result.
     */
    public void refreshContractData(ResourceInterface context, ForbiddenCallback forbiddenCallback) {
        RefreshContractDataTransportModel transportModel = new RefreshContractDataTransportModel();
        transportModel.ids = UserController.getInstance().getIds();
        transportModel.forbiddenCallback = forbiddenCallback;
        transportModel.baseUrl = context.getString(R.string.ntm_api_url);
        transportModel.responseCallback = new DefaultTransportModel.ResponseCallback() {
            @Override
            public void success() {

            }

            @Override
            public void failed(String error) {

            }
        };
        DataService.getInstance().refreshContractData(transportModel);
    }

    /**
     * Requests the contract tariffs, using the context to get the base URL.
     * On success the product portfolio is stored; the optional listener is
     * notified of success or failure.
     *
     * @param context             context of the api call
     * @param listener            call back method
     * @param forbiddenCallback   callback
     */
    public void requestContractTariff(ResourceInterface context, final StatusListener listener, ForbiddenCallback forbiddenCallback) {
        RequestContractTariffTransportModel transportModel = new RequestContractTariffTransportModel();
        transportModel.ids = UserController.getInstance().getIds();
        transportModel.forbiddenCallback = forbiddenCallback;
        transportModel.baseUrl = context.getString(R.string.ntm_api_url);

        transportModel.responseCallback = new RequestContractTariffTransportModel.ResponseCallback() {

            @Override
            public void success(ProductPortfolio tariffModel) {
                // The portfolio is stored before the listener runs, so a listener can already
                // query hasPaymentCosts or hasRebuildContracts.
                DataService.getInstance().setProductPortfolio(tariffModel);
                if (listener != null) {
                    listener.success();
                }
            }

            @Override
            public void failed(String error) {
                Log.d(TAG, "failed: " + error);
                if (listener != null) {
                    // The error text is only logged; the listener always receives null.
                    listener.failed(null);
                }
            }
        };
        DataService.getInstance().requestContractTariff(transportModel);
    }

    /**
     * Passes a null listener, which the tariff response callback checks before each use.
     */
    public void requestContractTariff(ResourceInterface context, ForbiddenCallback callback) {
        requestContractTariff(context, null, callback);
    }

    /**
     * The callback is registered with MultiStatusListenerHelper before the request starts. Unlike
     * the tariff request, it is used without a null check, so callers must pass a non-null
     * listener.
     */
    public void requestProductPortfolio(ResourceInterface context, final StatusListener callback, ForbiddenCallback forbiddenCallback) {
        MultiStatusListenerHelper.IncrementWhenMultiCallStatusListener(callback);

        ProductPortfolioTransportModel transportModel = new ProductPortfolioTransportModel();
        transportModel.ids = UserController.getInstance().getIds();
        transportModel.forbiddenCallback = forbiddenCallback;
        transportModel.context = context;
        transportModel.baseUrl = context.getString(R.string.api_vip2_url);
        transportModel.subscriptionKey = DataService.getInstance().getAppInit().getSubscriptionKey(SubscriptionKeyEnum.VIP_MOBILE_KEY);
        transportModel.responseCallback = new ProductPortfolioTransportModel.ResponseCallback() {

            @Override
            public void success() {
                callback.success();
            }

            @Override
            public void failed(String error) {
                callback.failed(error);
            }
        };
        DataService.getInstance().requestProductPortfolio(transportModel);
    }

    /**
     * Puts ELECTRICITY first, DELIVERY right after it, WATER last, and orders every other product
     * by its natural order. For example, [WATER, DELIVERY, X, ELECTRICITY] sorts to [ELECTRICITY,
     * DELIVERY, X, WATER]. The ELECTRICITY checks must come before the WATER and DELIVERY checks
     * for that order to hold.
     */
    private class ProductComparator implements Comparator<Product> {
        public int compare(Product product1, Product product2) {
            if (product1 == product2) {
                return 0;
            }
            if (product1 == Product.ELECTRICITY) {
                return -1;
            }
            if (product2 == Product.ELECTRICITY) {
                return 1;
            }
            if (product1 == Product.WATER) {
                return 1;
            }
            if (product2 == Product.WATER) {
                return -1;
            }
            if (product1 == Product.DELIVERY) {
                return -1;
            }
            if (product2 == Product.DELIVERY) {
                return 1;
            }
            return product1.compareTo(product2);
        }
    }
}
