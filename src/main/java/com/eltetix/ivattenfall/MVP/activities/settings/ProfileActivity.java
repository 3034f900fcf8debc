/*
 * Lets the user view and edit a household profile (number of people, house type, floor area and
 * build year) and post it back through ProfileController. onCreate fetches the profile
 * asynchronously, then builds the views in initView and sets the pagers and sliders from the
 * profile or from fixed defaults. Two ViewPagers act as image pickers: their page-change listeners
 * turn the selected page into the highlighted image and the label text, and submit later reads
 * those labels back to build a ProfileModel. Each "no idea" toggle hides its slider and makes
 * submit send -1 for that value. After a successful post the screen either returns RESULT_OK in
 * the introduction flow or opens the settings screen.
 */
package com.eltetix.ivattenfall.MVP.activities.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ProfileController;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.ProfileModel;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;
import com.eltetix.ivattenfall.widget.MetricSlider;

import java.util.Calendar;

public class ProfileActivity extends BaseActivity {
    private static final String TAG = "ProfileActivity";

    /**
     * Default floor areas in square metres; DEFAULT_M2_RIJTJESWONING (103) seeds the size slider
     * when the profile is empty or its size is -1.
     */
    private static final int DEFAULT_M2_VRIJSTAANDE = 150;
    private static final int DEFAULT_M2_TWEE_ONDER_EEN = 120;
    private static final int DEFAULT_M2_HOEKWONING = 103;
    private static final int DEFAULT_M2_RIJTJESWONING = 103;
    private static final int DEFAULT_M2_APPARTEMENT = 74;

