/*
 * Carries only an amount; body and response handling come from DefaultTransportModel.
 */
package com.eltetix.ivattenfall.service.dataservicemodels;

import com.eltetix.ivattenfall.service.DefaultTransportModel;

/**
 * Changes Termijnbedrag to the advice
 */
public class PostTermijnBedragAdviceTransportModel extends DefaultTransportModel {

    public String amount;

}
