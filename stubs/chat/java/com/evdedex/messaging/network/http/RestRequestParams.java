// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.messaging.network.http;

import java.util.List;

public class RestRequestParams {
    public List<String> mCertificates;
}