    private ViewPager ownersPager;
    private ViewPager typePager;
    private TextView typeNumber;
    private TextView ownersNumber;
    private MetricSlider sizeSlider;
    private MetricSlider yearSlider;
    private TextView sizeNoIdea;
    private TextView yearNoIdea;
    /**
     * True while the matching slider is visible; the "no idea" click handlers flip it, and when it
     * is false submit sends -1 instead of the slider value.
     */
    private boolean sizeIsShowing;
    private boolean yearIsShowing;
    /**
     * Lets showSelectAmountOfPersonsPicker open its dialog; when false the next call skips the
     * dialog once, because that method always sets it back to true.
     */
    private boolean showNumPeopleSelector;
    /**
     * Set only after postProfile succeeds and read through isComplete().
     */
    private boolean isComplete;
    /**
     * Read from the "introductionFlow" intent extra; it is passed to every tracking call and
     * decides whether a successful save finishes with a result or opens the settings screen.
     */
    private boolean isIntroFlow = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile);
        initToolbar(R.string.woonsituatie);

        isIntroFlow = getIntent().getBooleanExtra("introductionFlow", false);

        // Stays up until the delayed population step finishes or the fetch fails.
        ProgressDialogToolkit.show(this);

        // The listener only signals the outcome; on success the data is read from the controller's
        // getProfile() with no arguments inside the delayed runnable.
        ProfileController.getInstance().getProfile(this, new StatusListener() {
            @Override
            public void success() {
                // The view setup runs 500 ms after success, on the looper of the thread that
                // created this Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Must run first: it assigns every pager, label and slider field used
                        // below.
                        initView();

                        ProfileModel profile = ProfileController.getInstance().getProfile();
                        // Used when the profile is empty, and matches typePager item 2 below.
                        String profileType = "CORNERHOUSE"; // default house type
                        int yearBuilt;
                        int squareMeter;
                        int amountOfPeople;

                        // Check if we have correctly filled profile or not. If not set to some predefined default values
                        if (!profile.isEmpty()) {
                            profileType = profile.getPremissType();
                            yearBuilt = profile.getBuildYear();
                            squareMeter = profile.getSquareFootage();
                            amountOfPeople = profile.getPeople();
                        } else {
                            // Defaults for an empty profile: 2 people, built in 2007, 103 m².
                            amountOfPeople = 2;
                            yearBuilt = 2007;
                            squareMeter = DEFAULT_M2_RIJTJESWONING;
                        }

                        // The setCurrentItem call below fires the owners listener, e.g. 2 people
                        // selects page 1, and the listener shows 2. For 5 or more people the
                        // listener clamps to its last slot and would open the picker, so this flag
                        // is false then and the automatic selection skips the dialog once.
                        showNumPeopleSelector = amountOfPeople <= 4;
                        // set amount of people
                        ownersPager.setCurrentItem(amountOfPeople - 1);
                        // Overwrites whatever the listener wrote, so a stored count above 5, such
                        // as 7, still shows its real number.
                        ownersNumber.setText(String.format("%d", amountOfPeople));

                        // set type of premise
                        if (profileType.equals("TERRACEDHOUSE")) {
                            // Each item passes through the +2 shift in the type listener, so item
                            // 1 becomes slot 3 and profile_type_first, which submit turns back
                            // into TERRACEDHOUSE. The other branches round-trip the same way.
                            typePager.setCurrentItem(1); // rijtjeswoning
                        } else if (profileType.equals("CORNERHOUSE")) {
                            typePager.setCurrentItem(2); // hoekwoning
                        } else if (profileType.equals("SEMIDETACHEDHOUSE")) {
                            typePager.setCurrentItem(3); // twee-onder-een-kap-woning
                        } else if (profileType.equals("APARTEMENT")) {
                            typePager.setCurrentItem(4); // app.
                        } else {
                            // "DETACHEDHOUSELARGE" or "DETACHEDHOUSESMALL"
                            typePager.setCurrentItem(5); // vrijstaande woning
                        }

                        // set year and square metres
                        if (yearBuilt == -1) {
                            // An unknown year (-1) still starts the slider at 2007, so turning "no
                            // idea" off later shows a usable value. performClick then hides the
                            // slider and sets yearIsShowing to false, so a save sends -1 again.
                            yearSlider.init(ProfileActivity.this, 1900, 2007, 2007, Calendar.getInstance().get(Calendar.YEAR), "", "");
                            yearNoIdea.performClick();
                        } else {
                            // The range runs from 1900 to the current calendar year, and the
                            // stored year is passed twice.
                            yearSlider.init(ProfileActivity.this, 1900, yearBuilt, yearBuilt, Calendar.getInstance().get(Calendar.YEAR), "", "");
                        }

                        if (squareMeter == -1) {
                            // The size slider works the same way as the year slider: an unknown
                            // area starts at 103 and is hidden at once. Known areas use the range
                            // 20 to 220.
                            sizeSlider.init(ProfileActivity.this, 20, DEFAULT_M2_RIJTJESWONING, DEFAULT_M2_RIJTJESWONING, 220, "", "");
                            sizeNoIdea.performClick();
                        } else {
                            sizeSlider.init(ProfileActivity.this, 20, squareMeter, squareMeter, 220, "", "");
                        }

                        // The dialog is hidden only after every control has been set.
                        ProgressDialogToolkit.hide();
                    }
                }, 500);
            }

            @Override
            public void failed(String message) {
                // On failure the dialog is hidden and initView never runs, so the view fields stay
                // unassigned.
                ProgressDialogToolkit.hide();
            }
        }, ForbiddenHelper.getForbiddenCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracking calls take isIntroFlow so both flows report separately.
        TrackingHelperWrapper.sendProfileResume(this, isIntroFlow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so the info menu is not added twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.info, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_info: {
                // Opens the household info text with no title.
                DialogToolkit.showInfo(this, null, getString(R.string.household_profile_info), getSupportFragmentManager());
                return true;
            }
            case R.id.action_save: {
                // The toolbar save action and the save button both call submit and differ only in
                // their tracking call.
                if (ownersNumber == null) {
                    return true;
                }
                TrackingHelperWrapper.sendProfile(this, isIntroFlow);
                submit();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Wires the two image pagers, the two slider/"no idea" pairs and the save button, and stores
     * the views in fields. It must run before any listener, resetChildren or submit uses those
     * fields.
     */
    private void initView() {
        Log.d(TAG, "initView: " + this);

        ownersPager = (ViewPager) findViewById(R.id.owners_pager);

        // Number of persons
        ImagesPagerAdapter ownersPagerAdapter = new ImagesPagerAdapter(getSupportFragmentManager());
        // The "owner" adapter has 9 pages at 0.2 width. ViewPager keeps the current page at its
        // left edge, so five pages fit and the middle one is two to the right of the current item.
        ownersPagerAdapter.setType("owner");
        ownersPager.setAdapter(ownersPagerAdapter);
        ownersPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, ownersPager + "191.onPageSelected: position" + position);
                // Turns the selected page into the middle slot: page 1 becomes slot 3, which is
                // shown as 2 persons. Slots 2 to 6 hold the person images.
                position += 2;
                // Pages 5 to 8 all clamp to slot 6, the last image.
                if(position >= 7) {
                    position = 6;
                }
                ownersNumber.setText("" + (position - 1));
                // Slot 6 reads "5" plus the of_meer string. submit removes the " of meer" suffix
                // before parsing.
                if(position - 1 == 5) {
                    ownersNumber.setText((position - 1) + " " + getString(R.string.of_meer));
                }

                // Puts the plain image back on every owner slot before the chosen slot is shown in
                // purple.
                resetChildren("owner");

                // Looks up the child view at that index in the pager, which is not always the page
                // with that adapter position.
                ImageView imageView = (ImageView) ownersPager.getChildAt(position).findViewById(R.id.image);
                switch (position) {
                    case 2:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_first_purple));
                        break;
                    case 3:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_second_purple));
                        break;
                    case 4:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_third_purple));
                        break;
                    case 5:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_fourth_purple));
                        break;
                    case 6:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_fith_purple));
                        // Reaching slot 6 offers an exact count picker, unless
                        // showNumPeopleSelector suppresses it for this one selection.
                        showSelectAmountOfPersonsPicker();
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((TextView) findViewById(R.id.owners_title)).setTypeface(Typefaces.RobotoMedium);
        ((TextView) findViewById(R.id.owners_subtitle)).setTypeface(Typefaces.RobotoLight);
        ownersNumber = (TextView) findViewById(R.id.owners_number);
        ownersNumber.setTypeface(Typefaces.RobotoMedium);

        typePager = (ViewPager) findViewById(R.id.type_pager);

        // The "type" adapter has 10 pages. Page 0 has zero width and page 1 has 0.18, so the
        // images start at adapter position 3.
        ImagesPagerAdapter typePagerAdapter = new ImagesPagerAdapter(getSupportFragmentManager());
        typePagerAdapter.setType("type");
        typePager.setAdapter(typePagerAdapter);
        typePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, this + "255.onPageSelected: typePager" + typePager + ", " + position);
                // Shifts to the middle slot as for owners: page 1 becomes slot 3 and page 5
                // becomes slot 7. Slots above 7 clamp to 7, and slots below 3 become 2, which
                // matches no case, so the label stays as it was.
                position += 2;
                if(position >= 8) {
                    position = 7;
                }
                if(position < 3) {
                    position = 2;
                }

                // The plain type images are restored first so only the new slot is purple.
                resetChildren("type");

                ImageView imageView = (ImageView) typePager.getChildAt(position).findViewById(R.id.image);
                switch (position) {
                    case 3:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_first_purple));
                        // submit compares typeNumber's text with these same five strings, so each
                        // label decides which house type is posted.
                        typeNumber.setText(getString(R.string.profile_type_first));
                        break;
                    case 4:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_second_purple));
                        typeNumber.setText(getString(R.string.profile_type_second));
                        break;
                    case 5:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_third_purple));
                        typeNumber.setText(getString(R.string.profile_type_third));
                        break;
                    case 6:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_fourth_purple));
                        typeNumber.setText(getString(R.string.profile_type_fourth));
                        break;
                    case 7:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_fifth_purple));
                        typeNumber.setText(getString(R.string.profile_type_fifth));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ((TextView) findViewById(R.id.type_title)).setTypeface(Typefaces.RobotoMedium);
        ((TextView) findViewById(R.id.type_subtitle)).setTypeface(Typefaces.RobotoLight);
        typeNumber = (TextView) findViewById(R.id.type_number);
        typeNumber.setTypeface(Typefaces.RobotoMedium);

        ((TextView) findViewById(R.id.size_title)).setTypeface(Typefaces.RobotoMedium);
        ((TextView) findViewById(R.id.size_subtitle)).setTypeface(Typefaces.RobotoLight);
        ((TextView) findViewById(R.id.year_title)).setTypeface(Typefaces.RobotoMedium);
        ((TextView) findViewById(R.id.year_subtitle)).setTypeface(Typefaces.RobotoLight);

        sizeSlider = ((MetricSlider) findViewById(R.id.sizeSlider));
        yearSlider = ((MetricSlider) findViewById(R.id.yearSlider));

        // Both sliders start visible, and these flags follow that state until a "no idea" click
        // flips them.
        sizeIsShowing = true;
        yearIsShowing = true;

        sizeNoIdea = (TextView) findViewById(R.id.size_no_idea);
        sizeNoIdea.setTypeface(Typefaces.RobotoMedium);
        // Each click flips between two states: either the slider shows, or it is hidden and the
        // "no idea" text turns blue with a tick. sizeIsShowing keeps track of which state is
        // current.
        sizeNoIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView noIdeaText = (TextView) view;
                ImageView blueTickImage = (ImageView) findViewById(R.id.size_blue_tick);
                // Hiding the slider aligns the text to the left in the blue_font colour and shows
                // the tick. The else branch puts back a black, centred text with the tick
                // invisible but still taking its space.
                if (sizeIsShowing) {
                    sizeSlider.setVisibility(View.GONE);
                    noIdeaText.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.blue_font));
                    noIdeaText.setGravity(Gravity.LEFT);
                    blueTickImage.setVisibility(View.VISIBLE);
                } else {
                    sizeSlider.setVisibility(View.VISIBLE);
                    noIdeaText.setTextColor(Color.parseColor("#000000"));
                    noIdeaText.setGravity(Gravity.CENTER);
                    blueTickImage.setVisibility(View.INVISIBLE);
                }
                sizeIsShowing = !sizeIsShowing;
            }
        });

        yearNoIdea = (TextView) findViewById(R.id.year_no_idea);
        yearNoIdea.setTypeface(Typefaces.RobotoMedium);
        // Same toggle as for size, but it drives yearSlider, year_blue_tick and yearIsShowing.
        yearNoIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView noIdeaText = (TextView) view;
                ImageView blueTickImage = (ImageView) findViewById(R.id.year_blue_tick);
                if (yearIsShowing) {
                    yearSlider.setVisibility(View.GONE);
                    noIdeaText.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.blue_font));
                    noIdeaText.setGravity(Gravity.LEFT);
                    blueTickImage.setVisibility(View.VISIBLE);
                } else {
                    yearSlider.setVisibility(View.VISIBLE);
                    noIdeaText.setTextColor(Color.parseColor("#000000"));
                    noIdeaText.setGravity(Gravity.CENTER);
                    blueTickImage.setVisibility(View.INVISIBLE);
                }
                yearIsShowing = !yearIsShowing;
            }
        });

        ((Button) findViewById(R.id.button_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the save and posts the current selections.
                TrackingHelperWrapper.sendProfileSaving(ProfileActivity.this, isIntroFlow);
                submit();
            }
        });
    }

    /**
     * Offers the amount_persons array as a list dialog while showNumPeopleSelector is true. It
     * then always sets the flag to true, so suppressing the dialog lasts for one call only.
     */
    protected void showSelectAmountOfPersonsPicker() {
        if (showNumPeopleSelector) {
            final String[] amounts = getResources().getStringArray(R.array.amount_persons);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.set_amount_persons));
            builder.setItems(amounts, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen array entry becomes the owners label as it is, and submit parses
                    // that text later.
                    ownersNumber.setText(amounts[which]);
                    dialog.dismiss();
                }
            });
            builder.show();
        }
        showNumPeopleSelector = true;
    }

    /**
     * Builds a new ProfileModel from the current state of the controls and posts it. The owners
     * and type values come from their labels, not from the pager positions.
     */
    private void submit() {
        ProfileModel profile = new ProfileModel();
        // For example "5 of meer" becomes "5". Integer.parseInt throws NumberFormatException
        // unless what is left is a plain integer.
        String ownersCountString = ownersNumber.getText().toString().replace(" of meer", "");
        int ownersCount = Integer.parseInt(ownersCountString);
        int year = yearSlider.getSelectedValue();
        // A hidden slider means "no idea", which is sent as -1.
        if (!yearIsShowing) {
            year = -1;
        }
        int size = sizeSlider.getSelectedValue();
        if (!sizeIsShowing) {
            size = -1;
        }

        ProgressDialogToolkit.show(this);

        // Get profile type
        String typeNumberText = typeNumber.getText().toString();
        // The label strings are matched back to the premise-type codes. Any other text, including
        // the fifth type, falls through to detached.
        if (typeNumberText.equals(getString(R.string.profile_type_first))) {
            profile.setPremissType("TERRACEDHOUSE");
        } else if (typeNumberText.equals(getString(R.string.profile_type_second))) {
            profile.setPremissType("CORNERHOUSE");
        } else if (typeNumberText.equals(getString(R.string.profile_type_third))) {
            profile.setPremissType("SEMIDETACHEDHOUSE");
        } else if (typeNumberText.equals(getString(R.string.profile_type_fourth))) {
            profile.setPremissType("APARTEMENT");
        } else {
            // Detached houses are split by floor area: 150 gives DETACHEDHOUSELARGE, while 149 or
            // an unknown -1 gives DETACHEDHOUSESMALL.
            int houseSize = size;
            if (houseSize >= 150) {
                profile.setPremissType("DETACHEDHOUSELARGE"); // >= 150 m2
            } else {
                profile.setPremissType("DETACHEDHOUSESMALL"); // < 150 m2
            }
        }
        profile.setBuildYear(year);
        profile.setSquareFootage(size);
        profile.setPeople(ownersCount);

        ProgressDialogToolkit.show(this);

        // The result arrives through the StatusListener. ForbiddenHelper supplies the callback for
        // a forbidden response.
        ProfileController.getInstance().postProfile(this, profile, new StatusListener() {
            @Override
            public void success() {
                // Marked complete before leaving the screen, so isComplete() reports true after a
                // successful save.
                isComplete = true;
                ProgressDialogToolkit.hide();

                // Outside the introduction flow, the settings screen opens with a saved_changes
                // confirmation bundle.
                if(!isIntroFlow) {
                    Bundle bundle = getConfirmationBundle(getString(R.string.saved_changes), 2000);
                    Navigator.toActivity(ProfileActivity.this, SettingsActivity.class, bundle);
                } else {
                    Intent returnIntent = new Intent();
                    // In the introduction flow, the screen ends with RESULT_OK so the calling
                    // activity can go on.
                    setResult(RESULT_OK, returnIntent);
                    finish();

                }
                // The success tracking call runs after navigation or finish has been started.
                TrackingHelperWrapper.sendProfileLoadingSuccess(ProfileActivity.this, isIntroFlow);
            }

            @Override
            public void failed(String message) {
                ProgressDialogToolkit.hide();
                // On failure the screen stays open with the current selections, so the user can
                // save again.
                showErrorMessage(getString(R.string.error_posting_profile), null);
                TrackingHelperWrapper.sendProfileLoadingFailed(ProfileActivity.this, isIntroFlow, message);
            }
        }, ForbiddenHelper.getForbiddenCallback(this));
    }

    /**
     * Puts the plain image back on the pager children that the matching listener turns purple:
     * owner children 2 to 6 and type children 3 to 7. Nothing happens if the pager is not yet
     * assigned.
     */
    private void resetChildren(String type) {
        if(type.equals("owner") && ownersPager != null) {
            // Any exception, such as a child index that does not exist yet, is caught and ignored,
            // so the remaining children at that point keep their image.
            try {
                ((ImageView) ownersPager.getChildAt(2).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_first));
                ((ImageView) ownersPager.getChildAt(3).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_second));
                ((ImageView) ownersPager.getChildAt(4).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_third));
                ((ImageView) ownersPager.getChildAt(5).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_fourth));
                ((ImageView) ownersPager.getChildAt(6).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_fith));
            } catch (Exception e) {}
        } else if(type.equals("type") && typePager != null) {
            try {
                ((ImageView) typePager.getChildAt(3).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_first));
                ((ImageView) typePager.getChildAt(4).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_second));
                ((ImageView) typePager.getChildAt(5).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_third));
                ((ImageView) typePager.getChildAt(6).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_fourth));
                ((ImageView) typePager.getChildAt(7).findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_fifth));
            } catch (Exception e) {}
        }
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * One pager page showing a single image. The adapter sets position and type through the
     * setters before the fragment's view is created.
     */
    public static class FragmentViewPagerImage extends Fragment {
        int position;
        String type;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_view_pager_image, container, false);
            ImageView imageView = (ImageView) v.findViewById(R.id.image);

            // A fragment whose type was never set gets the bare layout with no image.
            if (TextUtils.isEmpty(type)) {
                return v;
            }

            if (type.equals("owner")) {
                switch (position) {
                    // The first image slot starts purple: slot 2 for owners and slot 3 for types.
                    // This matches the default highlight before any page is selected. Positions
                    // outside the cases keep the layout's own image.
                    case 2:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_first_purple));
                        break;
                    case 3:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_second));
                        break;
                    case 4:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_third));
                        break;
                    case 5:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_fourth));
                        break;
                    case 6:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_family_fith));
                        break;
                }
            } else if (type.equals("type")) {
                switch (position) {
                    case 3:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_first_purple));
                        break;
                    case 4:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_second));
                        break;
                    case 5:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_third));
                        break;
                    case 6:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_fourth));
                        break;
                    case 7:
                        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_fifth));
                        break;
                }
            } else if (type.equals("size")) {
                // For the "size" type, every tenth position, such as 0, 10 and 20, gets an image.
                if (position % 10 == 0) {
                    imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.type_type_first_purple));
                }
            }
            return v;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Makes a fresh FragmentViewPagerImage for each page. setType must be called before the pager
     * asks for getCount or getPageWidth, because both read type without a null check.
     */
    private class ImagesPagerAdapter extends FragmentStatePagerAdapter {
        private String type;

        public ImagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The page's type and adapter position are handed to the new fragment through its
            // setters.
            FragmentViewPagerImage fragment = new FragmentViewPagerImage();
            fragment.setType(type);
            fragment.setPosition(position);
            return fragment;
        }

        @Override
        public int getCount() {
            // The "owner" type has 9 pages, slots 0 to 8, of which 2 to 6 carry images. The "type"
            // type has 10. Any other type has 100.
            if (type.equals("owner")) {
                return 9;
            } else if (type.equals("type")) {
                return 10;
            } else {
                return 100;
            }
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public float getPageWidth(int position) {
            // Owner pages are a fifth of the pager wide, so five show at once.
            if(type.equals("owner")) {
                return 0.2F;
            }
            if(type.equals("type")) {
                // For types, page 0 has zero width, page 1 is 0.18 wide and the rest are 0.2.
                if(position == 0) {
                    return 0.F;
                }
                if(position == 1) {
                    return 0.18F;
                }
                return 0.2F;
            }
            // Any other type gets 0.0125 of the width, which fits 80 pages on screen.
            return 0.0125F;
        }
    }
}
