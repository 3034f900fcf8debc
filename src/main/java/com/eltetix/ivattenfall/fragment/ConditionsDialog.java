/*
 * Shows the terms and conditions as a fragment styled like a dialog. It records a tracking state
 * when its view is built. The conditions text is HTML rendered from a string resource. A divider
 * appears once the user has scrolled away from the top.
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
import com.eltetix.ivattenfall.widget.BottomFadingEdgeScrollView;
import com.eltetix.ivattenfall.widget.OnScrollChangedListener;

/**
 * A dialog showing the terms and conditions
 *
 */
public class ConditionsDialog extends Fragment implements OnScrollChangedListener {

    private View divider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conditions_dialog, container, false);

        // The tracking state is reported every time the view is created, including when the
        // fragment is recreated.
        TrackingHelper.trackAppState(getString(R.string.adms_state_conditions));

        if (rootView != null) initView(rootView);

        return rootView;
    }

    private void initView(View view) {

        // The regular font is applied to the whole tree first, and the title is then overridden
        // with the medium font.
        Typefaces.setTypefaces((ViewGroup) view, Typefaces.RobotoRegular);

        ImageButton imgBack = (ImageButton) view.findViewById(R.id.img_close);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button pops the back-stack entry that showConditions added, which
                // removes this fragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.text_dialog_title);
        title.setTypeface(Typefaces.RobotoMedium);
        title.setText(R.string.conditions_capitalized);

        TextView textCondtionsContent = (TextView) view.findViewById(R.id.text_condtions_content);
        // Html.fromHtml turns markup in the string resource into styled text.
        textCondtionsContent.setText(Html.fromHtml(getString(R.string.conditions_content)));

        BottomFadingEdgeScrollView scrollView = (BottomFadingEdgeScrollView) view.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangedListener(this);

        divider = view.findViewById(R.id.divider);
    }

    /**
     * Only h is checked. The divider is shown when the new scroll offset is above zero
     * and hidden when it is zero. oldH is ignored.
     */
    @Override
    public void onScrollChanged(int h, int oldH) {

        // Show divider if content is scrolling up!
        if (h > 0)
            divider.setVisibility(View.VISIBLE);
        else
            divider.setVisibility(View.INVISIBLE);
    }
}
