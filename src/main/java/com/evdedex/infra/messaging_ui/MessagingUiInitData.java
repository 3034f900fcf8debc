/*
 * Init data for the messaging UI, adding the init callback to MessagingInitData. One constructor
 * takes the app id, brand id and callback from the properties plus a JWT; the other sets only the
 * brand id and callback.
 */
package com.evdedex.infra.messaging_ui;

import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.messaging.MessagingInitData;

public class MessagingUiInitData extends MessagingInitData {
    private InitEvdeDexCallBack initCallBack;

    public MessagingUiInitData(InitEvdeDexProperties properties,String jwt) {
        super(jwt , properties.getAppId(), properties.getBrandId());

        initCallBack = properties.getInitCallBack();

    }

    public MessagingUiInitData(InitEvdeDexCallBack initCallBack, String brandId) {
        // The JWT and app id stay null; only the brand id is passed on.
        super(null, null, brandId);

        this.initCallBack = initCallBack;
    }

    public InitEvdeDexCallBack getInitCallBack() {
        return initCallBack;
    }
}
