/*
 * Shows an error overlay that slides in over a blurred snapshot of the current screen. It displays
 * an instruction message and can optionally offer a link button. setInstruction,
 * setEnableLinkButton and setCallback must be called before the view is created, because initView
 * reads those fields only once. Closing pops the back stack and then notifies the optional dismiss
 * listener.
 */
package com.eltetix.ivattenfall.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.introduction.IntroductionActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.widget.BlurredBitmap;

/**
 * A dialog for all errors
 *
 */
public class ErrorFragment extends Fragment {

    private OnDismissListener callback;
    private String instruction;
    private boolean enableLinkButton = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_error, container, false);
        initView(v);
        return v;
    }

    private void initView(View view) {

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.container_layout);

        Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_show_from_top);
        // setFillAfter keeps the container in its final animated position, so it does not jump
        // back to where it started.
        animShow.setFillAfter(true);
        animShow.setFillEnabled(true);
        layout.startAnimation(animShow);


        ImageView imgBlurredBg = (ImageView) view.findViewById(R.id.img_blurred_bg);
        // The background is blurred from content_frame for BaseActivity and IntroductionActivity
        // hosts, and from layout_login_root for LoginActivity. For any other host activity, the
        // image is left unset.
        if (getActivity() instanceof BaseActivity || getActivity() instanceof IntroductionActivity) {
            imgBlurredBg.setImageBitmap(BlurredBitmap.convertViewToBitmap(getActivity().findViewById(R.id.content_frame)));
        } else if (getActivity() instanceof LoginActivity) {
            imgBlurredBg.setImageBitmap(BlurredBitmap.convertViewToBitmap(getActivity().findViewById(R.id.layout_login_root)));
        }

        TextView errorInstructionMsgTextView = (TextView) view.findViewById(R.id.error_instruction);
        errorInstructionMsgTextView.setTypeface(Typefaces.RobotoLight);
        errorInstructionMsgTextView.setText(instruction);

        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        titleTextView.setTypeface(Typefaces.RobotoBold);

        TextView descTextView = (TextView) view.findViewById(R.id.descTextView);
        descTextView.setTypeface(Typefaces.RobotoLight);

        TextView link_button = (TextView) view.findViewById(R.id.link_button);
        link_button.setTypeface(Typefaces.RobotoBold);

        ViewGroup linkContainer = (ViewGroup)view.findViewById(R.id.linkContainer);
        ViewGroup mainContainer = (ViewGroup)view.findViewById(R.id.container_layout);

        // The left padding is reused for every side, so the container keeps even padding whichever
        // branch below runs.
        int padding = mainContainer.getPaddingLeft();

        if(enableLinkButton){
            // The bottom padding is set to zero so that the visible link container sits flush with
            // the bottom edge.
            mainContainer.setPadding(padding,padding,padding,0);
            linkContainer.setVisibility(View.VISIBLE);

            linkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The link opens the URL from the mijnNuonUrl string resource in whatever app
                    // handles ACTION_VIEW for it.
                    intent.setData(Uri.parse(getString(R.string.mijnNuonUrl)));
                    startActivity(intent);
                }
            });
        }else{
            mainContainer.setPadding(padding,padding,padding,padding);
            linkContainer.setVisibility(View.GONE);
        }

        ImageView closeButton = (ImageView) view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This relies on the fragment having been added to the back stack. The dismiss
                // callback runs right after the pop is requested.
                getActivity().getSupportFragmentManager().popBackStack();
                if (callback != null) callback.onDismiss();
            }
        });
    }

    public void setCallback(OnDismissListener callback) {
        this.callback = callback;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setEnableLinkButton(boolean b){
        enableLinkButton = b;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
