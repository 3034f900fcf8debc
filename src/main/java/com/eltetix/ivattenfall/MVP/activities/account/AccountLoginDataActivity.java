/*
 * Shows the signed-in user's e-mail and password row and lets the user switch between reading and
 * changing the password. A presenter built in onCreate (or passed in by tests through
 * loadPresenter) drives the screen by calling back this activity's view methods. The shared
 * editState field selects which toolbar actions the options menu shows and whether the password
 * fields accept input. Every state change stores editState, applies it to the fields through
 * setEditingMode, then calls invalidateOptionsMenu so the menu is rebuilt for the new state.
 */
package com.eltetix.ivattenfall.MVP.activities.account;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interactor.account.AccountLoginDataInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interactor.core.UserInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountLoginDataPresenter;
import com.eltetix.ivattenfall.MVP.presenter.account.AccountLoginDataPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.account.AccountLoginDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

public class AccountLoginDataActivity extends BaseActivity implements AccountLoginDataView {

    private AccountLoginDataPresenter presenter;
    /**
     * Starts as DENIED, so until the presenter calls loadLoginData or editLoginData the fields
     * stay read-only and the menu offers only chat.
     */
    private EditState editState = EditState.DENIED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountlogin);
        initToolbar(R.string.login_data_title);

        // Under instrumentation tests no presenter is built here; the test injects one through
        // loadPresenter, which is why onResume checks presenter for null.
        if (!IS_INSTRUMENTATION_TEST) {
            AccountLoginDataInteractorNonStorage accountLoginDataInteractor = new AccountLoginDataInteractorNonStorage(new ResourceImpl(this));
            UserInteractorNonStorage userInteractor = new UserInteractorNonStorage();

            loadPresenter(
                    new AccountLoginDataPresenterImpl(this,
                                    accountLoginDataInteractor,
                                    userInteractor,
                                    new ResourceImpl(this)));
        }
    }

    @Override
    public void loadPresenter(AccountLoginDataPresenter presenter) {
        this.presenter = presenter;
        // initView runs straight away, so any view callbacks it makes happen inside onCreate,
        // after setContentView, when the findViewById lookups can already succeed.
        this.presenter.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null) {
            this.presenter.resumeView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Clearing first keeps items from piling up, because invalidateOptionsMenu calls this
        // method again on every state change.
        menu.clear();
        getMenuInflater().inflate(R.menu.data_edit_chat, menu);

        // NORMAL shows edit and chat, EDIT shows save and cancel, and any other state shows only
        // chat.
        switch (editState) {
            case NORMAL:
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_edit).setVisible(true);
                menu.findItem(R.id.action_cancel).setVisible(false);
                menu.findItem(R.id.action_chat).setVisible(true);
                break;
            case EDIT:
                menu.findItem(R.id.action_save).setVisible(true);
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(true);
                menu.findItem(R.id.action_chat).setVisible(false);
                break;
            default: //DENIED
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(false);
                menu.findItem(R.id.action_chat).setVisible(true);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both fields are looked up on every selection, but only the save action reads them.
        EditText editTextPassword = (EditText) findViewById(R.id.edit_password);;
        EditText editTextPasswordOld = (EditText) findViewById(R.id.edit_old_password);;

        switch (item.getItemId()) {
            case R.id.action_edit:
                presenter.prepareLoginEdit();
                TrackingHelperWrapper.sendAccountLogin(this);
                return true;
            case R.id.action_save:
                // The old password is passed first and the new one second, read as the text
                // currently in the fields.
                presenter.saveLoginEdit(editTextPasswordOld.getText().toString(), editTextPassword.getText().toString());
                return true;
            case R.id.action_cancel:
                presenter.cancelLoginEdit();
                return true;
            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_profile_login), getString(R.string.adms_interaction_chat_help_with_profile_login));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void buildAccountLoginView() {
        // The light typeface is applied to the whole tree first, so the two headings below must be
        // set to medium afterwards or they would be overwritten.
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_account_root), Typefaces.RobotoLight);

        // TITLE: E-MAIL
        TextView txtEMail = (TextView) findViewById(R.id.subtitle_email);
        txtEMail.setTypeface(Typefaces.RobotoMedium);
        txtEMail.setText(getString(R.string.email));

        TextView txtPassword = (TextView) findViewById(R.id.subtile_password);
        txtPassword.setTypeface(Typefaces.RobotoMedium);
        txtPassword.setText(getString(R.string.password));

        // PASSWORD - EDIT
        final ViewGroup helpPassword = (RelativeLayout) findViewById(R.id.help_dialog_password);

        final EditText editPassword = (EditText) findViewById(R.id.edit_password);
        editPassword.setText("12345678");
        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The help box opens only when the new-password field gains focus in EDIT state;
                // losing focus, or gaining it in any other state, hides it.
                if (hasFocus && editState == EditState.EDIT) {
                    TextView helpDialogText = (TextView)helpPassword.findViewById(R.id.help_dialog_text);
                    helpDialogText.setText(getString(R.string.help_password));
                    animateHelpDialog(helpPassword);
                } else {
                    helpPassword.setVisibility(View.GONE);
                }
            }
        });

        final ImageButton showPasswordButton = (ImageButton) findViewById(R.id.btn_show_password);
        showPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null transformation means the text is currently masked, so a tap reveals
                // it and shows the open-eye image; showPassword sets the transformation to null,
                // so the next tap masks it again.
                if (editPassword.getTransformationMethod() != null) {
                    showPasswordButton.setImageResource(R.drawable.eye_image);
                    showPassword();
                } else {
                    showPasswordButton.setImageResource(R.drawable.eye_closed_image);
                    hidePassword();
                }
            }
        });

        ImageView imgCheckPassword = (ImageView) findViewById(R.id.img_check_password);
        imgCheckPassword.setImageDrawable(null);

        // Applies whatever state is current at build time, which is DENIED unless the presenter
        // has already loaded data.
        setEditingMode(editState);
    }

    @Override
    public void loadLoginData(String mail, String description, EditState editState) {
        ((TextView) findViewById(R.id.edit_email)).setText(mail);

        // The description is optional; with null, text_desc keeps its layout visibility and
        // typeface.
        if(description != null) {
            TextView txtDescription = (TextView) findViewById(R.id.text_desc);
            txtDescription.setTypeface(Typefaces.RobotoLight);
            txtDescription.setText(description);
            txtDescription.setVisibility(View.VISIBLE);
        }

        // Storing the state before invalidateOptionsMenu matters, because onCreateOptionsMenu
        // reads the field to pick the visible actions.
        this.editState = editState;
        setEditingMode(this.editState);
        invalidateOptionsMenu();
    }

    @Override
    public void editLoginData(EditState editState) {
        this.editState = editState;
        setEditingMode(editState);
        invalidateOptionsMenu();
    }

    @Override
    public void showLoader() {
        ProgressDialogToolkit.show(this);
    }

    @Override
    public void hideLoader() {
        ProgressDialogToolkit.hide();
    }

    @Override
    public void hideView() {
        findViewById(R.id.layout_account_root).setVisibility(View.GONE);
    }

    @Override
    public void clearFocusPasswordFields() {
        EditText editTextPasswordOld = (EditText) findViewById(R.id.edit_old_password);
        EditText editTextPassword = (EditText) findViewById(R.id.edit_password);
        editTextPasswordOld.clearFocus();
        editTextPassword.clearFocus();
    }

    @Override
    public void showPassword() {
        ((EditText) findViewById(R.id.edit_password)).setTransformationMethod(null);
    }

    @Override
    public void hidePassword() {
        ((EditText) findViewById(R.id.edit_password)).setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    public void resetPasswordFields() {
        EditText editTextPassword = (EditText) findViewById(R.id.edit_password);
        EditText editTextPasswordOld = (EditText) findViewById(R.id.edit_old_password);
        ImageView imgCheckPassword = (ImageView) findViewById(R.id.img_check_password);

        // The old-password field is emptied, while the new-password field gets back its fixed text
        // and masking, so that a later tap on the eye button starts from the masked state.
        editTextPasswordOld.setText("");
        editTextPassword.setText("12345678");
        hidePassword();

        editTextPassword.clearFocus();
        imgCheckPassword.setBackgroundResource(0);
    }

    @Override
    public void finishLoginEdit(String message) {
        showConfirmation(message, 2000);
        // The tracking event is sent only after the presenter reports a finished edit, while the
        // edit-tap event is sent from onOptionsItemSelected.
        TrackingHelperWrapper.sendAccountLoginEdit(this);
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void handleValidationError(String errorMessage) {
        showErrorMessage(errorMessage, null);
    }

    @Override
    public void handleForbiddenError() {
        ForbiddenHelper.processForbiddenStatus(this);
    }

    @Override
    public void handlePasswordChangeError(String errorMessage) {
        showErrorMessage(errorMessage, null);
    }


    // PRIVATE METHODS

    private void setEditingMode(EditState editState) {
        EditText editTextPassword = (EditText) findViewById(R.id.edit_password);
        EditText editTextPasswordOld = (EditText) findViewById(R.id.edit_old_password);
        ViewGroup layoutPasswordOld = (ViewGroup) findViewById(R.id.layout_old_password);
        ImageView imgCheckPassword = (ImageView) findViewById(R.id.img_check_password);
        ImageButton showPasswordButton = (ImageButton) findViewById(R.id.btn_show_password);

        // Only EDIT makes the fields editable; NORMAL and DENIED look the same here and differ
        // only in the menu actions.
        boolean isEditable = false;
        switch (editState) {
            case EDIT:
                isEditable = true;
                break;
            default: //NORMAL, DENIED
                break;
        }

        setEditTextEditable(editTextPasswordOld, isEditable);
        setEditTextEditable(editTextPassword, isEditable);

        // Entering edit mode empties the field so the user types a new password; leaving it puts
        // the fixed text back, replacing anything typed.
        if (isEditable)
            editTextPassword.setText("");
        else
            editTextPassword.setText("12345678");

        // The old-password row exists on screen only while editing, so in NORMAL and DENIED only
        // the masked new-password field shows.
        layoutPasswordOld.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        imgCheckPassword.setImageDrawable(null);

        if (isEditable) {
            showPasswordButton.setVisibility(View.VISIBLE);
        } else {
            showPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals a help box under a field with two linked animations, called here from the password
     * focus listener.
     */
    protected void animateHelpDialog(ViewGroup helpDialog) {
        // set text field visible
        TextView helpDialogText = (TextView)helpDialog.findViewById(R.id.help_dialog_text);
        helpDialogText.setVisibility(View.VISIBLE);

        // animate quick state change
        AlphaAnimation textFadeIn = new AlphaAnimation(0, 1);
        textFadeIn.setDuration(200);
        // The 300 ms offset plus 200 ms fade means the text starts to appear just as the 300 ms
        // box growth below ends, and it is fully shown at 500 ms.
        textFadeIn.setStartOffset(300);
        helpDialogText.startAnimation(textFadeIn);

        // The box must be made visible before its animation starts, or the growth would not be
        // seen.
        helpDialog.setVisibility(View.VISIBLE);

        // animate box
        ScaleAnimation grow = new ScaleAnimation(
                1f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        grow.setDuration(300);
        helpDialog.startAnimation(grow);
    }

    /**
     * A null field is ignored. The four flags are switched together so that a read-only field can
     * neither be tapped, focused nor show a cursor.
     */
    private void setEditTextEditable(EditText editText, boolean isEditable) {
        if(editText != null) {
            editText.setClickable(isEditable);
            editText.setCursorVisible(isEditable);
            editText.setFocusable(isEditable);
            editText.setFocusableInTouchMode(isEditable);

            if(isEditable) {
                // The parent row's background marks the mode, using the editing colour while
                // editable and the translucent white otherwise; the parent is assumed to be a
                // View.
                View vg = (View) editText.getParent();
                vg.setBackgroundColor(getResources().getColor(R.color.background_item_editing));
            } else {
                View vg = (View) editText.getParent();
                vg.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));
            }
        }
    }

}
