/*
 * Shows a captured meter photo next to a row of digit boxes where the user types the reading, and
 * writes the parsed value back into the shared reading set. onCreate finds the model by the intent
 * key, styles the boxes from the register's positions before and after the comma, and wires the
 * input. A hidden EditText overlay holds the real text; its watcher mirrors the digits
 * right-aligned into the boxes and recomputes pictureReading on every change. onResume loads the
 * photo and meter id, the done menu item saves the reading, and onStop deletes the photo file.
 */
package com.eltetix.ivattenfall.MVP.activities.meterreading;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterRegisterModel;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class MeterReadingPictureActivity extends BaseActivity {
    private static final String TAG = "MRA";

    private MeterReadingModel model;
    private MeterRegisterModel register;
    private ImageView imgMeterPicture;
    /**
     * Last value parsed from the overlay text; stays 0 until the user types and drops back to 0
     * when the overlay is emptied, and is what onEditDone stores.
     */
    private double pictureReading = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_reading_with_picture);


        String type = getIntent().getStringExtra("pictureMeterId");
        // If the extra is missing or has no entry in the set, model stays null and initView is
        // skipped; onResume, onStop and onEditDone check for null as well.
        if (type != null ) model = (MeterReadingModel) MeterController.getInstance().getCurrentMeterReadingSet().get(type);

        if (model != null){
            register = MeterController.getInstance().getRegister(model);
            initToolbar(MeterController.getInstance().getMeterType(model).getName());
            initView();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        imgMeterPicture = (ImageView) findViewById(R.id.img_meter_reading);

        if (model != null){
            // skipMemoryCache keeps Picasso from serving a cached bitmap for this path, and resize
            // caps the decoded image at 1024 by 1024 pixels.
            Picasso.with(this).load(model.getImagePath()).skipMemoryCache().resize(1024,1024).into(imgMeterPicture, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                    Log.d(TAG, "onSuccess: Success");
                }

                @Override
                public void onError() {
                    Log.d(TAG, "onError: error");
                }
            });

            TextView meterNumber = (TextView) findViewById(R.id.text_meter_number_value);
            meterNumber.setText(MeterController.getInstance().getMeterType(model).getDeviceId());
        }

        TrackingHelper.trackAppState(getString(R.string.adms_state_meterreadings_photo));
        TrackingHelper.trackSuccessEvent(getString(R.string.adms_state_meterreadings_photo), getString(R.string.adms_event_meterreading_photo));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.meter_readings, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the done item is handled here; every other item, including home, goes to the base
        // class.
        if (id != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }
        onEditDone();
        return true;
    }

    private void initView() {

        ViewGroup view = (ViewGroup) findViewById(R.id.container_meter_layout);

        // Rejects a whole inserted chunk if any of its characters is not a digit by returning an
        // empty string; returning null keeps the input unchanged.
        InputFilter charFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isDigit(source.charAt(i)) ) {
                        return "";
                    }
                }
                return null;

            }
        };

        Typefaces.setTypefaces(view, Typefaces.RobotoRegular);
        initMeter(((LinearLayout) findViewById(R.id.container_meter_layout)), new InputFilter[]{charFilter, new InputFilter.LengthFilter(1)});

    }

    /**
     * Stores the reading under the model's type, replacing the earlier entry, and then leaves the
     * screen; without a model it only leaves.
     */
    protected void onEditDone() {
        if (model != null) {
            model.setReading(pictureReading);
            MeterController.getInstance().getCurrentMeterReadingSet().put(model.getType(), model);
        }

        onBackPressed();
    }

    public void initMeter(ViewGroup root, InputFilter[] filters) {
        root.findViewById(R.id.meter_title).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.text_meter_unit)).setTypeface(Typefaces.RobotoLight);
        root.findViewById(R.id.meter_info).setVisibility(View.GONE);

        final ArrayList<TextView> meterArrayText = new ArrayList<>();
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_one));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_two));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_three));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_four));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_five));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_six));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_seven));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_eight));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_nine));
        meterArrayText.add((TextView) root.findViewById(R.id.meter_mrd_ten));

        final int beforeComma = register.getPositionsBeforeComma();
        final int afterComa = register.getPositionsAfterComma();
        // Example: 4 positions before and 2 after give digits 6 and lastNumber 5, so boxes 0 to 5
        // carry the reading.
        final int digits = beforeComma + afterComa; // 9,55 -> digits = 3
        final int lastNumber = digits - 1;
        setUpLayout(meterArrayText, beforeComma, afterComa, MeterController.getInstance().isReturnSupply(model));
        final EditText numberssOverlay = (EditText) root.findViewById(R.id.numbers_overlay);
        // The phone keypad also offers symbols such as '+' and '*'; afterTextChanged cuts them
        // off.
        numberssOverlay.setInputType(InputType.TYPE_CLASS_PHONE);
        numberssOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberssOverlay.requestFocus();
                numberssOverlay.setSelection(numberssOverlay.getText().toString().length());
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(meterArrayText.get(lastNumber), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        numberssOverlay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Keeps only the first digits characters, so with digits 6 a seventh keystroke is
                // dropped. Clearing and appending makes this same watcher run again, and that pass
                // finds nothing left to cut.
                if (text.toCharArray().length - 1 > lastNumber) {
                    text = text.substring(0, lastNumber + 1);
                    s.clear();
                    s.append(text);
                }

                // Cut the input at the first non-numeric character
                char[] array = text.toCharArray();
                // Drops the first non-digit and everything after it.
                for (int i = 0; i < array.length; i++) {
                    if (!Character.isDigit(array[i])) {
                        text = text.substring(0, i);
                        s.clear();
                        s.append(text);
                        break;
                    }
                }
                array = text.toCharArray();
                // Fills the boxes from the right: with lastNumber 5 and text "123", boxes 5, 4 and
                // 3 show 3, 2 and 1 and boxes 0 to 2 show "-".
                for (int i = 0; i <= lastNumber; i++) {
                    if (array.length > i) {
                        meterArrayText.get(lastNumber - i).setText(String.valueOf(array[array.length - i - 1]));
                    } else {
                        meterArrayText.get(lastNumber - i).setText("-");
                    }
                }

                if (text.equals(""))
                    pictureReading = 0;
                else if (afterComa <= 0) {
                    pictureReading = Integer.parseInt(text);
                } else {
                    // Puts the decimal point before the last afterComa digits: afterComa 2 and
                    // "12345" give "123.45".
                    if(afterComa > 0 && text.length()>afterComa ){
                        String withComma = text.substring(0, text.length()-afterComa) + "." + text.substring(text.length()-afterComa, text.length());
                        pictureReading = Double.valueOf(withComma);
                    } else{
                        // When the text has no more digits than afterComa, it is all fractional
                        // and is padded with leading zeros: afterComa 3 and "5" give "0.005",
                        // afterComa 2 and "12" give "0.12".
                        StringBuilder sb = new StringBuilder();
                        sb.append("0.");
                        for(int i = text.length(); i<afterComa; i++){
                            sb.append("0");
                        }
                        sb.append(text);
                        pictureReading = Double.valueOf(sb.toString());
                    }
                }

                // Keeps the cursor at the end so new keystrokes append to the reading.
                numberssOverlay.setSelection(text.length());
            }
        });

        root.findViewById(R.id.meter_flash_button).setVisibility(View.GONE);
        root.findViewById(R.id.meter_camera_button).setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) numberssOverlay.getLayoutParams();
        // Without decimals the overlay sits left of the box at index digits, the coloured box
        // setUpLayout adds after the integer part; with decimals it sits left of the box at index
        // lastNumber.
        if (afterComa == 0) {
            params.addRule(RelativeLayout.LEFT_OF, getNumberOverlayAnchor(digits));
        } else {
            params.addRule(RelativeLayout.LEFT_OF, getNumberOverlayAnchor(lastNumber));
        }

        for (TextView meterDigit : meterArrayText) {
            // Tapping any digit box moves focus to the overlay, puts the cursor at the end and
            // asks for the keyboard, so the boxes act as one input.
            meterDigit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberssOverlay.requestFocus();
                    numberssOverlay.setSelection(numberssOverlay.getText().toString().length());
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(numberssOverlay, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public void setUpLayout(ArrayList<TextView> layout, int before, int after, boolean isSupply) {

        // Styling only happens when there are at least two integer positions; otherwise no box
        // gets a background here. Example: before 4 and after 2 style index 0 as left edge, 1 and
        // 2 as middle, 3 as right edge, and 4 and 5 as the decimal group. With no decimals, one
        // extra box at index before is shown green for return supply and red otherwise.
        if (before > 1) {
            // Setting up meter design
            layout.get(0).setBackgroundResource(R.drawable.mr_left_left);
            for (int i = 1; i < before - 1; i++) {
                layout.get(i).setBackgroundResource(R.drawable.mr_left_middle);
            }
            layout.get(before - 1).setBackgroundResource(R.drawable.mr_left_right);

            if (after == 0) {
                layout.get(before).setBackgroundResource(isSupply ? R.drawable.mr_green_left_right : R.drawable.mr_red_left_right);
                layout.get(before).setText("-");
            } else if (after == 1) {
                layout.get(before).setBackgroundResource(R.drawable.mr_right_left_right);
                layout.get(before).setText("-");
            } else if (after == 2) {
                layout.get(before).setBackgroundResource(R.drawable.mr_right_left);
                layout.get(before + 1).setBackgroundResource(R.drawable.mr_right_right);
                layout.get(before).setText("-");
                layout.get(before + 1).setText("-");
            } else if (after == 3) {
                layout.get(before).setBackgroundResource(R.drawable.mr_right_left);
                layout.get(before + 1).setBackgroundResource(R.drawable.mr_right_middle);
                layout.get(before + 2).setBackgroundResource(R.drawable.mr_right_right);
                layout.get(before).setText("-");
                layout.get(before + 1).setText("-");
                layout.get(before + 2).setText("-");
            }
        }

        // Hides every box that still has no background, such as boxes 6 to 9 in the example above.
        for (TextView background : layout) {
            if (background.getBackground() == null) {
                background.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only replaces the field; views set up in initView are not rebuilt.
     */
    public void setModel(MeterReadingModel model) {
        this.model = model;

    }

    @Override
    public void onStop() {
        super.onStop();
        // remove the picture file from storage
        if (model != null) {
            // The photo is deleted on every stop, so the file exists only while this screen is
            // visible.
            File imageFile = new File(model.getImagePath());

            if (imageFile.exists()) imageFile.delete();
        }
    }

    /**
     * Maps a box index from 1 to 9 to the id of the box at that index in the initMeter list; 0 or
     * any other value returns 0.
     */
    private int getNumberOverlayAnchor(int digit) {
        switch (digit) {
            default:
                return 0;
            case 1:
                return R.id.meter_mrd_two;
            case 2:
                return R.id.meter_mrd_three;
            case 3:
                return R.id.meter_mrd_four;
            case 4:
                return R.id.meter_mrd_five;
            case 5:
                return R.id.meter_mrd_six;
            case 6:
                return R.id.meter_mrd_seven;
            case 7:
                return R.id.meter_mrd_eight;
            case 8:
                return R.id.meter_mrd_nine;
            case 9:
                return R.id.meter_mrd_ten;
        }
    }

}
