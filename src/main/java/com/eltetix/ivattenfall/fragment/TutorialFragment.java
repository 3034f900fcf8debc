package com.eltetix.ivattenfall.fragment;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;

/**
 * Shows one tutorial page; which title, body text and image it shows depends on position.
 */
public class TutorialFragment extends Fragment {
    /**
     * Index into the image, title and body arrays; must be set before onCreateView runs, since it
     * defaults to 0.
     */
    private int position;

    private static final String KEY_POSITION = "position";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_POSITION, position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(KEY_POSITION, position);
        }
        // Inflate the layout containing an image, a title and body text.
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);

        // Set the image for this page.
        TypedArray placeHolderImgArray = getResources().obtainTypedArray(R.array.view_pager_placeholder);
        ((ImageView)rootView.findViewById(R.id.tutorial_image)).setImageResource(placeHolderImgArray.getResourceId(position, -1));
        // Each TypedArray is recycled right after use so the shared pool instance is returned.
        placeHolderImgArray.recycle();

        // Set the title for this page.
        TypedArray titleList = getResources().obtainTypedArray(R.array.startup_titles);
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setTypeface(Typefaces.RobotoMedium);
        // Reading the title before recycle matters, since a recycled TypedArray must not be read
        // again.
        titleView.setText(titleList.getString(position));
        titleList.recycle();

        // Set the body text for this page.
        TypedArray paragraphList = getResources().obtainTypedArray(R.array.startup_text);
        TextView textView = (TextView)rootView.findViewById(R.id.text);
        textView.setTypeface(Typefaces.RobotoLight);
        textView.setText(paragraphList.getString(position));
        paragraphList.recycle();

        // An empty title hides its parent container; INVISIBLE keeps the space so the page layout
        // does not shift.
        if (titleView.getText() == null || titleView.getText().toString().length() < 1) {

            ((View)titleView.getParent()).setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    /**
     * Call this before the fragment is shown; the value is also kept in the saved instance state,
     * so it survives when the system recreates the fragment.
     */
    public void setPosition(int position){
        this.position = position;
    }

}
