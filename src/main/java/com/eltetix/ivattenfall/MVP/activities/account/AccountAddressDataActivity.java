/*
 * Shows the user's premises address and correspondence address, and lets the correspondence
 * address be edited. A presenter built in onCreate around a non-storage interactor drives the
 * screen. The presenter pushes data and state in through loadAddressData and editAddressData. Both
 * store the EditState in editState, rebuild the field views through setEditingMode and call
 * invalidateOptionsMenu. As a result, onCreateOptionsMenu shows edit and chat in NORMAL, save and
 * cancel in EDIT, and only chat in any other state. Menu taps go back to the presenter, and save
 * hands it an AddressModel read from the three edit fields. Loader, hide, close and error
 * callbacks let the presenter drive progress dialogs, visibility and error messages.
 */
package com.eltetix.ivattenfall.MVP.activities.account;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interactor.account.AccountAddressDataInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interactor.core.UserInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountAddressDataPresenter;
import com.eltetix.ivattenfall.MVP.presenter.account.AccountAddressDataPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.account.AccountAddressDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.model.AddressModel;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

/**
 * This class represents the main display of the user's account address data
 * interactions
 */
public class AccountAddressDataActivity extends BaseActivity implements AccountAddressDataView {

    //The view's current edit state
    private EditState editState = EditState.DENIED;

    //The presenter driving this view
    private AccountAddressDataPresenter presenter;

    /**
     * Called when the activity is starting. This is where most initialization
     * should go: calling {@link #setContentView(int)} to inflate the
     * activity's UI, using {@link #findViewById(int)} to programmatically interact
     * with widgets in the UI, calling
     * {@link #managedQuery(Uri, String[], String, String[], String)} to retrieve
     * cursors for data being displayed, etc.
     * <p/>
     * <p>You can call {@link #finish} from within this function, in
     * which case onDestroy() will be immediately called without any of the rest
     * of the activity lifecycle ({@link #onStart}, {@link #onResume},
     * {@link #onPause}, etc) executing.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in {@link #onSaveInstanceState}.  <b><i>Note: Otherwise it is null.</i></b>
     * @see #onStart
     * @see #onSaveInstanceState
     * @see #onRestoreInstanceState
     * @see #onPostCreate
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Initialize the base activity
        super.onCreate(savedInstanceState);
        //Set the content view for this activity
        setContentView(R.layout.activity_accountaddress);
        //Initialize the toolbar for this activity
        initToolbar(R.string.title_address_data);
        //If we are currently running automated instrumentation test we
        //are not going to load our normal presenter
        if (!IS_INSTRUMENTATION_TEST) {
            //Initialize the non storage data interactor for this
            //interaction
            UserInteractorNonStorage userInteractor = new UserInteractorNonStorage();
            // The interactor and the presenter each get their own ResourceImpl wrapping this
            // activity. The interactor also receives the user interactor, which this activity does
            // not touch again.
            AccountAddressDataInteractorNonStorage interactor = new AccountAddressDataInteractorNonStorage(userInteractor, new ResourceImpl(this));
            //Create and initialize the new presenter
            AccountAddressDataPresenter presenter = new AccountAddressDataPresenterImpl(this, interactor, new ResourceImpl(this));
            // When IS_INSTRUMENTATION_TEST is set this whole branch is skipped, so the presenter
            // field stays null until something else calls loadPresenter. That is why onResume
            // checks it for null.
            loadPresenter(presenter);
        }

    }

    /**
     * Handle the loading of a new presenter for this view
     *
     * @param presenter - The presenter that is be loaded for this view
     */
    @Override
    public void loadPresenter(final AccountAddressDataPresenter presenter) {
        //Pass in the view to the presenter interested in driving it
        this.presenter = presenter;
        // The field is assigned before initView. Callbacks that later reach the presenter, such as
        // the load-error dismiss listener and the menu handlers, read it through this field.
        this.presenter.initView();
    }

    /**
     * Called when the activity is becoming visible to the user.
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onCreate
     * @see #onResume
     */
    @Override
    protected void onStart() {
        // Only defers to the base class; nothing specific to addresses happens at start.
        super.onStart();
    }

