/*
 * Android activity that acts as the view half of an MVP pair: it shows the account holder's name,
 * numbers, gender, birthday and phone numbers, and lets landline, mobile, gender and birthday be
 * edited. onCreate wires interactors into a presenter and hands it to loadPresenter, after which
 * the presenter drives the screen through the view callbacks (build, load, edit, loader, error and
 * finish methods). The editState field is the shared state between those callbacks and the options
 * menu: every callback that changes it also invalidates the menu, and onCreateOptionsMenu picks
 * visible actions from it. On save, the text currently on screen is copied into a fresh UserModel
 * and passed back to the presenter.
 */
package com.eltetix.ivattenfall.MVP.activities.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.account.state.EditState;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.interactor.account.AccountPersonalDataInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interactor.core.UserInteractorNonStorage;
import com.eltetix.ivattenfall.MVP.interfaces.account.presenter.AccountPersonalDataPresenter;
import com.eltetix.ivattenfall.MVP.presenter.account.AccountPersonalDataPresenterImpl;
import com.eltetix.ivattenfall.MVP.view.account.AccountPersonalDataView;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.callback.DatePickerCallback;
import com.eltetix.ivattenfall.fragment.DatePickerSeparateFragment;
import com.eltetix.ivattenfall.model.UserModel;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.ResourceImpl;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @brief Activity that displays user personal data and handles updates to it
 *
 */
public class AccountPersonalDataActivity extends BaseActivity implements AccountPersonalDataView {

