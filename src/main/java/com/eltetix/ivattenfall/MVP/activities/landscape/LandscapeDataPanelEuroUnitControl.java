/*
 * Toggle button between euro and physical-unit display, with its icon chosen from the euro state
 * and the product. A click flips isEuro, redraws the icon and notifies the listener; forceToUnit
 * and freeToEuroOrUnit let the interval logic lock or unlock it.
 */
package com.eltetix.ivattenfall.MVP.activities.landscape;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.model.core.Product;

class LandscapeDataPanelEuroUnitControl {
    /**
     * Replaced by the constructor argument; the icon switch throws NullPointerException if it is
     * null while not in euro mode.
     */
    private Product product = Product.ELECTRICITY;
    public Listener listener;
    private final Activity root;
    private ImageView button;
    private boolean isEuro = false;

    public interface Listener {
        void onChange (boolean isEuro);
    }

    LandscapeDataPanelEuroUnitControl(Activity root, Product product, Listener listener) {
        this.root = root;
        this.listener = listener;
        this.product = product;

        button = (ImageView) root.findViewById(R.id.euroUnitButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEuro = !isEuro;
                updateIcon();
                LandscapeDataPanelEuroUnitControl.this.listener.onChange(isEuro);
            }
        });

        updateIcon();
    }

    private void updateIcon() {
        if (isEuro) {
            button.setImageResource(R.drawable.icon_euro_white);
        } else {
            switch (product) {
                case ELECTRICITY:
                case DELIVERY:
                    button.setImageResource(R.drawable.icon_kwh);
                    break;
                case GAS:
                case WATER:
                    button.setImageResource(R.drawable.icon_m3);
                    break;
                case HEAT:
                    button.setImageResource(R.drawable.icon_gj);
                    break;
                // Products without a case keep whatever icon was set before.
                default:
                    break;
            }
        }
    }

    /**
     * Only re-enables the button; the current euro state is left as it is.
     */
    public void freeToEuroOrUnit() {
        button.setEnabled(true);
        button.animate().alpha(1f).start();
    }

    /**
     * Disables and dims the button and resets it to units without calling the listener, so the
     * caller must update the fields itself.
     */
    public void forceToUnit() {
        button.setEnabled(false);
        button.animate().alpha(.5f).start();
        isEuro = false;
        updateIcon();
    }

    public void setProduct(Product product) {
        this.product = product;
        updateIcon();
    }

    public boolean getIsEuro() {
        return isEuro;
    }
}