    /**
     * Called after {@link #onRestoreInstanceState}, {@link #onRestart}, or
     * {@link #onPause}, for your activity to start interacting with the user.
     * This is a good place to begin animations, open exclusive-access devices
     * (such as the camera), etc.
     * <p/>
     * <p>Keep in mind that onResume is not the best indicator that your activity
     * is visible to the user; a system window such as the keyguard may be in
     * front.  Use {@link #onWindowFocusChanged} to know for certain that your
     * activity is visible to the user (for example, to resume a game).
     * <p/>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onRestoreInstanceState
     * @see #onRestart
     * @see #onPostResume
     * @see #onPause
     */
    @Override
    protected void onResume() {
        //Handle the standard resume method
        super.onResume();
        //Give the presenter a chance to handle the resume request
        //if it is available
        if (presenter != null) {
            // The null check covers the instrumentation-test path, where onCreate loaded no
            // presenter. Otherwise the presenter is notified on every resume, including the first
            // one right after onCreate.
            presenter.resumeView();
        }
    }

    /**
     * Called as part of the activity lifecycle when an activity is going into
     * the background, but has not (yet) been killed.  The counterpart to
     * {@link #onResume}.
     * <p/>
     * <p>When activity B is launched in front of activity A, this callback will
     * be invoked on A.  B will not be created until A's {@link #onPause} returns,
     * so be sure to not do anything lengthy here.
     * <p/>
     * <p>This callback is mostly used for saving any persistent state the
     * activity is editing, to present a "edit in place" model to the user and
     * making sure nothing is lost if there are not enough resources to start
     * the new activity without first killing this one.  This is also a good
     * place to stop things that consume a noticeable amount of CPU in order to
     * make the switch to the next activity as fast as possible, or to close
     * resources that are exclusive access such as the camera.
     * <p/>
     * <p>In situations where the system needs more memory it may kill paused
     * processes to reclaim resources.  Because of this, you should be sure
     * that all of your state is saved by the time you return from
     * this function.  In general {@link #onSaveInstanceState} is used to save
     * per-instance state in the activity and this method is used to store
     * global persistent data (in content providers, files, etc.)
     * <p/>
     */
    @Override
    protected void onPause() {
        //Handle the standard pause method
        super.onPause();
    }

