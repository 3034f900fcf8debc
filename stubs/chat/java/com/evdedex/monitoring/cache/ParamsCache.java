// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.monitoring.cache;

import java.util.HashMap;

public interface ParamsCache {
    boolean updateCsdsDomains(HashMap<String, String> csdsDomains);

    String getServiceDomain(String serviceName);

    boolean isCsdsFilled();
}
