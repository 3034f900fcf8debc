/*
 * Shows a help screen for one meter: a swipeable pager of help pages built by HelpViewPagerAdapter
 * for the chosen meter type, with the meter number, a per-page subtitle and a description. The
 * host must set the type and number through the setters before the view is created. onCreateView
 * inflates the layout, and initView wires the pager, the page indicator and the close button.
 * setSubTitle fills the texts for the current page and runs again on each page change when there
 * is more than one page. onResume reports the screen state to TrackingHelper.
 */
package com.eltetix.ivattenfall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.adapter.HelpViewPagerAdapter;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterTypeModel;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;
import com.viewpagerindicator.IconPageIndicator;

public class MeterHelpFragment extends Fragment {

    /**
     * Matched case-insensitively against the electricity, gas, heat and water strings. It must be
     * non-null by onCreateView, since setSubTitle calls equalsIgnoreCase on it.
     */
    private String meterType;
    private String meterNumber;
    /**
     * Kept so that setSubTitle, also called later from the page listener, can find the text views.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_meter_help, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingHelper.trackAppState(getString(R.string.adms_state_meterreadings_help));
    }

    private void initView(View view) {
        HelpViewPagerAdapter pagerAdapter = new HelpViewPagerAdapter(getChildFragmentManager(), getActivity(), meterType);

        TextView title = (TextView) view.findViewById(R.id.text_help_title);
        title.setTypeface(Typefaces.RobotoMedium);

        ImageButton closeButton = (ImageButton) view.findViewById(R.id.img_help_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pops the top back-stack entry of the hosting activity rather than
                // removing this fragment directly.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.help_view_pager);
        viewPager.setAdapter(pagerAdapter);

        IconPageIndicator indicator = (IconPageIndicator) view.findViewById(R.id.help_view_pager_indicator);
        // With a single page the indicator is hidden and no listener is attached, so the subtitle
        // is set only once, below.
        if (pagerAdapter.getCount() > 1) {
            indicator.setViewPager(viewPager);
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                @Override
                public void onPageSelected(int position) {
                    setSubTitle(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        } else {
            indicator.setVisibility(View.GONE);
        }

        // Fills the texts for the starting page, since onPageSelected is only called on later page
        // changes.
        setSubTitle(viewPager.getCurrentItem());
    }

    /**
     * Takes the subtitle from a per-type string array indexed by page, so each array needs an
     * entry for every pager page. A type that matches none of the four leaves both subtitle and
     * description empty.
     */
    protected void setSubTitle(int page) {
        String subTitle = "";
        String desc = "";
        if (meterType.equalsIgnoreCase(getString(R.string.electricity))) {
            MeterTypeModel modelE = MeterController.getInstance().getMeterType("E");
            // For example, an "E" meter type with exactly one register uses the one-meter array,
            // while a missing model or one with two registers uses the other array.
            if (modelE != null && modelE.getRegisters().size() == 1) {
                subTitle = getResources().getStringArray(R.array.meter_types_electricity_one_meter)[page];
            } else {
                subTitle = getResources().getStringArray(R.array.meter_types_electricity_more_than_one_meter)[page];
            }
            // Page 0 gets the electricity help text, and every later page gets the same
            // digital-meter text.
            desc = (page == 0) ? getString(R.string.meter_help_electricity) : getString(R.string.meter_help_digitaal);
        } else if (meterType.equalsIgnoreCase(getString(R.string.gas))) {
            subTitle = getResources().getStringArray(R.array.meter_types_gas)[page];
            desc = getString(R.string.meter_help_gas);
        } else if (meterType.equalsIgnoreCase(getString(R.string.heat))) {
            subTitle = getResources().getStringArray(R.array.meter_types_heat)[page];
            desc = getString(R.string.meter_help_heat);
        } else if (meterType.equalsIgnoreCase(getString(R.string.water))) {
            subTitle = getResources().getStringArray(R.array.meter_types_water)[page];
            desc = getString(R.string.meter_help_water);
        }

        TextView tv;
        tv = (TextView) root.findViewById(R.id.text_meter_number);
        tv.setTypeface(Typefaces.RobotoLight);

        tv = (TextView) root.findViewById(R.id.text_meter_number_value);
        tv.setTypeface(Typefaces.RobotoLight);
        tv.setText(meterNumber);

        tv = (TextView) root.findViewById(R.id.text_meter_type);
        tv.setTypeface(Typefaces.RobotoRegular);
        tv.setText(subTitle);

        tv = (TextView) root.findViewById(R.id.text_desc);
        tv.setTypeface(Typefaces.RobotoRegular);
        tv.setText(desc);
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setMeterNumber (String meterNumber){
        this.meterNumber = meterNumber;
    }
}
