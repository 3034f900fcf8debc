/*
 * Draws a portrait dashboard card with two vertical bars and two digit-by-digit counters, and
 * animates them from values held by a PortraitViewConfigurator. init must be called first to
 * create that configurator. onCreateView then inflates the layout, binds the views, applies the
 * unit or euro labels and lets a subclass set its titles through initializeSpecificPart.
 * doAnimation runs on first layout, through showNextAnimation, or when the card is tapped. It
 * grows both bars from the bottom, starts two Runnables that count each counter up from half its
 * value, and, for the two comparison subclasses, flashes a top bar and marker lines. Tapping also
 * flips the euro/unit choice kept in GraphController.
 */
package com.eltetix.ivattenfall.MVP.activities.dashboard.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.landscape.GraphType;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.GraphController;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.FormValidator;
import com.eltetix.ivattenfall.util.Typefaces;
import com.eltetix.ivattenfall.view.config.PortraitViewConfigurator;

import java.util.Locale;

/**
 * Subclasses supply their titles by overriding initializeSpecificPart; the base class also checks
 * the concrete type in a few places to pick colours and to decide whether the comparison top bar
 * is drawn.
 */
public abstract class DashboardPortraitFragment extends Fragment {
    public static final int BAR_START_OFFSET_TIME_LEFT = 50;    //The longer this is, the later the bar starts. Should not be less than counter start, but only more
    public static final int BAR_START_OFFSET_TIME_RIGHT = 150;    //The longer this is, the later the bar starts. Should not be less than counter start, but only more
    public static final int BAR_ANIMATION_TIME = 800;
    /**
     * Tick interval in milliseconds between counter updates.
     */
    private static final int COUNTER_INCREMENT_STEP = 20;
    /**
     * Time in milliseconds the counter takes to climb from half to the full value; with 20 ms
     * ticks each step is total/150, e.g. a target of 300 climbs from 150 in steps of 2 over 75
     * ticks.
     */
    private static final int COUNTER_ANIMATION_TIME = 1500;
    private static final String TAG = "DashboardPortraitFragme";
    //Animation that shows the bottom part of the bar
    protected View barBottomLeft;
    protected View barBottomRight;
    protected TextView barTitleRight;
    protected TextView barTitleLeft;
    protected View lineLeft;
    protected View lineRight;
    protected View barTopRight;
    protected TextView barTitleMiddle;
    protected ViewGroup layoutBars;
    protected TextView textSideLeft;
    protected TextView textSideRight;
    /**
     * Created by init and read by every animation step; onCreateView skips all view binding while
     * it or its product is null.
     */
    public PortraitViewConfigurator config;
    /**
     * When true, onCreateView starts the animation itself once the view has first been laid out,
     * then clears the flag so it runs only once.
     */
    public boolean waitForCreation = false;
    /**
     * Rows holding each side's counter and unit/euro labels; updateEuroUnitFields reorders their
     * children.
     */
    private ViewGroup layoutInfoLeft;
    private ViewGroup layoutInfoRight;
    private TextView textUnitLeft;
    private TextView textUnitRight;
    private LinearLayout layoutCounterLeft;
    private LinearLayout layoutCounterRight;
    /**
     * Value currently shown on the left counter; set to half the target when an animation starts,
     * raised by incrementLeftRunnable, and forced to the target by the bar's end listener and by
     * the tap handler.
     */
    private float mDisplayedAmountLeft;
    private float mDisplayedAmountRight;
    private TextView textEuroLeft;
    private TextView textEuroRight;
    private Animation fadeAnimLeft;
    private Animation fadeAnimRight;
    /**
     * Pixel top of the left bottom bar, measured by startComparisonBarAnimation; 0 means it has
     * not been measured yet.
     */
    private int barheight = 0;
    /**
     * Each run raises the left counter by one step and re-posts itself every 20 ms until the
     * target is reached, then clamps to the exact target so float accumulation never shows a value
     * past it. Posting on layoutCounterLeft lets removeCallbacks on that same view cancel a
     * pending tick.
     */
    private Runnable incrementLeftRunnable = new Runnable() {
        @Override
        public void run() {
            mDisplayedAmountLeft += getCounterAnimationStep(config.getLeftValue());
            if (mDisplayedAmountLeft < config.getLeftValue()) {
                layoutCounterLeft.postDelayed(this, COUNTER_INCREMENT_STEP);
            } else {
                mDisplayedAmountLeft = config.getLeftValue();
            }
            setLeftCounter(mDisplayedAmountLeft);
            layoutCounterLeft.postInvalidate();
        }
    };
    /**
     * Same counting loop as the left Runnable, driven by the right value and layoutCounterRight.
     */
    private Runnable incrementRightRunnable = new Runnable() {
        @Override
        public void run() {
            mDisplayedAmountRight += getCounterAnimationStep(config.getRightValue());
            if (mDisplayedAmountRight < config.getRightValue()) {
                layoutCounterRight.postDelayed(this, COUNTER_INCREMENT_STEP);
            } else {
                mDisplayedAmountRight = config.getRightValue();
            }
            setRightCounter(mDisplayedAmountRight);
            layoutCounterRight.postInvalidate();
        }
    };

