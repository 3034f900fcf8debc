/*
 * Declares what the about screen's view must do: take its presenter, build itself, and show each
 * of four text sections.
 */
package com.eltetix.ivattenfall.MVP.view.about;

import com.eltetix.ivattenfall.MVP.interfaces.about.presenter.AboutPresenter;

public interface AboutView {

    void loadPresenter(AboutPresenter presenter);
    void buildAboutView();
    void displayCalculationsText();
    void displaySavingGoalText();
    void displayPrivacyText();
    void displayVersionText();
}
