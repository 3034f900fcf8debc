package com.eltetix.ivattenfall.MVP.interfaces.account.presenter;

/**
 * Account presenter for the account letters screen
 */
public interface AccountLettersDataPresenter {

    void initView();

    void resumeView();

    /**
     * Switches the screen into edit mode.
     */
    void prepareLettersEdit();

    void saveLettersEdit(String option);

    void cancelLettersEdit();

    void finishView();
}
