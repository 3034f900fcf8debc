/*
 * Shows the user's chosen letter type and lets it be changed by picking from a list. A presenter
 * created in onCreate decides when editing is allowed and handles saving. loadLettersData and
 * editLettersData are the only places editState is assigned; each also reconfigures the letter
 * view through setEditingMode and calls invalidateOptionsMenu so the menu matches the state. In
 * EDIT the letter view is highlighted, and tapping it opens showSelectorDialog, which writes the
 * chosen array entry straight into that view. The value reaches the presenter only when save is
 * tapped, which sends the view's current text. Progress, visibility, close and error callbacks let
 * the presenter drive the rest of the screen.
 */
package com.eltetix.ivattenfall.MVP.activities.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interactor.account.AccountLettersDataInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountLettersDataPresenter;
import com.eltetix.ivattenfall.MVP.presenter.account.AccountLettersDataPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.account.AccountLettersDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.fragment.ErrorFragment;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

/**
 * This class represents the main display of the user's letter's data interactions
 */
public class AccountLettersDataActivity extends BaseActivity implements AccountLettersDataView {

    //The view's current edit state
    private EditState editState = EditState.DENIED;

    //The presenter driving this view
    private AccountLettersDataPresenter presenter;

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
    public void onCreate(final Bundle savedInstanceState) {
        // Unlike the account overview, this screen has no drawer setup; only the toolbar is
        // initialised.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountletters);
        // The toolbar title uses the same letter_data string that buildAccountLettersView later
        // writes into the subtitle.
        initToolbar(R.string.letter_data);
        //If we are currently running automated instrumentation test we
        //are not going to load our normal presenter
        if (!IS_INSTRUMENTATION_TEST) {
            //Initialize the account data non storage interactor so it can
            //be passed along to the presenter as an interactor
            AccountLettersDataInteractorNonStorage interactor = new AccountLettersDataInteractorNonStorage(new ResourceImpl(this));
            //Load the presenter driving the account data non storage interactions
            loadPresenter(new AccountLettersDataPresenterImpl(this, interactor, new ResourceImpl(this)));
        }
    }

