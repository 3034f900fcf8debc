package com.eltetix.ivattenfall.MVP.interfaces.about.presenter;

/**
 * Link presenter for about view
 *
 * functions after click on link within the 'about' view.
 */
public interface AboutPresenter {
    /**
     * Each load method below handles one link tapped inside the about view.
     */
    void initView();
    void loadCalculations();
    void loadSavingGoal();
    void loadVersion();
    void loadPrivacyStatement();
}
