/*
 * Delivers either a UsageModelList on success or a reason string on failure.
 */
package com.eltetix.ivattenfall.controller.callback;

import com.eltetix.ivattenfall.model.UsageModelList;

public interface DataRequestListener {
    void success(UsageModelList usageModelList);
    void failed(String reason);
}