    /**
     * Handle the loading of a new presenter for this view
     *
     * @param presenter - The presenter that is be loaded for this view
     */
    @Override
    public void loadPresenter(final AccountLettersDataPresenter presenter) {
        //Pass in the view instance to the presenter
        this.presenter = presenter;
        // The field is assigned before initView, so later callbacks such as the load-error dismiss
        // listener and the menu handlers find the presenter. It stays null when
        // IS_INSTRUMENTATION_TEST skipped the branch in onCreate.
        this.presenter.initView();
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
     */
    @Override
    public void onResume() {
        //Call the standard resume method
        super.onResume();
        //If the presenter is a available we should call the resume
        //method on it
        if (presenter != null) {
            // Runs on every resume, including the first one right after onCreate. It is skipped
            // when no presenter was loaded.
            presenter.resumeView();
        }
    }

    /**
     * Initialize the contents of the Activity's standard options menu.  You
     * should place your menu items in to <var>menu</var>.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     *
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Handle the standard menu setting as to allow the base activity
        //to inflate the menu
        super.onCreateOptionsMenu(menu);
        //Clear out any current menu items
        menu.clear();
        //Apply the menu layout list for the users letters data information
        getMenuInflater().inflate(R.menu.data_edit_chat, menu);
        //Make sure that the options are shown based on the current
        //editing status
        switch (editState) {
            //Handle the normal state of the view
            // 	In this case we are just showing the edit, chat icons
            case NORMAL:
                //Show the edit item in the action bar
                menu.findItem(R.id.action_save).setVisible(false);
                // In NORMAL the user may start an edit or open chat. Save and cancel stay hidden
                // because no edit is in progress.
                menu.findItem(R.id.action_edit).setVisible(true);
                menu.findItem(R.id.action_cancel).setVisible(false);
                menu.findItem(R.id.action_chat).setVisible(true);
                break;
            //Handle the editing state of the view
            //  In this case we are just showing the save, cancel icons
            case EDIT:
                //Show the save item in the action bar for the user
                menu.findItem(R.id.action_save).setVisible(true);
                // In EDIT, edit and chat are hidden, so the menu offers only save and cancel as
                // ways out of editing.
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(true);
                menu.findItem(R.id.action_chat).setVisible(false);
                break;
            //Handle the default state of the view
            //  In this case we will only show the chat icon
            default:
                //Hide all icons we are not in a place to add any data
                menu.findItem(R.id.action_save).setVisible(false);
                // DENIED, the starting value of editState, lands in this branch. Until the
                // presenter reports a state, only chat is shown.
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(false);
                //Show the chat option since it will be available all of the time
                menu.findItem(R.id.action_chat).setVisible(true);
                // After the switch, the base onCreateOptionsMenu runs again on the filtered menu,
                // and its result decides whether the menu shows. Anything the first super call
                // added was removed by menu.clear().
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
     *
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Store away a reference to the letter's value so we can
        //handle the saving of this value
        TextView letterGiven = (TextView) findViewById(R.id.text_letter_given);
        //Check to see if we have a handled user selection or default to base
        //class handling for the other click events
        switch (item.getItemId()) {
            //Handle the selection of the cancel options
            case R.id.action_cancel:
                //Tell the presenter to handle the canceling of the information
                presenter.cancelLettersEdit();
                // Cancel and edit only notify the presenter. The menu and the letter view change
                // only when editLettersData or loadLettersData supplies a new state.
                break;

            //Handle the selection of editing on the view
            case R.id.action_edit:
                //Tell the presenter to handle the editing of the data
                presenter.prepareLettersEdit();
                break;
            //Handle the selection of saving the altered data from the user
            case R.id.action_save:
                //Tell the presenter to handle the saving of the user's data
                presenter.saveLettersEdit(letterGiven.getText() + "");
                // Appending "" turns the view's CharSequence into a String. What is sent is
                // exactly what the view shows: either the value from loadLettersData or the entry
                // last chosen in the selector dialog.
                break;
            //Handle the selection of the chat icon
            case R.id.action_chat:
                //Allow the base activity to handle the chat click
                handleChatClick(getString(R.string.adms_state_chat_help_with_profile_letters), getString(R.string.adms_interaction_chat_help_with_profile_letters));
                // Uses the letters-specific pair of chat tracking strings.
                break;
            // Unhandled ids return the base class result, while every handled case reaches the
            // final return true.
            default:
                //Allow the base activity to handle the callback
                return super.onOptionsItemSelected(item);
        }
        //Mark the event as handled
        return true;
    }

    /**
     * This method is called by the presenter to signal to the view that the letters data view needs
     * to be built.
     */
    @Override
    public void buildAccountLettersView() {
        //Retrieve a reference to the title for our view
        TextView titleTxtView = (TextView) findViewById(R.id.text_subtitle);
        // The subtitle gets a medium typeface and the letter value a light one. The description
        // view gets its light typeface later, in loadLettersData, and only when a description is
        // present.
        titleTxtView.setTypeface(Typefaces.RobotoMedium);
        titleTxtView.setText(getString(R.string.letter_data));
        //Find the assigned text views and assign the typeface
        TextView letterGivenView = (TextView) findViewById(R.id.text_letter_given);
        letterGivenView.setTypeface(Typefaces.RobotoLight);
    }

    /**
     * This method is called by the presenter to signal to the view that the letters data should
     * be displayed to the user
     *
     * @param letter     - The currently selected letter type for the user
     * @param desc       - The description of what the letter types means
     * @param letterEdit - The current state that the view is in
     */
    @Override
    public void loadLettersData(final String letter, final String desc, final EditState letterEdit) {
        //Store away the letter from the user
        TextView letterGivenView = (TextView) findViewById(R.id.text_letter_given);
        // The letter is written every time, so a new load replaces any entry picked in the
        // selector dialog but not yet saved.
        letterGivenView.setText(letter);
        //If there is any description to display set it on the
        //text view
        if (desc != null) {
            //Display the description to the user
            TextView descView = (TextView) findViewById(R.id.text_desc);
            descView.setTypeface(Typefaces.RobotoLight);
            descView.setText(desc);
            // When desc is null this block is skipped, and the description view keeps whatever
            // text and visibility it already had.
            descView.setVisibility(View.VISIBLE);
        }

        //Update the current edit state of the view
        editState = letterEdit;
        //Update the editable views for the new edit state
        setEditingMode(letterEdit);
        //Force the view to re-calculate the display of any
        //further actions
        invalidateOptionsMenu();
    }

    /**
     * This method is called by the presenter when it has signaled to the view that the system should
     * allow the user to edit the currently displayed user letter data
     */
    @Override
    public void editLettersData(final EditState letterEdit) {
        //Update the current edit state of the view
        editState = letterEdit;
        //Update the editable views for the new edit state
        setEditingMode(letterEdit);
        //Force the view to re-calculate the display of any
        //further actions
        invalidateOptionsMenu();
    }

    /**
     * This method is called by the presenter when it has signaled to the view that the system should
     * show a loading dialog to the user
     */
    @Override
    public void showLoader() {
        //Show the progress dialog since we are loading the
        //account letters data from the server
        ProgressDialogToolkit.show(this);
    }

    /**
     * This method is called by the presenter when it has signaled to the view that the system should
     * hide the loading dialog from the user
     */
    @Override
    public void hideLoader() {
        //Hide the already preset progress dialog
        ProgressDialogToolkit.hide();
    }

    /**
     * This method is called by the presenter to hide this view from the user
     */
    @Override
    public void hideView() {
        // loadLettersData does not set this root back to VISIBLE. Once hideView has run, nothing
        // in this class shows the content again.
        findViewById(R.id.layout_account_root).setVisibility(View.GONE);
    }

    /**
     * This method is called by the presenter when it has signaled to the view that the system has
     * finished saving the letters data
     *
     * @param finishMessage - The message to show the user telling them about the letters edit finishing
     */
    @Override
    public void finishLettersEdit(final String finishMessage) {
        //Show the confirmation to the user that we have
        //finished the users desired edit
        showConfirmation(finishMessage, 2000);
    }

    /**
     * This method is called by the presenter to instruct the view to close
     */
    @Override
    public void closeView() {
        // Finishing returns to the activity below in the back stack. An unsaved pick in the letter
        // view is dropped with it.
        finish();
    }

    /**
     * This method is called by the presenter when it has signaled to the view that the system has
     * encountered an error and handle the loading error
     *
     * @param errorMsg - The message to be displayed to the user
     */
    @Override
    public void handleLoadingError(final String errorMsg) {
        //Show an error dialog that will provide more detail
        //about what has gone wrong while loading the letters
        //account data from the server
        showErrorMessage(errorMsg, new ErrorFragment.OnDismissListener() {
            // Dismissing the load-error message asks the presenter to finish, rather than closing
            // the screen here. Media-type posting errors pass a null listener, so their dismissal
            // leads to no presenter call.
            @Override
            public void onDismiss() {
                //Let the presenter know not to continue
                presenter.finishView();
            }
        });
    }

    /**
     * This method is called by the presenter when it needs the view to handle an error.
     *
     * @param errorMsg  - The message to be displayed to the user
     * @param errorCode - The error code that caused the system to display this error
     */
    @Override
    public void handleValidationError(final String errorMsg, final String errorCode) {
        //A validation error has occurred and we need
        //to display this error to the user
        DialogToolkit.showErrorDialog(this, errorMsg);
    }

    /**
     * This method is called by the presenter when it has encountered a problem with the media type
     *
     * @param errorMsg  - The message to be displayed to the user
     * @param errorCode - The error code that caused the system to display this error
     */
    @Override
    public void handleMediaTypePostingError(final String errorMsg, final String errorCode) {
        //An error occurred posting the letter type, so lets
        //display it to the user
        showErrorMessage(errorMsg, null);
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
     * Logic to handle the displaying of the given editable data. If the current edit state is set to
     * edit we want to show some sort of response to the user that indicates that if they wanted to,
     * they could edit the given layout. Showing a button or something similar to indicate this function
     *
     * @param editMode - The state of the view (whether editing or not)
     */
    private void setEditingMode(final EditState editMode) {
        //Retrieve the default letters view for the user, we
        //will turn this in to a selectable dialog if we are in
        //an editing mode
        final TextView letterGivenView = (TextView) findViewById(R.id.text_letter_given);
        //Handle what to do based on the passed in edit state
        boolean isEditing;
        // Only EDIT counts as editing. NORMAL, DENIED and any other state take the default branch.
        switch (editMode) {
            //Handle the case where we have to allow the user to modify their
            //letter type
            case EDIT:
                isEditing = true;
                break;
            //Assume all other cases the view is not editable
            default:
                isEditing = false;
                break;
        }
        //If the data needs to be editable we need to change the background
        //highlights and also allow the text view to be clicked
        if (isEditing) {
            //Handle the change of the background hilight for the letters view
            letterGivenView.setBackgroundColor(getResources().getColor(R.color.background_item_editing));
            //Handle the setting of the select letter option
            letterGivenView.setOnClickListener(new View.OnClickListener() {
                // Each call in EDIT attaches a fresh listener, replacing any earlier one. The else
                // branch sets it to null, so taps on the letter view do nothing outside EDIT.
                @Override
                public void onClick(final View view) {
                    //Get the selector dialog shown for the user
                    showSelectorDialog(R.array.letters);
                }
            });
        } else {
            //Handle the change of the background hilight for the letters view
            letterGivenView.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));
            //Remove the select letter option
            letterGivenView.setOnClickListener(null);
        }
    }

