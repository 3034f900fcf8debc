/*
 * Handles taps in the about screen. Each load method first logs a link interaction to
 * TrackingHelper against the about-overview state, then tells the AboutView which text to display.
 * initView only asks the view to build itself. The view and resource helper are set once, at
 * construction.
 */
package com.eltetix.ivattenfall.MVP.presenter.about;

import com.eltetix.ivattenfall.MVP.interfaces.about.presenter.AboutPresenter;
import com.eltetix.ivattenfall.MVP.view.about.AboutView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.ResourceInterface;
import com.eltetix.ivattenfall.util.TrackingHelper;

public class AboutPresenterImpl implements AboutPresenter {
    //view interfaces
    private AboutView view;

    //Resource interface for localisation, constants and strings abstraction
    private ResourceInterface resource;

    /**
     * Both arguments are stored as given, with no null check, and every later method uses them
     * directly.
     */
    public AboutPresenterImpl(AboutView view, ResourceInterface resource) {
        this.view = view;
        this.resource = resource;
    }

    @Override
    public void initView() {
        view.buildAboutView();
    }

    @Override
    public void loadCalculations() {
        // The tracking call comes before the display call, so the interaction is logged before the
        // view changes.
        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_about_calculations),
                resource.getString(R.string.adms_state_about_overview));

        view.displayCalculationsText();
    }

    @Override
    public void loadSavingGoal() {
        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_about_saving_goal),
                resource.getString(R.string.adms_state_about_overview));

        view.displaySavingGoalText();
    }

    @Override
    public void loadVersion() {
        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_about_versie_open),
                resource.getString(R.string.adms_state_about_overview));

        view.displayVersionText();
    }

    @Override
    public void loadPrivacyStatement() {
        TrackingHelper.trackLink(resource.getString(R.string.adms_interaction_privacy_statement_open),
                resource.getString(R.string.adms_state_about_overview));

        view.displayPrivacyText();
    }
}
