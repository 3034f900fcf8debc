// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.api.response;

import com.evdedex.api.response.model.QueryParams;

public class BaseGenerateURLResponse {
    public String relativePath;
    public QueryParams queryParams;
}
