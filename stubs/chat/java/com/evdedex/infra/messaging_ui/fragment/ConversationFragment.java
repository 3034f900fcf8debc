// Stand-in for the chat SDK: written from its callers in this project, not the vendor's code.
package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdedex.infra.ConversationViewParams;
import com.evdedex.infra.LPAuthenticationParams;
import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.MessagingFactory;
import com.evdedex.standin.ChatMemory;

import java.util.HashMap;

/**
 * Connects the brand through Messaging, shows the conversation's lines, an input line to send one
 * through Messaging, and after the conversation is resolved a rating to submit.
 */
public class ConversationFragment extends Fragment implements ChatMemory.Listener {
    private static final String BRAND_ID = "brand_id";
    private static final String AUTH_KEY = "auth_key";
    private static final String VIEW_PARAMS = "view_params";

    private String mBrandId;
    private ConversationViewParams mViewParams;
    private ScrollView mScroll;
    private LinearLayout mLines;
    private View mFeedback;

    public static ConversationFragment newInstance(String brandId, LPAuthenticationParams authKey, HashMap<String, Object> features, ConversationViewParams viewParams) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString(BRAND_ID, brandId);
        args.putSerializable(AUTH_KEY, authKey);
        args.putSerializable(VIEW_PARAMS, viewParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBrandId = getArguments().getString(BRAND_ID);
        mViewParams = (ConversationViewParams) getArguments().getSerializable(VIEW_PARAMS);
        MessagingFactory.getInstance().getController().connect(mBrandId,
                (LPAuthenticationParams) getArguments().getSerializable(AUTH_KEY), mViewParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lp_conversation_fragment, container, false);
        mScroll = root.findViewById(R.id.lp_conversation_scroll);
        mLines = root.findViewById(R.id.lp_conversation_lines);
        mFeedback = root.findViewById(R.id.lp_conversation_feedback);
        final RatingBar rating = root.findViewById(R.id.lp_feedback_rating);
        final EditText input = root.findViewById(R.id.lp_conversation_input);

        if (mViewParams != null && mViewParams.isViewOnly()) {
            root.findViewById(R.id.lp_conversation_input_bar).setVisibility(View.GONE);
        }
        root.findViewById(R.id.lp_conversation_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.length() > 0) {
                MessagingFactory.getInstance().getController().sendMessage(mBrandId, mBrandId, text);
                input.setText("");
            }
        });
        root.findViewById(R.id.lp_feedback_submit).setOnClickListener(v -> ChatMemory.submitFeedback((int) rating.getRating()));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        ChatMemory.addListener(this);
        onChanged();
    }

    @Override
    public void onStop() {
        ChatMemory.removeListener(this);
        super.onStop();
    }

    @Override
    public void onChanged() {
        if (mLines == null || getContext() == null) {
            return;
        }
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mLines.removeAllViews();
        for (ChatMemory.Line line : ChatMemory.getLines()) {
            TextView view = new TextView(getContext());
            view.setText(line.text);
            view.setPadding(padding, padding, padding, padding);
            view.setTextColor(ContextCompat.getColor(getContext(), line.fromAgent ? R.color.agent_bubble_message_text_color : R.color.consumer_bubble_message_text_color));
            view.setBackgroundColor(ContextCompat.getColor(getContext(), line.fromAgent ? R.color.agent_bubble_background_color : R.color.consumer_bubble_background_color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = line.fromAgent ? Gravity.START : Gravity.END;
            params.topMargin = padding;
            mLines.addView(view, params);
        }
        mFeedback.setVisibility(ChatMemory.isFeedbackDue() ? View.VISIBLE : View.GONE);
        mScroll.post(() -> mScroll.fullScroll(View.FOCUS_DOWN));
    }
}
