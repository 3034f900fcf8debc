/*
 * Shows the account overview screen, whose five sections each lead to a separate detail screen.
 * onCreate inflates the layout and sets up the drawer and toolbar, then hands a presenter to
 * loadPresenter, which stores it and calls initView. buildAccountView is the view callback that
 * makes this activity the click listener of all five section layouts. onClick turns the id of a
 * tapped section into a load call on the presenter. The navigateTo methods are the callbacks the
 * presenter uses to reply, and each one starts a single detail activity through Navigator.
 */
package com.eltetix.ivattenfall.MVP.activities.account;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPresenter;
import com.eltetix.ivattenfall.MVP.presenter.account.AccountPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.account.AccountView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;

/**
 * This class represents the main display of the user's account data
 */
public class AccountActivity extends BaseActivity implements AccountView, View.OnClickListener {

    //Store this activity's tag
    private static final String TAG = "AccountActivity";

    //The presenter to drive the interactions with this view
    private AccountPresenter presenter;

    /**
     * Called when the activity is starting. This is where most initialization
     * should go: calling setContentView(int) to inflate the activity's UI, using
     * findViewById(int) to programmatically interact with widgets in the UI,
     * calling managedQuery(Uri, String[], String, String[], String) to retrieve
     * cursors for data being displayed, etc.
     *
     * @param savedInstanceState - If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it
     *                           is null.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        //Initialize the base activity
        super.onCreate(savedInstanceState);
        //Set the content view for this activity
        setContentView(R.layout.activity_account);
        //Handle the display of the drawer icon on this page
        initDrawer();
        //Handle the display of the toolbar on this page
        initToolbar(R.string.title_user_data);
        //Handle the main logic for this page through an instance of the
        //presenter so there is a clear separation between view and display
        //logic
        //If we are currently running automated instrumentation test we
        //are not going to load our normal presenter
        if (!IS_INSTRUMENTATION_TEST) {
            // The presenter receives this activity twice: once as its view and once wrapped in
            // ResourceImpl as a resource source. When IS_INSTRUMENTATION_TEST is true this line is
            // skipped, and the presenter field stays null until something else calls
            // loadPresenter. Every presenter call in onClick depends on that having happened.
            loadPresenter(new AccountPresenterImpl(this, new ResourceImpl(this)));
        }
    }

    /**
     * Handle the loading of a specific presenter for this view
     *
     * @param presenter - The presenter that is to be loaded for this view
     */
    @Override
    public void loadPresenter(final AccountPresenter presenter) {
        //Store and initialize the passed in presenter
        this.presenter = presenter;
        // The field is assigned before initView runs, so any callback that initView triggers, such
        // as buildAccountView followed by a tap handled in onClick, already finds a presenter to
        // forward to.
        this.presenter.initView();
    }

    /**
     * This method is called by the presenter to signal the view to build the account view
     */
    @Override
    public void buildAccountView() {
        //Retrieve a reference to the ui elements that need to display
        //information about the user
        final ViewGroup personalLayout = (ViewGroup) findViewById(R.id.layout_personal_data);
        final ViewGroup addressLayout = (ViewGroup) findViewById(R.id.layout_address_data);
        final ViewGroup loginLayout = (ViewGroup) findViewById(R.id.layout_login_data);
        final ViewGroup letterLayout = (ViewGroup) findViewById(R.id.layout_letter_data);
        // The casts to ViewGroup and the setOnClickListener calls below assume that all five ids
        // exist in activity_account. findViewById returns null for an id the layout lacks, and
        // calling setOnClickListener on that null would throw a NullPointerException.
        final ViewGroup paymentLayout = (ViewGroup) findViewById(R.id.layout_data_payment);

        //Add an onClick listener to each layout
        personalLayout.setOnClickListener(this);
        // All five layouts share this activity as their listener, and onClick tells them apart
        // only by view id. A section added here therefore also needs a matching case in onClick,
        // or its taps are silently ignored.
        addressLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
    }

