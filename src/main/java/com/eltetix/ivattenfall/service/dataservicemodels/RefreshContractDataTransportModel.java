package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;

/**
 * Refresh contract data
 */
public class RefreshContractDataTransportModel extends DefaultTransportModel {

}
