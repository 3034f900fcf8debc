/*
 * Base for screens with a toolbar and an optional left navigation drawer. Subclasses call one of
 * the initToolbar variants after setting their layout and, for a drawer, then call initDrawer,
 * which uses the stored toolbar to build the drawer toggle. mDrawer and drawerToggle stay null on
 * screens that never call initDrawer, and onPostCreate, onOptionsItemSelected and onBackPressed
 * all branch on that. Drawer entries navigate through Navigator and report a link to
 * TrackingHelper. The logout entry shows a confirmation dialog, and onLogout then clears the task
 * and opens the login screen. Helpers also refresh the toolbar message badge and start the chat
 * screen.
 */
package com.eltetix.ivattenfall.MVP.activities.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetix.ivattenfall.MVP.activities.about.AboutActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountActivity;
import com.eltetix.ivattenfall.MVP.activities.contact.ClientServiceActivity;
import com.eltetix.ivattenfall.MVP.activities.contract.ContractActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.invoice.InvoiceActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.loyalty.LoyaltyActivity;
import com.eltetix.ivattenfall.MVP.activities.message.MessageActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.SettingsActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.MessageController;
import com.eltetix.ivattenfall.controller.SavingGoalController;
import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.view.DialogToolkit;
import com.eltetix.ivattenfall.view.DialogToolkitCallback;

public class BaseToolBarActivity extends CoreActivity {

    // Navigation drawer properties
    protected DrawerLayout mDrawer;
    /**
     * Set by every initToolbar variant and needed by initDrawer for the toggle, so initToolbar
     * must run before initDrawer.
     */
    private Toolbar toolbar;
    /**
     * Created only in initDrawer, so null means the screen has no drawer toggle.
     */
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private ListView mDrawerList;
    private NavigationView nvDrawer;