    /**
     * Callback method to be invoked when a view has been clicked.
     *
     * @param v - The view that was clicked.
     */
    @Override
    public void onClick(final View v) {
        //Handle the clicking of each view based on its id
        switch (v.getId()) {
            //Handle the selecting of the personal data account section
            case R.id.layout_personal_data:
                // This case only tells the presenter about the tap. The screen change itself lives
                // in navigateToAccountPersonalData, which this activity exposes for the presenter
                // to call back.
                presenter.loadAccountPersonalData();
                break;
            //Handle the selection of the address data account section
            case R.id.layout_address_data:
                presenter.loadAccountAddressData();
                break;
            //Handle the selection of the account login data section
            case R.id.layout_login_data:
                // The same pattern applies to every section: the id picks one presenter method,
                // and the presenter answers through the navigateTo callback with the matching
                // name.
                presenter.loadAccountLoginData();
                break;
            //Handle the selection of the letters data section
            case R.id.layout_letter_data:
                presenter.loadAccountLettersData();
                break;
            //Handle the selection of the payment data section
            case R.id.layout_data_payment:
                presenter.loadAccountPaymentData();
                // A view id not listed in this switch matches no case and falls through with no
                // effect.
                break;
        }
    }

    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(),
     * for your activity to start interacting with the user. This is a good
     * place to begin animations, open exclusive-access devices (such as the
     * camera), etc.
     */
    @Override
    public void onResume() {
        //Allow the base activity to update its resources
        super.onResume();
        //Update the current tracking status
        TrackingHelper.trackAppState(getString(R.string.adms_state_account));
    }

    /**
     * Initialize the contents of the Activity's standard options menu.  You
     * should place your menu items in to <var>menu</var>.
     * <p/>
     * For the user class the idea is to allow the user to be able to send
     * chat messages and check their messages so to facilitate this we set the
     * activity to show the required action bar menu items.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        //Make sure we clear the menu currently inflated
        menu.clear();
        //Apply the menu layout list for the account page
        getMenuInflater().inflate(R.menu.chat_and_messages, menu);
        //Update the messages icon for the user
        updateMessageStatus(menu);
        //Allow the base activity to properly inflate and handle the menu
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     * <p/>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     * <p/>
     * This is the main entry point for the user class handling of selecting an
     * item from the menu item the user should be sent to a chat with customer support.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the chat item is handled here. Every other item id skips the switch and goes to
        // BaseActivity.onOptionsItemSelected below.
        switch (item.getItemId()) {
            // Both strings passed to handleChatClick are the profile-help tracking state and
            // interaction. Other account screens pass their own variants of this pair.
            case R.id.action_chat:
                //Allow the base activity to handle the chat click
                handleChatClick(getString(R.string.adms_state_chat_help_with_profile), getString(R.string.adms_interaction_chat_help_with_profile));
                // Returning true consumes the event, so the base class never sees the chat item
                // and does not act on it a second time.
                return true;
        }
        //Allow the base class to handle the other click events
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is called by the presenter to instruct the display to navigate to the account
     * view of the user's personal data
     */
    @Override
    public void navigateToAccountPersonalData() {
        //Navigate the user to the personal data account activity
        Navigator.toActivity(this, AccountPersonalDataActivity.class);
    }

    /**
     * This method is called by the presenter to instruct the display to navigate to the account
     * view of the user's address data
     */
    @Override
    public void navigateToAccountAddressData() {
        //Navigate the user to the address data activity
        Navigator.toActivity(this, AccountAddressDataActivity.class);
    }

    /**
     * This method is called by the presenter to instruct the display to navigate to the account
     * view of the user's login data
     */
    @Override
    public void navigateToAccountLoginData() {
        //Navigates the user to the login data activity
        Navigator.toActivity(this, AccountLoginDataActivity.class);
    }

    /**
     * This method is called by the presenter to instruct the display to navigate to the account
     * view of the user's letters data
     */
    @Override
    public void navigateToAccountLettersData() {
        //Navigates the user to the letters data activity
        Navigator.toActivity(this, AccountLettersDataActivity.class);
    }

    /**
     * This method is called by the presenter to instruct the display to navigate to the account
     * view of the user's payment data
     */
    @Override
    public void navigateToAccountPaymentData() {
        //Navigates the user to the payment data activity
        Navigator.toActivity(this, AccountPaymentDataActivity.class);
    }

}
