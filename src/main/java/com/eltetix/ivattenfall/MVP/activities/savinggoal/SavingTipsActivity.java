/*
 * Builds three tappable lists of saving tips, for lighting, heating and isolation, from
 * string-array resources, and reacts to taps on them. initView styles the subtitles and calls
 * setViewItems once per category. setViewItems inflates one row per title and gives each row a
 * click listener. The listener reads parallel content, app-state and interaction arrays at the
 * row's index, then opens either a text screen or an external link. Every tap is tracked through
 * TrackingHelper, and each resume tracks the overview state.
 */
package com.eltetix.ivattenfall.MVP.activities.savinggoal;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.fragment.TextOnlyActivity;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.Typefaces;

public class SavingTipsActivity extends BaseActivity {
    /**
     * These values only pick which group of parallel resource arrays a row's listener reads; they
     * are compared for equality and never used as indexes.
     */
    private static final int TYPE_LIGHTING = 0;
    private static final int TYPE_HEATING = 1;
    private static final int TYPE_ISOLATION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_saving_tips);
        initToolbar(R.string.sg_saving_goal);

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on creation, so coming back from a tip screen or the
        // browser counts as another overview visit.
        TrackingHelper.trackAppState(getString(R.string.adms_state_saving_goal_tips_overview));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops items from an earlier inflation from appearing twice once the chat
        // menu is added.
        menu.clear();
        getMenuInflater().inflate(R.menu.chat, menu);
        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Home pops an entry only when the back stack has one; with an empty stack it
                // falls through to the superclass handling.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    getSupportActionBar().setTitle(R.string.sg_saving_goal);
                    return (true);
                }
                break;
            case R.id.action_chat:
                handleChatClick(getString(R.string.adms_state_chat_help_with_savinggoal_tips),
                        getString(R.string.adms_interaction_chat_help_with_savinggoal_tips));
                return (true);
        }

        return (super.onOptionsItemSelected(menuItem));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This restores the same title as the home-button path, so both ways back leave the
        // toolbar showing the saving-goal title.
        getSupportActionBar().setTitle(R.string.sg_saving_goal);
    }

    private void initView() {
        // The regular font goes onto the whole tree first and the subtitles are made bold
        // afterwards; in the reverse order the bold would be overwritten.
        Typefaces.setTypefaces((ViewGroup) findViewById(R.id.layout_saving_goal_root), Typefaces.RobotoRegular);

        TextView tvSubtitleLighting = (TextView) findViewById(R.id.subtitle_lighting);
        tvSubtitleLighting.setTypeface(Typefaces.RobotoBold);
        tvSubtitleLighting.setText(getString(R.string.subtitle_lighting));

        TextView tvSubtitleHeating = (TextView) findViewById(R.id.subtitle_heating);
        tvSubtitleHeating.setTypeface(Typefaces.RobotoBold);
        tvSubtitleHeating.setText(getString(R.string.subtitle_heating));

        TextView tvSubtitleIsolation = (TextView) findViewById(R.id.subtitle_isolation);
        tvSubtitleIsolation.setTypeface(Typefaces.RobotoBold);
        tvSubtitleIsolation.setText(getString(R.string.subtitle_isolation));

        LinearLayout layoutLighting = (LinearLayout) findViewById(R.id.layout_tips_lighting);
        final TypedArray lightingTitles = getResources().obtainTypedArray(R.array.tips_lighting);
        setViewItems(layoutLighting, lightingTitles, TYPE_LIGHTING);
        lightingTitles.recycle();

        LinearLayout layoutHeating = (LinearLayout) findViewById(R.id.layout_tips_heating);
        final TypedArray heatingTitles = getResources().obtainTypedArray(R.array.tips_heating);
        setViewItems(layoutHeating, heatingTitles, TYPE_HEATING);
        heatingTitles.recycle();

        LinearLayout layoutIsolation = (LinearLayout) findViewById(R.id.layout_tips_isolation);
        final TypedArray titles = getResources().obtainTypedArray(R.array.tips_isolation);
        setViewItems(layoutIsolation, titles, TYPE_ISOLATION);
        titles.recycle();
    }

    /**
     * Rows are added in array order, and a row's position i is the key into its category's
     * content, app-state and interaction arrays. Those arrays must therefore have at least as many
     * entries as titles, in the same order.
     */
    private void setViewItems(LinearLayout layout, final TypedArray titles, final int tipType) {
        for (int i = 0; i < titles.length(); i++) {
            // Inflating with a null parent drops the XML root's layout params, so addView later
            // gives the row default LinearLayout params.
            LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_default, null);
            TextView tvText = (TextView) linearLayout.findViewById(R.id.text);
            // read now, the titles array may be recycled before an item is clicked
            final String title = titles.getString(i);
            tvText.setText(title);

            // Only the last row's divider is turned into a 3-pixel drop shadow that closes the
            // list; with four titles, only the row at index 3 gets it.
            if (i == titles.length() - 1) {
                View divider = linearLayout.findViewById(R.id.divider);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
                lp.height = 3;
                divider.setLayoutParams(lp);
                divider.setBackgroundResource(R.drawable.drop_shadow_bottom);
            }

            // An anonymous listener can only capture effectively final locals, so the loop counter
            // is copied here.
            final int index = i;

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TypedArray array = null;
                    TypedArray appstateArray = null;
                    TypedArray interactionArray = null;

                    // The arrays are obtained on each click rather than once per list, and they
                    // are released again at the end of onClick.
                    if (tipType == TYPE_LIGHTING) {
                        array = getResources().obtainTypedArray(R.array.tip_content_lighting);
                        appstateArray = getResources().obtainTypedArray(R.array.adms_state_tips_lighting);
                        interactionArray = getResources().obtainTypedArray(R.array.adms_interaction_tips_lighting);
                    }
                    if (tipType == TYPE_HEATING) {
                        array = getResources().obtainTypedArray(R.array.tip_content_heating);
                        appstateArray = getResources().obtainTypedArray(R.array.adms_state_tips_heating);
                        interactionArray = getResources().obtainTypedArray(R.array.adms_interaction_tips_heating);
                    }
                    if (tipType == TYPE_ISOLATION) {
                        array = getResources().obtainTypedArray(R.array.tip_content_isolation);
                        appstateArray = getResources().obtainTypedArray(R.array.adms_state_tips_isolation);
                        interactionArray = getResources().obtainTypedArray(R.array.adms_interaction_tips_isolation);
                    }

                    String encodedText = array.getString(index);

                    // Content that starts with "http" is treated as a link and opened by whatever
                    // app handles ACTION_VIEW. Any other content is sent to TextOnlyActivity as
                    // body text, together with the row title and the tip's app-state string.
                    if (!encodedText.startsWith("http")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("text", encodedText);
                        bundle.putString("title", title);
                        bundle.putString("appstate", appstateArray.getString(index));
                        Navigator.toActivity(SavingTipsActivity.this, TextOnlyActivity.class, bundle);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(encodedText));
                        startActivity(intent);
                    }

                    // This runs for both branches after navigation starts, reporting the tip's
                    // interaction name with the overview state as context.
                    TrackingHelper.trackLink(interactionArray.getString(index), getString(R.string.adms_state_saving_goal_tips_overview));
                    // All three arrays are recycled only after the last getString call, because
                    // reading a recycled TypedArray is not allowed.
                    array.recycle();
                    interactionArray.recycle();
                    appstateArray.recycle();
                }
            });
            layout.addView(linearLayout);
        }
    }
}
