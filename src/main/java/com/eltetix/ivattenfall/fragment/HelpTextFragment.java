/*
 * Displays a help overlay whose title, body and analytics state come from the fragment arguments
 * "title", "message" and "appstate". The title and body are both rendered as HTML. The close
 * button pops the back stack, and the screen state is tracked on every resume.
 */
package com.eltetix.ivattenfall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.util.Locale;

public class HelpTextFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_text, container, false);
        String title = getArguments().getString("title");
        // The title is optional; without it, the header view keeps whatever text the layout gives
        // it.
        if (title != null) {
            TextView headerToaster = (TextView) view.findViewById(R.id.content_title);
            headerToaster.setTypeface(Typefaces.RobotoMedium);
            headerToaster.setText(Html.fromHtml(title));
        }

        TextView text = (TextView) view.findViewById(R.id.content_text);
        text.setTypeface(Typefaces.RobotoLight);


        // The "message" argument is always rendered as HTML in the body with the light typeface.
        text.setText(Html.fromHtml(getArguments().getString("message")));


        ((ImageButton) view.findViewById(R.id.img_help_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lowercases the appstate with the device locale before tracking it, so the argument must
        // be present every time the fragment resumes.
        String appstate = getArguments().getString("appstate").toLowerCase(Locale.getDefault());
        TrackingHelper.trackAppState(appstate);
    }
}