    // Init
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying EXIT set to true makes this activity finish right away. The return
        // leaves only this method, so a subclass's own onCreate code after its super call still
        // runs.
        if(getIntent().getBooleanExtra("EXIT", false)){
            finish();
            return;
        }
    }

    // Override methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toggle exists only after initDrawer. Syncing it here makes the drawer icon match the
        // drawer's current open or closed state.
        if(drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first claim on a menu item. Only when it declines does the
        // home arrow fall through to finishing.
        if(drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) { //toggle slide menu
            return true;
        }
        // The home arrow acts as back, finishing with a slide-to-the-right exit animation.
        if(item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right); //animation slide from right
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Toolbar methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void initToolbar(String title) {
        // All three variants look up the toolbar, install it as the support action bar and set the
        // dashboard back arrow as the home indicator. They differ only in the title and in whether
        // the toolbar icon is shown. A view with id toolbar must exist in the current layout, so
        // this must run after setContentView.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.dashboard_back);
    }

    /**
     * Same as the string variant, but the title comes from a resource id.
     */
    protected void initToolbar(int title_id) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.toolbar_icon).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title_id);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.dashboard_back);
    }

    /**
     * Variant without a title: the toolbar icon is shown instead and the title is set empty.
     */
    protected void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.toolbar_icon).setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.dashboard_back);
    }

    // Navigation drawer methods
    /////////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void initDrawer() {
        // The toggle is built with the toolbar stored by initToolbar and registered as a drawer
        // listener. syncState draws the drawer icon in its current state straight away.
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nvDrawer = (NavigationView) findViewById(R.id.nvView);
        setupDrawerContent(nvDrawer);
        setupDrawerMenuItems(nvDrawer);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    private void setupDrawerContent(NavigationView navigationView) {
        // Every selection is reported as handled and passed on to selectDrawerItem.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                selectDrawerItem(menuItem);
                return true;
            }
        });
    }

    private void setupDrawerMenuItems(NavigationView navigationView) {
        // Each item and group used here must have an action view containing the matching text view
        // id, or the lookup throws NullPointerException.
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_general));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_meter_readings));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_saving_goal));
        setupMenuGroup(navigationView.getMenu().findItem(R.id.nav_group_personal));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_invoices));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_bbp));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_personal));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_contracts));
        // For business users the loyalty entry is hidden; for everyone else it is set up like the
        // other entries.
        boolean isBusiness = UserController.getInstance().getUser().isBusiness();
        if (!isBusiness) {
            setupMenuItem(navigationView.getMenu().findItem(R.id.nav_loyalty));
        } else {
            disableMenuItem(navigationView.getMenu().findItem(R.id.nav_loyalty));
        }
        setupMenuGroup(navigationView.getMenu().findItem(R.id.nav_group_others));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_settings));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_contact));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_about));
        setupMenuItem(navigationView.getMenu().findItem(R.id.nav_logout));
    }

    private void setupMenuItem(MenuItem menuItem) {
        // Moves the item's title and icon into the custom action view's text view, then clears
        // them on the item itself, so the standard title and icon are not drawn next to the custom
        // row.
        final TextView textView = (TextView) menuItem.getActionView().findViewById(R.id.drawerMenuItemTextView);
        textView.setText(menuItem.getTitle());
        textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIcon(), null, null, null);
        menuItem.setIcon(null);
        menuItem.setTitle("");
    }

    private void disableMenuItem(MenuItem menuItem) {
        // Hidden rather than removed, so the item stays in the menu and can still be found by id.
        menuItem.setVisible(false);
    }

    private void setupMenuGroup(MenuItem menuItem) {
        // Same as setupMenuItem but for group headers, which use a different text view id in their
        // action view.
        final TextView textView = (TextView) menuItem.getActionView().findViewById(R.id.drawerMenuGroupTextView);
        textView.setText(menuItem.getTitle());
        textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIcon(), null, null, null);
        menuItem.setIcon(null);
        menuItem.setTitle("");
    }

    private void selectDrawerItem(MenuItem menuItem) {
        // Each listed item navigates, reports a tracking link and closes the drawer. An id not
        // listed here, such as a group header, sets only the title and leaves the drawer open.
        boolean close_drawer = false;
        switch(menuItem.getItemId()) {
            case R.id.nav_general:
                Navigator.toActivity(this, MainActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_dashboard));
                close_drawer = true;
                break;
            case R.id.nav_invoices:
                Navigator.toActivity(this, InvoiceActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_invoice));
                close_drawer = true;
                break;
            case R.id.nav_bbp:
                Navigator.toActivity(this, TermijnBedragManagerActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_termijnbedrag));
                close_drawer = true;
                break;
            case R.id.nav_saving_goal:
                SavingGoalController savingGoalController = SavingGoalController.getInstance();
                // When saving-goal data is not yet loaded, the tap only closes the drawer, with no
                // navigation and no tracking.
                if (savingGoalController.isSavingGoalLoaded()) {
                    Navigator.toActivity(this, SavingGoalActivity.class);
                    navigationTracker(getString(R.string.adms_interaction_nav_saving_goal));
                }
                close_drawer = true;
                break;
            case R.id.nav_loyalty:
                Navigator.toActivity(this, LoyaltyActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_loyalty));
                close_drawer = true;
                break;
            case R.id.nav_contracts:
                Navigator.toActivity(this, ContractActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_contract));
                close_drawer = true;
                break;
            case R.id.nav_meter_readings:
                Navigator.toActivity(this, MeterReadingActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_meterstanden));
                close_drawer = true;
                break;
            case R.id.nav_personal:
                Navigator.toActivity(this, AccountActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_personal_data));
                close_drawer = true;
                break;
            case R.id.nav_contact:
                Navigator.toActivity(this, ClientServiceActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_contact));
                close_drawer = true;
                break;
            case R.id.nav_settings:
                Navigator.toActivity(this, SettingsActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_settings));
                close_drawer = true;
                break;
            case R.id.nav_logout:
                // Shows the confirmation dialog only; the actual logout happens in onLogout from
                // the dialog callback.
                doLogout();
                navigationTracker(getString(R.string.adms_interaction_nav_logout));
                close_drawer = true;
                break;
            case R.id.nav_about:
                Navigator.toActivity(this, AboutActivity.class);
                navigationTracker(getString(R.string.adms_interaction_nav_about));
                close_drawer = true;
                break;
        }
        // Runs for every id whose item still has a title, including ones the switch does not handle.
        if(!TextUtils.isEmpty(menuItem.getTitle()))
            setTitle(menuItem.getTitle()); //set the title for the action bar

        //Close menu drawer
        if(close_drawer)
            mDrawer.closeDrawers();
    }

    private void navigationTracker(String tracking_key_link){
        // Every drawer link is reported with the left-nav position and the navbar name, which is
        // passed twice.
        TrackingHelper.trackLink(tracking_key_link, getString(R.string.adms_navposn_left_nav), getString(R.string.adms_navbar), getString(R.string.adms_navbar));
    }

    /**
     * The controller logout runs before navigation. The new-task and clear-task flags drop all
     * existing activities, so back cannot return to logged-in screens.
     */
    public void onLogout() {
        LoginController.getInstance().doLogout(this);
        Navigator.toActivity(this, LoginActivity.class, null, new int[] { Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK });
    }

    protected void doLogout() {
        // selectDrawerItem tracks the same logout link again after this returns.
        TrackingHelper.trackLink(getString(R.string.adms_interaction_nav_logout), getString(R.string.adms_navposn_left_nav), getString(R.string.adms_navbar), getString(R.string.adms_navbar));
        // The callback ignores its parameter and calls onLogout. The dialog state is tracked right
        // after the dialog is shown, before the user answers.
        DialogToolkit.showLogoff(this, new DialogToolkitCallback() {
            @Override
            public void onFinished(String parameter) {
                BaseToolBarActivity.this.onLogout();
            }
        });
        TrackingHelper.trackAppState(getString(R.string.adms_state_navbar_logout_dialog));
    }

    /**
     * Requires initDrawer to have run, since mDrawer is null otherwise. The drawer is opened or
     * closed at the START edge with animation.
     */
    public void toggleDrawer(){
        if(mDrawer.isDrawerOpen(Gravity.START))
            mDrawer.closeDrawer(Gravity.START, true);
        else
            mDrawer.openDrawer(Gravity.START, true);
    }

    @Override
    public void onBackPressed() {
        // On drawer screens, back only opens or closes the drawer and does not finish the
        // activity. Screens without a drawer finish with the slide-right animation.
        if(mDrawer != null)
            toggleDrawer();
        else {
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    protected void updateMessageStatus(Menu menu) {
        // Returns without change for a null menu or for one that has no message item.
        if(menu == null) return;
        MenuItem item = menu.findItem(R.id.action_message);
        if(item == null) return;
        // The message item's action view must contain both the message button and the count view.
        View view = MenuItemCompat.getActionView(item);

        ImageView message_button = (ImageView) view.findViewById(R.id.ab_messages_button);
        TextView count = (TextView) view.findViewById(R.id.text_message_count);

        int new_count = MessageController.getInstance().getTotalNewMessages();
        // A positive unread count shows the number and the new-message icon. Zero hides the count
        // and shows the no-message icon.
        if(new_count > 0) {
            count.setText(String.valueOf(new_count));
            count.setVisibility(View.VISIBLE);
            message_button.setImageResource(R.drawable.icon_new_msg);
        } else {
            count.setVisibility(View.GONE);
            message_button.setImageResource(R.drawable.icon_no_msg);
        }

        // Until messages are loaded, the button is fully transparent and gets no listener here.
        // Once they are loaded, a tap marks all messages as old before opening the message list.
        if(MessageController.getInstance().messagesLoaded) {
            message_button.setAlpha(1f);
            message_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageController.getInstance().markAllMessagesOld(BaseToolBarActivity.this);
                    Navigator.toActivity(BaseToolBarActivity.this, MessageActivity.class);
                    TrackingHelper.trackLink(getString(R.string.adms_interaction_nav_dashboard), getString(R.string.adms_interaction_messages_open));
                }
            });
        } else {
            message_button.setAlpha(0f);
        }
    }

    protected void handleChatClick(String chat_state, String chat_interaction) {
        Bundle extra = new Bundle();
        // Only the interaction string goes into the extras, under the chat bundle key, before the
        // client service screen is opened.
        extra.putString(getString(R.string.chat_button_bundlekey), chat_interaction);
        Navigator.toActivity(this, ClientServiceActivity.class, extra);
    }

}