    /**
     * Initialize the contents of the Activity's standard options menu.  You
     * should place your menu items in to <var>menu</var>.
     * <p/>
     * The correspondence address activity has the potential to be in two unique
     * states:
     * 1) Normal - This is where the user will be able to see their address data
     * and will be able to send chat messages. We tackle this by only showing
     * the edit and chat options
     * 2) Editing - This is the more complicated state as we need to enable the
     * editing of the user's correspondence address, we need to only allow in put
     * for now.
     *
     * @param menu The options menu in which you place your items.
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        //Handle the standard menu setting as to allow the base activity
        //to inflate the menu
        super.onCreateOptionsMenu(menu);
        //Clear out any current menu items
        menu.clear();
        //Apply the menu layout list for the users address data information
        getMenuInflater().inflate(R.menu.data_edit_chat, menu);
        //Make sure that the options are shown based on the current
        //editing status
        switch (editState) {
            //Handle the normal state of the view
            //	In this case we are just showing the edit, chat icons
            case NORMAL:
                //Show the edit item in the action bar
                menu.findItem(R.id.action_save).setVisible(false);
                // In NORMAL the user can start an edit or open chat. Save and cancel are hidden
                // because no edit is in progress to commit or drop.
                menu.findItem(R.id.action_edit).setVisible(true);
                menu.findItem(R.id.action_cancel).setVisible(false);
                menu.findItem(R.id.action_chat).setVisible(true);
                break;
            //Handle the editing state of the view
            //  In this case we are just showing the save, cancel icons
            case EDIT:
                //Show the save item in the action bar for the user
                menu.findItem(R.id.action_save).setVisible(true);
                // In EDIT the edit and chat entries are hidden, so the only ways out of editing
                // from the menu are save and cancel.
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(true);
                menu.findItem(R.id.action_chat).setVisible(false);
                break;
            //Handle the default state of the view
            //  In this case we will only show the chat icon
            default:
                //Hide all icons we are not in a place to add any data
                menu.findItem(R.id.action_save).setVisible(false);
                // This default branch also covers DENIED, the initial value of editState. Until
                // the presenter reports a state, only chat is offered, and edit, save and cancel
                // cannot be tapped.
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(false);
                //Show the chat option since it will be available all of the time
                menu.findItem(R.id.action_chat).setVisible(true);
                // After the switch, the base onCreateOptionsMenu runs again on the filtered menu,
                // and its return value decides whether the menu is shown. Anything the first super
                // call at the top added was removed by menu.clear().
                break;
        }
        //Allow the base class calling activity to finish initiating the options
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        //Check to see if we have a handled user selection or default to base
        //class handling for the other click events
        switch (item.getItemId()) {
            //Handle the selection of the cancel options
            case R.id.action_cancel:
                //Tell the presenter to handle the canceling of the address edit
                presenter.cancelAddressEdit();
                // Cancel and edit only notify the presenter. The menu itself changes only when a
                // state arrives through editAddressData or loadAddressData, because those are the
                // only places editState is assigned.
                break;
            case R.id.action_edit:
                //Tell the presenter to handle the preparing for the address edit
                presenter.prepareAddressEdit();
                //Get the tracker running
                TrackingHelperWrapper.sendAddressData(this);
                // Tracking is sent after the presenter call and only for the edit action. Cancel
                // and save send nothing from this method.
                break;
            case R.id.action_save:
                //Tell the presenter to handle the user saving correspondence
                //address details
                presenter.saveAddressEdit(getEdittedAddressData());
                // The model passed to saveAddressEdit carries only the postcode, house number and
                // addition as typed. Street and city are never set on it.
                break;
            //Handle the selection of the chat icon
            case R.id.action_chat:
                //Allow the base activity to handle the chat click
                handleChatClick(getString(R.string.adms_state_chat_help_with_profile_address), getString(R.string.adms_interaction_chat_help_with_profile_address));
                // Uses the address-specific pair of chat tracking strings, not the general profile
                // pair used on the account overview.
                break;
            // Unhandled ids return the base class result. Every handled case breaks out and
            // reaches the final return true.
            default:
                //Allow the base activity to handle the callback
                return super.onOptionsItemSelected(item);
        }
        //Mark the event as handled
        return true;
    }

    /**
     * This method is called by the presenter to signal the view to build the account address view
     */
    @Override
    public void buildAddressData() {
        //Apply the roboto light typeface to the view data
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_account_root), Typefaces.RobotoLight);

        //Store a reference to both subtitle value
        TextView correspondenceAddress = (TextView) findViewById(R.id.subtitle_corresp_address);
        correspondenceAddress.setText(getString(R.string.corresp_address));
        // This per-view typeface is set after the root-wide Typefaces.setTypefaces call above, so
        // it takes precedence over whatever that call applied to the subtitle.
        correspondenceAddress.setTypeface(Typefaces.RobotoMedium);

        TextView premissAddress = (TextView) findViewById(R.id.subtitle_premiss_address);
        premissAddress.setText(getString(R.string.premiss_address));
        // The premises subtitle gets the same treatment as the correspondence subtitle: fixed text
        // from resources and a medium typeface applied after the root-wide pass.
        premissAddress.setTypeface(Typefaces.RobotoMedium);
    }

    /**
     * This method is called by the presenter to signal the view to load the user's correspondence/premises address
     *
     * @param premissAddressModel - The premises address of the user
     * @param correspAddressModel - The correspondence address of the user
     * @param description         - An optional description to display, may be null
     * @param editState           - The current edit state of the view
     */
    @Override
    public void loadAddressData(final AddressModel premissAddressModel, final AddressModel correspAddressModel, final String description, final EditState editState) {
        //Retrieve a reference to the root view for our address activity
        View root = findViewById(R.id.layout_account_root);
        //Retrieve the views that will present data about the users address
        //details to the user
        TextView premissStreetGivenView = (TextView) findViewById(R.id.text_premiss_street_given);
        TextView premissCityGivenView = (TextView) findViewById(R.id.text_premiss_city_given);
        TextView premissCountryGivenView = (TextView) findViewById(R.id.text_premiss_country);
        TextView correspPostcodeGivenView = (TextView) findViewById(R.id.text_corresp_postcode_given);
        TextView correspHousenumberGivenView = (TextView) findViewById(R.id.text_corresp_housenumber_given);
        // All six display views are looked up on every load. Nothing is cached, so repeated loads
        // from the presenter simply overwrite the same views.
        TextView correspAdditionGivenView = (TextView) findViewById(R.id.text_corresp_addition_given);
        //Make sure the root address view is showing
        root.setVisibility(View.VISIBLE);
        //Concatenate the the premisses address string
        String premissStreetStr = premissAddressModel.getStreet() + " " + premissAddressModel.getHousenumber() + " " + premissAddressModel.getAddition();
        //Set the users address data to the assigned views
        premissStreetGivenView.setText(premissStreetStr);
        // The view looked up as text_premiss_city_given shows the postcode, and
        // text_premiss_country shows the city. The three premises lines therefore read: street
        // line, then postcode, then city.
        premissCityGivenView.setText(premissAddressModel.getPostcode());
        premissCountryGivenView.setText(premissAddressModel.getCity());
        //Set the users correspondence address data to the assigned view
        String correspStreetStr = correspAddressModel.getStreet() + " " + correspAddressModel.getHousenumber() + " " + correspAddressModel.getAddition();
        // The correspondence block uses the same three-line order. The combined street line goes
        // into the postcode-named view, then the postcode, then the city. For example, street
        // "Main Street", house number "12" and addition "B" give "Main Street 12 B". An empty
        // addition leaves a trailing space after the house number.
        correspPostcodeGivenView.setText(correspStreetStr);
        correspHousenumberGivenView.setText(correspAddressModel.getPostcode());
        // Only the read-only correspondence views are filled here. The edit fields are not
        // prefilled from correspAddressModel.
        correspAdditionGivenView.setText(correspAddressModel.getCity());

        //If there is any description to display set it on the
        //text view
        if (description != null) {
            //Display the description to the user
            TextView descView = (TextView) root.findViewById(R.id.text_desc);
            descView.setTypeface(Typefaces.RobotoLight);
            descView.setText(description);
            // When description is null, the description view is not touched. It keeps whatever
            // text and visibility it already had from the layout or an earlier load.
            descView.setVisibility(View.VISIBLE);
        }

        //Update the current edit state of the view
        this.editState = editState;
        //Update the editable views for the new edit state
        setEditingMode(editState);
        //Force the view to re-calculate the display of any
        //further actions
        invalidateOptionsMenu();
        //Since we moved to a normal mode it should hide the
        //keyboard
        hideKeyboard();
    }

    /**
     * The edit state of the view has changed and thus requires changes to
     * the view to reflect this
     *
     * @param editState - The new mode the view is handling
     */
    @Override
    public void editAddressData(final EditState editState) {
        //Update the current edit state of the view
        this.editState = editState;
        //Update the editable views for the new edit state
        setEditingMode(editState);
        //Force the view to re-calculate the display of any
        //further actions
        invalidateOptionsMenu();
    }

    /**
     * This method is called by the presenter to signal the view to show the user a loading dialog
     */
    @Override
    public void showLoader() {
        //Show the progress dialog since we are loading the user's
        //address data from the server
        ProgressDialogToolkit.show(this);
    }

    /**
     * This method is called by the presenter to signal the view to hide an active loading dialog
     * from the user to indicate the loading has finished or has caused an error
     */
    @Override
    public void hideLoader() {
        //Signal the progress dialog to be hidden from the user
        ProgressDialogToolkit.hide();
    }

    /**
     * This method is called by the presenter signaling to the view that it should hide all of the
     * other views that might be showing. This is used to hide the content from the user when
     * a loading or error has occurred
     */
    @Override
    public void hideView() {
        //Find the root address layout and hide it due to
        //an error or loading the address data from the server
        findViewById(R.id.layout_account_root).setVisibility(View.GONE);
    }

    /**
     * This method is called by the presenter to signal the view that the user has finished
     * entering the correspondence address and moved to a normal state. The view will then
     * need to signal that the changes have been saved and show a positive message to the user
     *
     * @param message - The message that is to be displayed to the user for the save
     */
    @Override
    public void finishAddressEdit(final String message) {
        //Show the confirmation for the information that the
        //user has just added
        showConfirmation(message, 2000);
    }

    /**
     * This method is called by the presenter to signal the view that it need to close and
     * return back to the user information activity
     */
    @Override
    public void closeView() {

        // Finishing returns to the activity below in the back stack. Nothing typed in the edit
        // fields is saved by this call.
        finish();
    }

    /**
     * This method is called by the presenter signaling to the view that an
     * error has occurred and to handle the loading error
     *
     * @param errorMsg - The message that can be presented to the user
     */
    @Override
    public void handleLoadingError(final String errorMsg) {
        //Show the error message so the user can know an
        //issue has occcurred loading their address data
        showErrorMessage(errorMsg, new ErrorFragment.OnDismissListener() {
            // Dismissing the load-error message does not close the screen directly; it asks the
            // presenter through finishView. The address lookup and update errors pass a null
            // listener, so no presenter call follows when those are dismissed.
            @Override
            public void onDismiss() {
                //Let the presenter know to finish the view
                presenter.finishView();
            }
        });
    }

    /**
     * This method is called by the presenter signal to the view that an error towards the user
     * input has occurred and needs to be reflected
     *
     * @param errorMsg  - The message to be displayed to the user telling them what error has occurred
     * @param errorCode - The error code to be applied to the error
     */
    @Override
    public void handleValidationError(final String errorMsg, final String errorCode) {
        //Show an info dialog describing what error the user has caused
        DialogToolkit.showErrorDialog(this, errorMsg);
    }

    /**
     * This method is called by the presenter signaling to the view that the presenter experienced an
     * unexpected error when looking up an address. The address lookup can occur a numerous amount
     * of times, so this error message will provide more detail about where things went wrong
     *
     * @param errorMsg  - The error message to be presented back to the user
     * @param errorCode - The error code to be presented in the tracking information
     */
    @Override
    public void handleAddressLookupError(final String errorMsg, final String errorCode) {
        //Print a message to the user explaining that an error has occurred
        //when trying to retrieve address information
        showErrorMessage(errorMsg, null);
        //Tell the tracker that an error has occurred
        TrackingHelperWrapper.sendAddressLookupError(this, errorCode);
    }

    /**
     * This method is called by the presenter signaling to the view that the presenter experienced
     * an unexpected error when saving a users address. The error could have been generated by an
     * issue with the server or it could be an issue with the data being saved
     *
     * @param errorMsg  - The error message to be presented back to the user
     * @param errorCode - The error code to be presented in the tracking information
     */
    @Override
    public void handleAddressUpdateError(final String errorMsg, final String errorCode) {
        //Print a message to the user explaining that an error has occurred
        //when trying to save their address
        showErrorMessage(errorMsg, null);
        //Tell the tracker that an error has occurred
        TrackingHelperWrapper.sendAddressLookupError(this, errorCode);
    }

    /**
     * This method is called by the presenter to signal to the view that a forbidden status has
     * occurred and the user needs to be logged out
     */
    @Override
    public void handleForbiddenError() {
        //Allow the forbidden status to be processed
        ForbiddenHelper.processForbiddenStatus(this);
    }

    /**
     * Set the view in to its new editing mode
     *
     * @param state - The current edit mode of the view
     */
    private void setEditingMode(final EditState state) {
        //Flag the editing mode once we know what the state will be so
        //we can make a few decisions about how to edit the user's
        //address
        boolean isEditing;
        //Handle what to do based on the passed in edit state
        switch (state) {
            //Handle the case where we have to allow the user to modify their
            //correspondence address
            case EDIT:
                // Only EDIT makes the correspondence fields editable. NORMAL, DENIED and any other
                // state fall to the default branch.
                isEditing = true;
                break;
            //Assume all other cases the view is not editable
            default:
                isEditing = false;
                break;
        }
        //Store all of the edit text views for easy access to the
        //editable views
        EditText postcodeEdit = (EditText) findViewById(R.id.text_corresp_postcode_edit);
        EditText housenumbEdit = (EditText) findViewById(R.id.text_corresp_housenumber_edit);
        // The three edit fields and both layouts are looked up on every call, so this method can
        // run any number of times as the presenter switches states.
        EditText additionEdit = (EditText) findViewById(R.id.text_corresp_addition_edit);
        //Retrieve the layouts for the correspondence address that will either
        //be an editable view or a static one depending on the edit state
        LinearLayout correspEditLayout = (LinearLayout) findViewById(R.id.layout_corresp_adress_edit);
        LinearLayout correspLayout = (LinearLayout) findViewById(R.id.layout_corresp_adress);
        //Set all of the edittable text views that are avilable for editing
        setEditTextEditable(additionEdit, isEditing);
        // Each field's editability is switched through its clickable, cursor-visible, focusable
        // and focusable-in-touch-mode flags together. All three fields always end up in the same
        // mode.
        setEditTextEditable(housenumbEdit, isEditing);
        setEditTextEditable(postcodeEdit, isEditing);
        //Make sure that the layouts are showing the correct values depending
        //on the edit state of the view
        correspEditLayout.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        // The edit layout and the read-only layout are mutually exclusive. For any state, exactly
        // one of them is VISIBLE and the other is GONE.
        correspLayout.setVisibility(isEditing ? View.GONE : View.VISIBLE);

        //If we have just started the editing of the view we want to make
        //sure that we clear all of the text views so that the user can
        //add anything they like
        if (isEditing) {
            //Make sure to clear out the currently stored addresses details
            //so that the user has something to start writing
            additionEdit.setText("");
            // Entering EDIT always starts from empty fields, even if text was typed during an
            // earlier edit that was cancelled. The current correspondence address is never
            // prefilled for editing.
            housenumbEdit.setText("");
            postcodeEdit.setText("");

            //Once the views have been editing we need to display the
            //keyboard
            postcodeEdit.requestFocus();
            //Show the keyboard for the postcode field
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is requested on the postcode field first, so the soft keyboard that
            // showSoftInput opens types into that field.
            imm.showSoftInput(postcodeEdit, 0);

            //Update the contact drop shadow to look correct since we are
            //altering the layout
            findViewById(R.id.dropshadow_contact).setVisibility(View.GONE);
        } else {
            //Update the contact drop shadow to be displayed since we are no
            //longer handling editing
            findViewById(R.id.dropshadow_contact).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Based on the passed in value the given passed in {@link EditText} will be
     * turned in to either editable or non editable based on if we are currently
     * editing the given data or not
     *
     * @param editText - The {@link EditText} that we are to amend if not null
     * @param editable - true if we are in an editable mode and false if we are not
     */
    private void setEditTextEditable(final EditText editText, final boolean editable) {
        //Make sure that we actually have a EditText to amend since there might
        //be occasions where something goes wrong
        if (editText != null) {
            // A null view is skipped, so a layout missing one of the ids still lets the other
            // fields switch mode normally.
            editText.setClickable(editable);
            editText.setCursorVisible(editable);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);
        }
    }

    /**
     * Calculate the data that has been edited by the user and present it in a
     * {@link AddressModel}
     *
     * @return {@link AddressModel} containing the edited address data
     */
    private AddressModel getEdittedAddressData() {
        //Retrieve all of the addres editted values
        EditText postcodeEdittedView = (EditText) findViewById(R.id.text_corresp_postcode_edit);
        // Unlike setEditTextEditable, these lookups have no null check, so saving requires all
        // three edit fields to exist in the layout.
        EditText housenumberEdittedView = (EditText) findViewById(R.id.text_corresp_housenumber_edit);
        EditText additionEdittedView = (EditText) findViewById(R.id.text_corresp_addition_edit);

        //Grab hold of the inputed strings
        String postcode = postcodeEdittedView.getText().toString();
        // Each value is the field's text exactly as typed, with no trimming or validation here.
        // Checking the values is left to the presenter's save handling.
        String housenumber = housenumberEdittedView.getText().toString();
        String addition = additionEdittedView.getText().toString();

        //Create a new address model with the eddited data
        AddressModel edittedAddressModel = new AddressModel();
        // Only addition, house number and postcode are filled in on this fresh model; every other
        // property keeps the AddressModel default.
        edittedAddressModel.setAddition(addition);
        edittedAddressModel.setHousenumber(housenumber);
        edittedAddressModel.setPostcode(postcode);

        //Return the edited address model for further manipulation
        return edittedAddressModel;
    }

    /**
     * Hide the keyboard if it is showing at the moment on this view
     */
    private void hideKeyboard() {
        //Retrieve all of the addres editted values
        EditText postcodeEdittedView = (EditText) findViewById(R.id.text_corresp_postcode_edit);
        EditText housenumberEdittedView = (EditText) findViewById(R.id.text_corresp_housenumber_edit);
        EditText additionEdittedView = (EditText) findViewById(R.id.text_corresp_addition_edit);

        //Hide the keyboard for each of the address fields
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Views in the same window share one window token, so these calls close the soft keyboard
        // whichever of the three fields held focus.
        imm.hideSoftInputFromWindow(postcodeEdittedView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(housenumberEdittedView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(additionEdittedView.getWindowToken(), 0);
    }
}
