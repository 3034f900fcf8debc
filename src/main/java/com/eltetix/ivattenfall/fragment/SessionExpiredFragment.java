/*
 * Shows an error-style dialog with a half-transparent overlay and fixed fonts; its button closes
 * it by popping the fragment back stack.
 */
package com.eltetix.ivattenfall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

public class SessionExpiredFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_error_dialog, container, false);
        initView(result);

        return result;
    }

    private void initView(View v) {
        View overlay = v.findViewById(R.id.transparent_overlay);
        // Start and end alpha are both 0.5, and `setFillAfter(true)` keeps that value after 250
        // ms, so the overlay stays at half opacity.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 0.5f);
        animation.setDuration(250);
        animation.setFillAfter(true);
        overlay.startAnimation(animation);

        ((TextView)v.findViewById(R.id.title)).setTypeface(Typefaces.RobotoMedium);
        ((TextView)v.findViewById(R.id.first_text)).setTypeface(Typefaces.RobotoLight);
        ((TextView)v.findViewById(R.id.second_text)).setTypeface(Typefaces.RobotoLight);

        TextView buttonOK = ((TextView)v.findViewById(R.id.button));

        buttonOK.setTypeface(Typefaces.RobotoRegular);
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes this fragment was added with `addToBackStack`, so popping the stack
                // removes it.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