    /**
     * Show the selection view to the user so they can pick one of the given letter types.
     *
     * @param arrayResource - The array resource to be shown for the given selection
     */
    private void showSelectorDialog(final int arrayResource) {
        //Get hold of the alert dialog for the view
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is fixed, while the list items come from arrayResource. The listener re-reads
        // that same resource, which keeps tapped positions and values in step.
        builder.setTitle(R.string.title_letter_dialog);
        // Android passes the tapped row's position as which, and the same array is read inside the
        // listener, so letters[which] is the tapped entry. For example, tapping the third row
        // gives which 2 and sets the view to letters[2].
        builder.setItems(arrayResource, new DialogInterface.OnClickListener() {
            // Picking an entry only changes the text view and records a save tracking event.
            // Nothing reaches the presenter until the save action reads the view.
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                //Grab a reference to the letter view so we can update the value
                TextView letterGivenView = (TextView) findViewById(R.id.text_letter_given);
                //Grab a reference to the array resource so we can handle the updating of the letters
                final String[] letters = getResources().getStringArray(arrayResource);
                //Track that the user has selected a letter type
                TrackingHelper.trackLink(getString(R.string.adms_interaction_online_save), getString(R.string.adms_state_letter));
                //Update the letter view
                letterGivenView.setText(letters[which]);
                //Hide the dialog from the user, we are done with it
                dialog.dismiss();
            }
        });

        // The cancel listener fires when the dialog is closed with back or an outside touch. It
        // does not fire after an item is chosen, because that path closes the dialog through
        // dismiss().
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Cancelling leaves the letter view's current text unchanged and only records a cancel
            // tracking event.
            @Override
            public void onCancel(final DialogInterface dialog) {
                //Track that the user has cancelled the letter selection
                TrackingHelper.trackLink(getString(R.string.adms_interaction_online_cancel), getString(R.string.adms_state_letter));
            }
        });
        //Show the dialog to the user
        builder.show();
        //Track that the letter selection has been opened
        TrackingHelper.trackLink(getString(R.string.adms_interaction_online_edit), getString(R.string.adms_state_letter));
    }
}
