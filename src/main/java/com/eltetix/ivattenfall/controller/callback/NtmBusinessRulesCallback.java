/*
 * Signals business rules loaded or failed with a reason, and a separate signal to show advice.
 */
package com.eltetix.ivattenfall.controller.callback;

public interface NtmBusinessRulesCallback {
    void onBusinessRulesLoaded();
    void onBusinessRuleLoadingError(String reason);
    void onShowAdvice();
}
