/*
 * Builds one ViewPager page per CustomPagerEnum constant, inflating that constant's layout in
 * position order. The flag given at construction switches each page's title and description
 * between two string sets. The description's portal address is then underlined and coloured, and
 * every clickable view found is wired to the single shared click listener. Each page view is also
 * its own key: instantiateItem returns it, isViewFromObject compares by identity, and destroyItem
 * removes it.
 */
package com.eltetix.ivattenfall.MVP.activities.dashboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;

public class CustomPagerAdapter extends PagerAdapter {

    private final View.OnClickListener mClickListener;
    private Context mContext;
    private boolean mLoginPage;

    public CustomPagerAdapter(Context context, boolean isLoginPage, View.OnClickListener clickListener) {
        super();
        mContext = context;
        mClickListener = clickListener;
        mLoginPage = isLoginPage;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Position indexes the enum's declaration order, so position 0 is FIRST; getCount keeps
        // positions within the enum's size.
        CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
        // Inflated with attachToRoot false and added by hand, so the container's layout params
        // apply without attaching the view twice.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(customPagerEnum.getLayoutResId(), collection, false);
        collection.addView(layout);

        // This looks up the same id as settingsTextView below, so the description text itself also
        // receives the click listener.
        TextView furtherInfoOne = (TextView) layout.findViewById(R.id.descContentPageOne);
        View furtherInfoTwo = layout.findViewById(R.id.moreAboutNinaButton);
        View closeIcon = layout.findViewById(R.id.closeIconWhite);
        View downloadBookletButton = layout.findViewById(R.id.downloadNinaButton);
        View continueButton = layout.findViewById(R.id.continueNinaButton);
        TextView settingsTextView = (TextView) layout.findViewById(R.id.descContentPageOne);
        TextView title = (TextView) layout.findViewById(R.id.title);

        // closeIcon is used here without a null check, so every page layout must contain
        // closeIconWhite.
        if (mLoginPage) {
            closeIcon.setVisibility(View.GONE);
            if (settingsTextView != null) {
                settingsTextView.setText(R.string.decom_page_one_content_login);
            }
            if (title != null) {
                title.setText(R.string.decom_page_one_title_login);
            }
        } else {
            closeIcon.setVisibility(View.VISIBLE);
            if (settingsTextView != null) {
                settingsTextView.setText(R.string.decom_page_one_content);
            }
            if (title != null) {
                title.setText(R.string.decom_page_one_title);
            }
        }

        if (settingsTextView != null) {
            String text = settingsTextView.getText().toString();
            String startingText = "www.portal.example";

            int startPos = text.split(startingText)[0].length();
            int endPos = startPos + startingText.length();

            SpannableString spanString = new SpannableString(text);
            spanString.setSpan(new UnderlineSpan(), startPos, endPos, 0);
            spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_font)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            settingsTextView.setText(spanString);
        }

        if (furtherInfoOne != null) {
            furtherInfoOne.setOnClickListener(mClickListener);
        }

        if (furtherInfoTwo != null) {
            furtherInfoTwo.setOnClickListener(mClickListener);
        }

        if (continueButton != null) {
            continueButton.setOnClickListener(mClickListener);
        }

        if (closeIcon != null) {
            closeIcon.setOnClickListener(mClickListener);
        }

        if (downloadBookletButton != null) {
            downloadBookletButton.setOnClickListener(mClickListener);
        }

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Page count follows the enum, so adding a constant adds a page.
        return CustomPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

}
