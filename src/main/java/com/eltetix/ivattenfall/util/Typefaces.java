package com.eltetix.ivattenfall.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's six faces, loaded once from assets/fonts. SplashActivity loads them through
 * setTypeFaces, and the three-argument setTypefaces loads them when that has not happened yet.
 */
public class Typefaces {

    public static Typeface RobotoLight;
    public static Typeface RobotoRegular;
    public static Typeface RobotoMedium;
    public static Typeface RobotoBold;
    public static Typeface GothamMedium;
    public static Typeface GothamBold;

    /**
     * Loads the faces from the assets; does nothing when they are already loaded.
     */
    public static void setTypeFaces(Context context) {
        if (RobotoLight != null) {
            return;
        }
        RobotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        RobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        RobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
        RobotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        GothamMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Medium.ttf");
        GothamBold = Typeface.createFromAsset(context.getAssets(), "fonts/Gotham-Bold.ttf");
    }

    /**
     * Applies the face to every TextView (buttons and edit fields included) below the root.
     */
    public static void setTypefaces(ViewGroup root, Typeface typeface) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setTypefaces((ViewGroup) child, typeface);
            }
        }
    }

    /**
     * Same as setTypefaces(root, typeface), loading the faces with the given context first if
     * that has not happened yet.
     */
    public static void setTypefaces(ViewGroup root, Typeface typeface, Context context) {
        setTypeFaces(context);
        setTypefaces(root, typeface);
    }
}