    /**
     * Must run before the view is created, since onCreateView needs the configurator; returns this
     * so it can be chained after construction.
     */
    public DashboardPortraitFragment init(Activity activity, Product product, GraphType graphType) {
        config = new PortraitViewConfigurator(activity, product, graphType);
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_item, container, false);
        Log.d(TAG, "79.onCreateView: view" + rootView);
        // Without a configurator the bare layout is returned and no view fields are bound.
        if (config == null || config.product == null) {
            return rootView;
        }
        // Each info block fades in with the same start offset as its bar: 50 ms on the left, 150
        // ms on the right.
        fadeAnimLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_dashboard);
        fadeAnimLeft.setStartOffset(BAR_START_OFFSET_TIME_LEFT);
        fadeAnimRight = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_dashboard);
        fadeAnimRight.setStartOffset(BAR_START_OFFSET_TIME_RIGHT);
        Typefaces.setTypefaces((ViewGroup) rootView, Typefaces.GothamMedium);
        // Get layouts
        layoutInfoLeft = (ViewGroup) rootView.findViewById(R.id.layout_info_left);
        layoutInfoRight = (ViewGroup) rootView.findViewById(R.id.layout_info_right);

        // Get unit textviews
        textUnitLeft = (TextView) rootView.findViewById(R.id.text_unit_left);
        textUnitRight = (TextView) rootView.findViewById(R.id.text_unit_right);
        textEuroLeft = (TextView) rootView.findViewById(R.id.text_euro_left);
        textEuroRight = (TextView) rootView.findViewById(R.id.text_euro_right);

        // Only needs the unit, euro and info views, all of which are bound just above.
        updateEuroUnitFields();
        // Tapping flips euro/unit mode and clears the digit views and any pending ticks, so the
        // counters rebuild with the new character count; it then replays the bar animation.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //invert choice
                boolean showEuro = !GraphController.getInstance().showingEuro();
                GraphController.getInstance().saveIsShowingEuro(getActivity(), showEuro);
                layoutCounterLeft.removeAllViews();
                layoutCounterRight.removeAllViews();
                layoutCounterLeft.removeCallbacks(incrementLeftRunnable);
                layoutCounterRight.removeCallbacks(incrementRightRunnable);
                doAnimation();
                // Overrides the half-value start that doAnimation just set, so the counters jump
                // to their final values; the ticks posted 50 ms later find the target already
                // reached and only clamp.
                mDisplayedAmountLeft = config.getLeftValue();
                mDisplayedAmountRight = config.getRightValue();
                setLeftCounter(config.getLeftValue());
                setRightCounter(config.getRightValue());
            }
        });

        textEuroLeft.setText(getString(R.string.euro_capitals));
        textEuroRight.setText(getString(R.string.euro_capitals));
        // The unit label depends on the product; products outside these cases keep the layout's
        // own text.
        switch (config.product) {
            case ELECTRICITY:
            case DELIVERY:
                textUnitLeft.setText(getString(R.string.kwh));
                textUnitRight.setText(getString(R.string.kwh));
                break;
            case GAS:
            case WATER:
                textUnitLeft.setText(getString(R.string.m3).toUpperCase(Locale.getDefault()));
                textUnitRight.setText(getString(R.string.m3).toUpperCase(Locale.getDefault()));
                break;
            case HEAT:
                textUnitLeft.setText(getString(R.string.kj).toUpperCase(Locale.getDefault()));
                textUnitRight.setText(getString(R.string.kj).toUpperCase(Locale.getDefault()));
                break;
            default:
                break;
        }
        layoutCounterLeft = (LinearLayout) rootView.findViewById(R.id.layout_counter_left);
        layoutCounterRight = (LinearLayout) rootView.findViewById(R.id.layout_counter_right);

        View barsLeft = rootView.findViewById(R.id.bars_left);
        barBottomLeft = barsLeft.findViewById(R.id.bar_bottom);//registered to variable to call for changing background
        lineLeft = barsLeft.findViewById(R.id.line);
        View barsRight = rootView.findViewById(R.id.bars_right);
        barBottomRight = barsRight.findViewById(R.id.bar_bottom);//registered to variable to call for changing background
        barTopRight = barsRight.findViewById(R.id.bar_top);//registered to variable to call for changing background
        lineRight = barsRight.findViewById(R.id.line);
        barTitleLeft = (TextView) rootView.findViewById(R.id.bar_title_left);
        barTitleRight = (TextView) rootView.findViewById(R.id.bar_title_right);
        textSideLeft = (TextView) rootView.findViewById(R.id.side_text_left);
        textSideRight = (TextView) rootView.findViewById(R.id.side_text_right);
        barTitleMiddle = (TextView) rootView.findViewById(R.id.bar_title_middle);
        layoutBars = (ViewGroup) rootView.findViewById(R.id.layout_bar_titles);

        barTitleLeft.setTypeface(Typefaces.GothamBold);
        barTitleRight.setTypeface(Typefaces.GothamBold);
        textSideLeft.setTypeface(Typefaces.GothamBold);
        textSideRight.setTypeface(Typefaces.GothamBold);
        barTitleMiddle.setTypeface(Typefaces.GothamBold);
        // The subclass hook runs after every shared view is bound, so overrides may use the
        // protected fields.
        initializeSpecificPart();
        updateEuroUnitFields();

        // Animating on the first global layout waits until the bars have real sizes, which
        // startComparisonBarAnimation reads through getTop; the listener removes itself so it
        // fires once.
        if (waitForCreation) {
            waitForCreation = false;
            Log.d(TAG, "onCreateView: marlo 0");
            final View layoutRoot = rootView;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    doAnimation();
                }
            });
        }

        return rootView;
    }

    /**
     * Marks the active mode's labels as enabled and colours them with the accent colour (purple
     * left, dark blue right), greys the others, then moves the inactive label to the end of each
     * info layout so the active one comes first.
     */
    private void updateEuroUnitFields() {
        boolean euro = GraphController.getInstance().showingEuro();

        textUnitLeft.setEnabled(!euro);
        textUnitRight.setEnabled(!euro);
        textEuroLeft.setEnabled(euro);
        textEuroRight.setEnabled(euro);
        int colorEnabled = getResources().getColor(R.color.nuon_purple);
        int colorEnabledRight = getResources().getColor(R.color.bar_dark_blue);
        int colorDisabled = getResources().getColor(R.color.grey_text);
        textUnitLeft.setTextColor(euro ? colorDisabled : colorEnabled);
        textEuroLeft.setTextColor(!euro ? colorDisabled : colorEnabled);
        textUnitRight.setTextColor(euro ? colorDisabled : colorEnabledRight);
        textEuroRight.setTextColor(!euro ? colorDisabled : colorEnabledRight);

        if (euro) {
            //move unit field to the end of the info layout
            layoutInfoLeft.removeView(textUnitLeft);
            layoutInfoRight.removeView(textUnitRight);
            layoutInfoLeft.addView(textUnitLeft);
            layoutInfoRight.addView(textUnitRight);
        } else {
            //move euro field to the end of the info layout
            layoutInfoLeft.removeView(textEuroLeft);
            layoutInfoRight.removeView(textEuroRight);
            layoutInfoLeft.addView(textEuroLeft);
            layoutInfoRight.addView(textEuroRight);
        }
    }

    /**
     * @param hh e.g. 23
     * @return e.g. '23-'24
     */
    protected String getBarLabel(int hh) {
        // Keeps the last two digits, which is hh % 100 for non-negative input; e.g. 2023 gives 23
        // and the label '23-'24.
        int hhRelative = hh - (100 * (hh / 100));
        return "'" + hhRelative + "-" + "\'" + (hhRelative + 1);

    }

    /**
     * Empty by default; subclasses set their titles and side texts here.
     */
    protected void initializeSpecificPart() {
        // override, but nothing to do
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        //stop pending counter updates
        if (layoutCounterLeft != null) {
            layoutCounterLeft.removeCallbacks(incrementLeftRunnable);
        }
        if (layoutCounterRight != null) {
            layoutCounterRight.removeCallbacks(incrementRightRunnable);
        }
    }

    /**
     * Replays the animation from scratch. Digit views are cleared first because setLeftCounter and
     * setRightCounter only ever add views, so a shorter value would otherwise leave stale digits.
     */
    public void showNextAnimation() {
        Log.d(TAG, "showNextAnimation: marlo 4");

        layoutCounterLeft.removeAllViews();
        layoutCounterRight.removeAllViews();
        layoutCounterLeft.removeCallbacks(incrementLeftRunnable);
        layoutCounterRight.removeCallbacks(incrementRightRunnable);

        doAnimation();

    }

    /**
     * Resets both counters to half their values and hides and collapses the top comparison bar. It
     * then grows each bottom bar from 0 to its share of the larger value, pivoting on the bar's
     * bottom edge; the left bar starts at 50 ms and the right at 150 ms, each running 800 ms. For
     * left 200 and right 400, the left bar ends at scale 0.5 and the right at 1.0.
     */
    private void doAnimation() {
        Log.d(TAG, "doAnimation: marlo 3");
        updateEuroUnitFields();
        // This request the layout params to change the layoutparams of the bottom bar
        // We do this to make sure the bottom part of the bar, start at the bottom of the 'gray' bar, independent of the top part
        config.updateBottomImage();

        //start animation of counters
        mDisplayedAmountLeft = config.getLeftValue() / 2.0f;
        mDisplayedAmountRight = config.getRightValue() / 2.0f;
        setLeftCounter(mDisplayedAmountLeft);
        setRightCounter(mDisplayedAmountRight);

        // The top bar stays hidden at zero height until startComparisonBarAnimation sizes and
        // shows it.
        barTopRight.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barTopRight.getLayoutParams();
        layoutParams.height = 0;
        barTopRight.setLayoutParams(layoutParams);

        //start incrementing after 50ms
        layoutCounterLeft.postDelayed(incrementLeftRunnable, 50);

        layoutParams = (RelativeLayout.LayoutParams) barBottomLeft.getLayoutParams();
        // The height goes back to WRAP_CONTENT so the scale animation acts on the bar's natural
        // height.
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        barBottomLeft.setLayoutParams(layoutParams);
        barBottomLeft.setBackgroundResource(getBarBackgroundResource(true));

        // Fraction of the taller bar; setFillAfter keeps the bar at that size once the animation
        // ends.
        float scaleY = getScaleValue(Math.max(config.getRightValue(), config.getLeftValue()), config.getLeftValue());

        ScaleAnimation startAnimationLeft = new ScaleAnimation(1.0f, 1.0f, 0.0f, scaleY, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        startAnimationLeft.setStartOffset(BAR_START_OFFSET_TIME_LEFT);
        startAnimationLeft.setDuration(BAR_ANIMATION_TIME);
        startAnimationLeft.setInterpolator(new DecelerateInterpolator());
        startAnimationLeft.setFillAfter(true);
        startAnimationLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //show the end value on the counter after animation is done
                mDisplayedAmountLeft = config.getLeftValue();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        barBottomLeft.startAnimation(startAnimationLeft);

        //start incrementing after 50ms
        layoutCounterRight.postDelayed(incrementRightRunnable, 50);

        layoutParams = (RelativeLayout.LayoutParams) barBottomRight.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        barBottomRight.setLayoutParams(layoutParams);
        barBottomRight.setBackgroundResource(getBarBackgroundResource(false));

        scaleY = getScaleValue(Math.max(config.getRightValue(), config.getLeftValue()), config.getRightValue());

        ScaleAnimation startAnimationRight = new ScaleAnimation(1.0f, 1.0f, 0.0f, scaleY, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        startAnimationRight.setStartOffset(BAR_START_OFFSET_TIME_RIGHT);
        startAnimationRight.setDuration(BAR_ANIMATION_TIME);
        startAnimationRight.setInterpolator(new DecelerateInterpolator());
        startAnimationRight.setFillAfter(true);
        startAnimationRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //show the end value on the counter after animation is done
                mDisplayedAmountRight = config.getRightValue();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The info fades and the right bar start together here; the left bar was already started
        // above.
        layoutInfoRight.startAnimation(fadeAnimRight);
        layoutInfoLeft.startAnimation(fadeAnimLeft);
        barBottomRight.startAnimation(startAnimationRight);

        // Runs after both bars are started; it only acts for the comparison subclasses.
        startComparisonBarAnimation();
    }

    /**
     * Only UsageCompare and SimilarHouseholds get this effect. The right top bar is sized to the
     * gap between the smaller value and the taller bar. It is orange when left is below right and
     * green otherwise. It appears 1700 ms in (800 + 150 + 750), just after the right bar settles,
     * through a 10 ms scale pinned to its top edge.
     */
    public void startComparisonBarAnimation() {
        if (this instanceof DashboardPortraitUsageCompare || this instanceof DashboardPortraitSimilarHouseholds) {
            //animate top bars of comparison
            if (barheight == 0) {
                // Cached on the first call where the bottom bar has a non-zero top; later calls
                // reuse that value.
                barheight = barBottomLeft.getTop();
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barTopRight.getLayoutParams();
            ScaleAnimation topBarAnimation;
            float animatePosition;
            if (config.getLeftValue() < config.getRightValue()) {
                barTopRight.setBackgroundResource(R.color.orange_bg);
                // The gap fraction is 1 minus the smaller value's share; e.g. left 200, right 400
                // gives 1 - 0.5 = 0.5, and with barheight 300 the top bar is 150 px tall.
                animatePosition = 1.0f - (getScaleValue(Math.max(config.getRightValue(), config.getLeftValue()), config.getLeftValue()));
                topBarAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, animatePosition, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

                animatePosition = 1.0f - (getScaleValue(Math.max(config.getRightValue(), config.getLeftValue()), config.getLeftValue()));
                // Never less than 1 px, so with equal values (fraction 0) the bar stays one pixel
                // tall; the pixel value is reused below as the marker lines' top margin.
                animatePosition = Math.max(barheight * animatePosition, 1.0f);
                layoutParams.height = (int) (animatePosition);
                barTopRight.setLayoutParams(layoutParams);
            } else {
                // Green when left is at or above right; the gap is then measured from the right
                // value.
                barTopRight.setBackgroundResource(R.color.green_text);
                animatePosition = 1.0f - (getScaleValue(Math.max(config.getRightValue(), config.getLeftValue()), config.getRightValue()));
                topBarAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, animatePosition, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

                animatePosition = 1.0f - (getScaleValue(Math.max(config.getRightValue(), config.getLeftValue()), config.getRightValue()));
                animatePosition = Math.max(barheight * animatePosition, 1.0f);
                layoutParams.height = (int) (animatePosition);
                barTopRight.setLayoutParams(layoutParams);
            }

            barTopRight.invalidate();
            topBarAnimation.setStartOffset(BAR_ANIMATION_TIME + BAR_START_OFFSET_TIME_RIGHT + 750);   //after drawing of the bar, blink to show it briefly
            topBarAnimation.setDuration(10);
            topBarAnimation.setFillAfter(true);
            barTopRight.startAnimation(topBarAnimation);
            barTopRight.setVisibility(View.VISIBLE);

            // After the brief scale, the bar blinks: five 50 ms fades between opaque and
            // transparent, reversing each time, starting 300 ms after the scale ends.
            topBarAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation anim = new AlphaAnimation(1.0f, 0f);
                    anim.setDuration(50);
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(4);
                    anim.setStartOffset(300);
                    anim.setRepeatMode(Animation.REVERSE);
                    barTopRight.startAnimation(anim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Both marker lines fade in at 950 ms, as the right bar finishes, at the same pixel
            // offset as the top bar's bottom edge.
            AlphaAnimation animLine = (AlphaAnimation) AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            animLine.setStartOffset(BAR_ANIMATION_TIME + BAR_START_OFFSET_TIME_RIGHT);   //show line while changing background
            layoutParams = (RelativeLayout.LayoutParams) lineLeft.getLayoutParams();
            layoutParams.topMargin = (int) (animatePosition);
            // On all but low-density screens the line is lifted a further 2 px.
            if (getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_LOW)
                layoutParams.topMargin -= 2;
            lineLeft.setLayoutParams(layoutParams);
            lineLeft.startAnimation(animLine);
            lineLeft.setVisibility(View.VISIBLE);

            layoutParams = (RelativeLayout.LayoutParams) lineRight.getLayoutParams();
            layoutParams.topMargin = (int) (animatePosition);
            if (getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_LOW)
                layoutParams.topMargin -= 2;
            lineRight.setLayoutParams(layoutParams);
            lineRight.startAnimation(animLine);
            lineRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The left bar is green for the delivery subclass and purple otherwise; the right bar is
     * always blue.
     */
    private int getBarBackgroundResource(boolean left) {
        if (left) {
            if (this instanceof DashboardPortraitElectricityDelivery) {
                return R.drawable.rect_green;
            } else {
                return R.drawable.rect_purple;
            }
        } else {
            return R.drawable.rect_blue;
        }
    }

    /**
     * Renders one TextView per character from FormValidator.getCharacters. While the layout has
     * fewer children than characters, each pass adds one view and calls itself again. By the time
     * the outer loop continues, every child exists and the else branch writes the characters by
     * index. Surplus children are never removed here, which is why callers clear the layout before
     * a new run.
     */
    public void setLeftCounter(float amount) {
        char[] characters = FormValidator.getCharacters(amount,GraphController.getInstance().showingEuro());
        TextView textView;
        for (int i = 0; i < characters.length; i++) {
            if (layoutCounterLeft.getChildCount() < characters.length) {
                textView = getCounterTextview(String.valueOf(characters[i]));
                layoutCounterLeft.addView(textView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.counter_margin_right);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.counter_margin_left);
                textView.setLayoutParams(layoutParams);
                setLeftCounter(amount);     //repeat until layoutCounterLeft has right number of childs
            } else {
                textView = (TextView) layoutCounterLeft.getChildAt(i);
                textView.setText(String.valueOf(characters[i]));
            }
            // Delivery digits are green; other left counters keep the colour from the inflated
            // layout.
            if (this instanceof DashboardPortraitElectricityDelivery) {
                textView.setTextColor(getResources().getColor(R.color.green_text));
            }
        }
    }

    /**
     * Same build-and-fill logic as setLeftCounter, but every right digit is set to the blue font
     * colour.
     */
    public void setRightCounter(float amount) {
        char[] characters = FormValidator.getCharacters(amount, GraphController.getInstance().showingEuro());
        TextView textView;
        for (int i = 0; i < characters.length; i++) {
            if (layoutCounterRight.getChildCount() < characters.length) {
                textView = getCounterTextview(String.valueOf(characters[i]));
                layoutCounterRight.addView(textView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.counter_margin_right);
                layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.counter_margin_left);
                textView.setLayoutParams(layoutParams);
                setRightCounter(amount);     //repeat until layoutCounterRight has right number of childs
            } else {
                textView = (TextView) layoutCounterRight.getChildAt(i);
                textView.setText(String.valueOf(characters[i]));
            }
            textView.setTextColor(getResources().getColor(R.color.blue_font));
        }
    }

    /**
     * Inflated without a parent, so the LinearLayout params the callers cast to are assigned when
     * the view is added to the counter layout.
     */
    private TextView getCounterTextview(String text) {
        TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.counter_single_number_textview, null);
        textView.setTypeface(Typefaces.GothamMedium);
        textView.setText(text);

        //enforce maximum size of the square it is presented in to prevent huge squared character display
        textView.setWidth((int) (28.0f * getActivity().getResources().getDisplayMetrics().density));
        return textView;
    }

    /**
     * Half the target spread over 1500 ms in 20 ms ticks, i.e. total / 150 per tick; 300 gives 2
     * per tick, so the climb from 150 takes 75 ticks.
     */
    private float getCounterAnimationStep(float total) {
        float halfAmount = total / 2.0f;
        return (halfAmount / (float) COUNTER_ANIMATION_TIME * (float) COUNTER_INCREMENT_STEP);
    }

    /**
     * Share of value in max; callers always pass the larger of both values as max, so the result
     * is at most 1 for non-negative values.
     */
    private float getScaleValue(float max, float value) {
        return value / max;
    }
}