    /// Presenter for MVP pattern implementation
    private AccountPersonalDataPresenter presenter;
    /// Editing state of the view
    private EditState editState = EditState.DENIED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountpersonal);
        initToolbar(R.string.menu_personal);

        // When IS_INSTRUMENTATION_TEST is set, no presenter is built here and the field stays null
        // until loadPresenter is called some other way; onResume guards against that gap. Each
        // collaborator gets its own ResourceImpl wrapping this activity.
        if (!IS_INSTRUMENTATION_TEST) {
            AccountPersonalDataInteractorNonStorage interactor = new AccountPersonalDataInteractorNonStorage(new ResourceImpl(this));
            UserInteractorNonStorage userInteractor = new UserInteractorNonStorage();
            AccountPersonalDataPresenter presenter = new AccountPersonalDataPresenterImpl(this, userInteractor, interactor, new ResourceImpl(this));
            loadPresenter(presenter);
        }
    }

    @Override
    public void loadPresenter(AccountPersonalDataPresenter presenter) {
        // The field must be assigned before initView runs, because the presenter may call back
        // into view methods during initView and menu handlers use this.presenter.
        this.presenter = presenter;
        this.presenter.initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null check covers the instrumentation-test path, where onResume can run before any
        // presenter is loaded.
        if (presenter != null) {
            this.presenter.resumeView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Clearing first keeps repeated invalidateOptionsMenu calls from inflating the same items
        // twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.data_edit_chat, menu);

        // update visible items
        switch (editState) {
            // NORMAL shows edit and chat; EDIT swaps them for save and cancel; every other state,
            // including the initial DENIED, shows only chat, so no editing is offered until the
            // presenter supplies a state.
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
            default:
                menu.findItem(R.id.action_save).setVisible(false);
                menu.findItem(R.id.action_edit).setVisible(false);
                menu.findItem(R.id.action_cancel).setVisible(false);
                menu.findItem(R.id.action_chat).setVisible(true);
                break;
        }
        // super is called a second time and its result decides whether the menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                this.presenter.preparePersonalEdit();
                // Tracking is sent after the presenter call, regardless of how the presenter
                // responds.
                TrackingHelperWrapper.sendActionButtonPressed(this);
                return true;

            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_profile_personal),
                        getString(R.string.adms_interaction_chat_help_with_profile_personal));
                return true;

            case R.id.action_save:
                // collect the edited fields
                UserModel childData = new UserModel();
                // Values are read as displayed, not from a stored model: gender is the localized
                // label (from string resources or the genders array), not the "F" code that
                // loadPersonalData reads, and birthday is either the loaded text or a dd-MM-yyyy
                // string from the picker.
                EditText phone = (EditText) findViewById(R.id.text_phone_given);
                EditText phone_mobile = (EditText) findViewById(R.id.text_phone_mobile_given);
                TextView birthday = (TextView) findViewById(R.id.text_birthday_given);
                TextView gender = (TextView) findViewById(R.id.text_gender_given);

                childData.setPhonenumberLandline(phone.getText().toString());
                childData.setPhonenumberMobile(phone_mobile.getText().toString());
                childData.setBirthdate(birthday.getText().toString());
                childData.setGender(gender.getText().toString());

                this.presenter.savePersonalEdit(childData);
                return true;
            case R.id.action_cancel:
                // Cancel is left to the presenter; the view itself restores nothing here.
                presenter.cancePersonalEdit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void buildAccountPersonalView() {
        // RobotoLight is applied to the whole tree under the root first, and the subtitles are
        // switched to RobotoMedium afterwards; reversing the order would overwrite the subtitle
        // fonts.
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_account_root), Typefaces.RobotoLight);

        // apply robotoMedium for all title fields
        TextView subtitle = (TextView) findViewById(R.id.subtitle_name);
        subtitle.setTypeface(Typefaces.RobotoMedium);
        subtitle.setText(getString(R.string.account_name));
        subtitle = (TextView) findViewById(R.id.subtitle_gender);
        subtitle.setTypeface(Typefaces.RobotoMedium);
        subtitle.setText(getString(R.string.account_gender));
        subtitle = (TextView) findViewById(R.id.subtitle_birthday);
        subtitle.setTypeface(Typefaces.RobotoMedium);
        subtitle.setText(getString(R.string.account_birthday));
        subtitle = (TextView) findViewById(R.id.subtitle_phone);
        subtitle.setTypeface(Typefaces.RobotoMedium);
        subtitle.setText(getString(R.string.account_phone));
        subtitle = (TextView) findViewById(R.id.subtitle_phone_mobile);
        subtitle.setTypeface(Typefaces.RobotoMedium);
        subtitle.setText(getString(R.string.account_phone_mobile));
        subtitle = (TextView) findViewById(R.id.subtitle_client_number);
        subtitle.setTypeface(Typefaces.RobotoMedium);
        subtitle.setText(getString(R.string.account_client_number));
        subtitle = (TextView) findViewById(R.id.subtitle_contract_number);
        subtitle.setTypeface(Typefaces.RobotoMedium);
        subtitle.setText(getString(R.string.account_contract_number));

        // help dialogs
        final RelativeLayout helpDialogPhone = (RelativeLayout) findViewById(R.id.help_dialog_phone);
        TextView helpDialogText = (TextView)findViewById(R.id.help_dialog_phone_text);
        helpDialogText.setTypeface(Typefaces.RobotoLight);

        EditText editText = (EditText) findViewById(R.id.text_phone_given);
        // Phone input type only changes the keyboard offered; it does not enforce a format.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    helpDialogPhone.setVisibility(View.VISIBLE);
                    // Scales X from 1 to 1 and Y from 0 to 1 with the pivot at the top edge, so
                    // the hint box unfolds downward over 300; losing focus hides it instantly
                    // without animation.
                    ScaleAnimation appear = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    appear.setDuration(300);
                    helpDialogPhone.startAnimation(appear);
                } else {
                    helpDialogPhone.setVisibility(View.GONE);
                }
            }
        });

        // Same focus-driven hint behaviour as the landline field, using the mobile hint box.
        final RelativeLayout helpDialogMobile = (RelativeLayout) findViewById(R.id.help_dialog_mobile);
        helpDialogText = (TextView)findViewById(R.id.help_dialog_mobile_text);
        helpDialogText.setTypeface(Typefaces.RobotoLight);

        editText = (EditText) findViewById(R.id.text_phone_mobile_given);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    helpDialogMobile.setVisibility(View.VISIBLE);
                    ScaleAnimation appear = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                    appear.setDuration(300);
                    helpDialogMobile.startAnimation(appear);
                } else {
                    helpDialogMobile.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void loadPersonalData(UserModel data, String texts, EditState state, boolean isDateEditable) {
        // Fields are filled directly from the model; a null value is passed straight to setText.
        EditText phone = (EditText) findViewById(R.id.text_phone_given);
        phone.setText(data.getPhonenumberLandline());
        EditText phone_mobile = (EditText) findViewById(R.id.text_phone_mobile_given);
        phone_mobile.setText(data.getPhonenumberMobile());
        TextView birthday = (TextView) findViewById(R.id.text_birthday_given);
        birthday.setText(data.getBirthdate());

        TextView gender = (TextView) findViewById(R.id.text_gender_given);
        if (data.getGender() != null) {
            // Only the exact value "F" maps to female; any other non-null value, such as "M" or
            // "X", shows the male label, and null leaves whatever text the view already had.
            int gender_value = data.getGender().equals("F") ? R.string.gender_female : R.string.gender_male;
            gender.setText(getString(gender_value));
        }
        TextView name = (TextView) findViewById(R.id.text_name_given);
        name.setText(data.getName());
        TextView client_number = (TextView) findViewById(R.id.text_client_number_given);
        client_number.setText(data.getBpid());
        TextView contract_number = (TextView) findViewById(R.id.text_contract_number_given);
        contract_number.setText(data.getCaid());

        // With null texts the description view keeps its layout visibility and content.
        if (texts != null) {
            TextView text_desc = (TextView) findViewById(R.id.text_desc);
            text_desc.setTypeface(Typefaces.RobotoLight);
            text_desc.setText(texts);
            text_desc.setVisibility(View.VISIBLE);
        }

        // The state must be stored before invalidateOptionsMenu, because the rebuilt menu reads
        // editState to decide which actions to show.
        this.editState = state;
        setEditingMode(state, isDateEditable);
        invalidateOptionsMenu();
    }

    @Override
    public void editPersonalData(EditState state, boolean isDateEditable) {
        // Same ordering as in loadPersonalData: state first, then field modes, then menu rebuild.
        this.editState = state;
        setEditingMode(state, isDateEditable);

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

    @Override public void finishPersonalEdit(String confirmMsg) {
        // The message goes to showConfirmation with a duration of 2000, and the save is then
        // tracked as a link interaction.
        showConfirmation(confirmMsg, 2000);

        TrackingHelper.trackLink(getString(R.string.adms_interaction_personal_data_save),
                getString(R.string.adms_state_user_data));
    }

    @Override
    public void closeView() {
        this.finish();
    }

    @Override
    public void handlePersonalDataChangeError(String error) {
        showErrorMessage(error, null);
    }

    @Override
    public void handleValidationError(String validationError) {
        showErrorMessage(validationError, null);
    }

    @Override
    public void handleForbiddenError() {
        // Forbidden responses are handled by a shared helper rather than an on-screen message
        // here.
        ForbiddenHelper.processForbiddenStatus(this);
    }


    /**
     * Changes fields state to become editable/non-editable depending on the state given
     *
     * @param state         view editing state
     * @param isDateEditable    if editing the date is allowed
     */
    private void setEditingMode(EditState state, boolean isDateEditable) {
        // Views are looked up on every call, so this can run repeatedly as the presenter switches
        // between states.
        EditText phone_landline = (EditText) findViewById(R.id.text_phone_given);
        EditText phone_mobile = (EditText) findViewById(R.id.text_phone_mobile_given);
        final TextView birthday = (TextView) findViewById(R.id.text_birthday_given);
        TextView gender = (TextView) findViewById(R.id.text_gender_given);

        final boolean editable;

        // Only EDIT makes fields editable; NORMAL, DENIED and any other state are read-only.
        switch (state) {
            case EDIT:
                editable = true;
                break;
            default:
                editable = false;
                break;
        }

        setEditTextEditable(phone_landline, editable);
        setEditTextEditable(phone_mobile, editable);

        // Birthday is first reset to the read-only background and only recoloured when both
        // editing and date editing are allowed; in edit mode with a locked date it keeps the
        // read-only look.
        birthday.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));
        if (editable) {
            if (isDateEditable) {
                birthday.setBackgroundColor(getResources().getColor(R.color.background_item_editing));

                // show date picker
                birthday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDatePicker();
                    }
                });
            }


            // show gender selector
            gender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gender field is a TextView, so selection goes through a list dialog
                    // built from the genders array instead of typing.
                    showSelectorDialog(R.array.genders);
                }
            });

            gender.setBackgroundColor(getResources().getColor(R.color.background_item_editing));
            phone_mobile.setBackgroundColor(getResources().getColor(R.color.background_item_editing));
            phone_landline.setBackgroundColor(getResources().getColor(R.color.background_item_editing));
        } else {
            gender.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));
            phone_mobile.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));
            phone_landline.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));

            birthday.setBackgroundColor(getResources().getColor(R.color.white_70_alpha));
            // Removing the listeners stops the birthday and gender fields from opening the picker
            // or selector once the screen is read-only.
            birthday.setOnClickListener(null);
            gender.setOnClickListener(null);
        }
    }

    /**
     * Shows list selector alert dialog
     *
     * @param resourceId    the string array resource Id to show in the dialog
     */
    private void showSelectorDialog(final int resourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title is fixed to the gender prompt, whatever array resourceId names.
        builder.setTitle(R.string.select_gender_title);
        // add a list
        builder.setItems(resourceId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                TextView selector = (TextView) findViewById(R.id.text_gender_given);
                // which indexes the same array passed to setItems, so the chosen entry text is
                // written as-is; for example which 1 writes the array's second entry.
                selector.setText(getResources().getStringArray(resourceId)[which]);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        // show the dialog
        dialog.show();
    }

    /**
     * Displays the date picker to make a selection
     */
    private void showDatePicker() {
        DatePickerSeparateFragment datePicker = new DatePickerSeparateFragment();

        DatePickerCallback dateCallback = new DatePickerCallback() {
            @Override
            public void onDateSet(int year, int month, int day) {
                final TextView birthday = (TextView) findViewById(R.id.text_birthday_given);
                // getInstance starts from the current moment and set changes only year, month and
                // day, so time-of-day is kept but not formatted. Calendar months are zero-based,
                // so year 1990, month 0, day 5 formats as 05-01-1990.
                Calendar new_date = Calendar.getInstance();
                new_date.set(year, month, day);
                // format as dd-MM-yyyy
                birthday.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new_date.getTime()));
            }
        };
        datePicker.setDateCallback(dateCallback);
        // The fragment is shown under the "datePicker" tag; the callback writes the result
        // straight into the birthday field.
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Changes edit text states interaction
     *
     * @param editText      the text widget
     * @param editable      if it has editable state
     */
    private void setEditTextEditable(EditText editText, boolean editable) {
        // A missing view is skipped silently; otherwise all four flags are toggled together so the
        // field can be neither clicked, focused by touch or keyboard, nor show a cursor when
        // read-only.
        if (editText != null) {
            editText.setClickable(editable);
            editText.setCursorVisible(editable);
            editText.setFocusable(editable);
            editText.setFocusableInTouchMode(editable);
        }
    }
}
