/*
 * Runs the product selector of the landscape data panel. An image button and an arrow icon both
 * toggle a popup menu listing the products from ProductController; picking one updates the button
 * image and tells the listener. The isShown flag tracks whether the popup is open and also decides
 * which image set getProductButtonImage returns, so it is switched on briefly while the menu items
 * are built. Opening and closing animate the icon up or down, and the dismiss listener resets the
 * flag when the popup closes.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.app.Activity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.ProductController;
import com.eltetix.ivattenfall.model.core.Product;
import com.eltetix.ivattenfall.util.TrackingHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class LandscapeDataPanelSelectProductControl {
    private static final String TAG = "LandscapeDataPanelSelec";
    public Listener listener;
    private final Activity root;
    /**
     * True while the popup is open; getProductButtonImage reads it to choose between menu images
     * and white button icons.
     */
    private boolean isShown = false;
    private ImageButton button;
    private ImageView icon;
    private PopupMenu popup;

    LandscapeDataPanelSelectProductControl(Activity root, Listener l) {
        Log.d(TAG, "LandscapeDataPanelSelectProductControl");
        this.root = root;
        this.listener = l;

        button = this.root.findViewById(R.id.selectProductButton);
        icon = this.root.findViewById(R.id.selectButtonProductButtonIcon);

        // The popup field is assigned further down; this listener reads it only at click time,
        // after the constructor has finished.
        View.OnClickListener toggleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping first makes each tap alternate between show and dismiss. onDismiss
                // resets the flag, so a popup closed some other way opens again on the next tap.
                isShown = !isShown;
                if (isShown) {
                    popup.show();
                    icon.startAnimation(AnimationUtils.loadAnimation(root, R.anim.rotate_up));
                } else {
                    popup.dismiss();
                    icon.startAnimation(AnimationUtils.loadAnimation(root, R.anim.rotate_down));
                }
            }
        };

        icon.setOnClickListener(toggleClickListener);
        button.setOnClickListener(toggleClickListener);

        // isShown is still false here, so the button gets the white icon of the current product.
        button.setImageResource(getProductButtonImage(ProductController.getInstance().getProduct()));
        button.setBackgroundResource(0);


        popup = new PopupMenu(root, button, Gravity.BOTTOM);
        // Force the popup menu to show the item icons
        try {
            // Looks for the private mPopup field by name and calls its setForceShowIcon(true)
            // through reflection. If no such field exists nothing is called; any exception is
            // logged and tracked, and construction continues.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TrackingHelper.logException(e);
        }

        // Setting isShown only for this loop makes getProductButtonImage return the button images
        // as menu icons. It is reset afterwards so the main button keeps using the white icons.
        isShown = true;
        for (Product product : ProductController.getInstance().getProductsOnly()) {
            // Each item id is the product id, which onMenuItemClick turns back into a Product with
            // Product.getById.
            popup.getMenu().add(0, product.getId(), 0, product.getStringId()).setIcon(getProductButtonImage(product));
        }
        isShown = false;

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                isShown = false;
                Product product = Product.getById(item.getItemId());
                button.setImageResource(getProductButtonImage(product));
                button.setBackgroundResource(0);
                icon.startAnimation(AnimationUtils.loadAnimation(root, R.anim.rotate_down));

                listener.onChange(product);
                // Returning false reports the click as not consumed.
                return false;
            }
        });


        // Animates the arrow back down and clears isShown whenever the popup closes.
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                isShown = false;
                button.setBackgroundResource(0);
                icon.startAnimation(AnimationUtils.loadAnimation(root, R.anim.rotate_down));
            }
        });
    }

    /**
     * Maps a product to a drawable: the button images while isShown is true, and the white icon
     * images otherwise. ELECTRICITY and DELIVERY share one image, null falls back to the
     * electricity image, and a product outside the listed cases gives 0.
     */
    private int getProductButtonImage(Product product) {
        Log.d(TAG, isShown + "getProductButtonImage " + product);
        int temp = 0;
        if (isShown) {
            if (product != null) {
                switch (product) {
                    case ELECTRICITY:
                    case DELIVERY:
                        temp = R.drawable.electricity_button;
                        break;
                    case HEAT:
                        temp = R.drawable.heat_button;
                        break;
                    case GAS:
                        temp = R.drawable.gas_button;
                        break;
                    case WATER:
                        temp = R.drawable.water_button;
                        break;
                }
            } else {
                temp = R.drawable.electricity_button;
            }

        } else {

            if (product != null) {
                switch (product) {
                    case GAS:
                        temp = R.drawable.icon_gas_white;
                        break;
                    case ELECTRICITY:
                    case DELIVERY:
                        temp = R.drawable.icon_electricity_white;
                        break;
                    case HEAT:
                        temp = R.drawable.icon_heat_white;
                        break;
                    case WATER:
                        temp = R.drawable.icon_water_white;
                        break;
                }
            } else {
                temp = R.drawable.icon_electricity_white;
            }
        }
        return temp;
    }

    public interface Listener {
        void onChange(Product newProduct);
    }
}
