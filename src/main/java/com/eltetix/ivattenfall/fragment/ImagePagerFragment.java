/*
 * Shows a single image in a pager page, loaded with Picasso from whichever source was set before
 * the view was created.
 */
package com.eltetix.ivattenfall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltetix.ivattenfall.R;
import com.squareup.picasso.Picasso;

public class ImagePagerFragment extends Fragment {

    private String url = null;
    private int resId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_image, container, false);

        // A non-null url takes priority over resId and is loaded as the image. A
        // resId of 0 counts as unset, so the image stays empty when neither source has been given.
        if (url != null) {
            ImageView image = (ImageView) view.findViewById(R.id.pager_image);
            Picasso.with(getActivity()).load(url).into(image);
        } else if (resId != 0) {
            ImageView image = (ImageView) view.findViewById(R.id.pager_image);
            Picasso.with(getActivity()).load(resId).into(image);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            resId = savedInstanceState.getInt("resId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putInt("resId", resId);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResource(int resId) {
        this.resId = resId;
    }
}
