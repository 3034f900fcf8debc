/*
 * Lists the user's stored messages, ordered by sequence number, and opens the screen each message
 * refers to when it is tapped. onResume loads the messages from the local database through the
 * MessageController singleton, sorts them and attaches a new list adapter each time; the refresh
 * menu action first syncs with the server and then reloads from the database. A tapped message is
 * dimmed, marked read and passed to activateMessage, which maps its name to a MessagesEnum value
 * and opens the matching activity, sometimes with a bundle flag.
 */
package com.eltetix.ivattenfall.MVP.activities.message;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.eltetix.ivattenfall.MVP.activities.account.AccountAddressDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountLettersDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountLoginDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountPaymentDataActivity;
import com.eltetix.ivattenfall.MVP.activities.account.AccountPersonalDataActivity;
import com.eltetix.ivattenfall.MVP.activities.core.BaseActivity;
import com.eltetix.ivattenfall.MVP.activities.dashboard.MainActivity;
import com.eltetix.ivattenfall.MVP.activities.invoice.InvoiceActivity;
import com.eltetix.ivattenfall.MVP.activities.login.LoginActivity;
import com.eltetix.ivattenfall.MVP.activities.meterreading.MeterReadingActivity;
import com.eltetix.ivattenfall.MVP.activities.savinggoal.SavingGoalActivity;
import com.eltetix.ivattenfall.MVP.activities.settings.SettingsActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManagerActivity;
import com.eltetix.ivattenfall.MVP.activities.termijnbedrag.TermijnBedragManualActivity;
import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.adapter.MessageListAdapter;
import com.eltetix.ivattenfall.controller.LoginController;
import com.eltetix.ivattenfall.controller.MessageController;
import com.eltetix.ivattenfall.controller.callback.StatusListener;
import com.eltetix.ivattenfall.model.MessageModel;
import com.eltetix.ivattenfall.model.MessagesEnum;
import com.eltetix.ivattenfall.util.AlphaHelper;
import com.eltetix.ivattenfall.util.ForbiddenHelper;
import com.eltetix.ivattenfall.util.Navigator;
import com.eltetix.ivattenfall.util.TrackingHelper;
import com.eltetix.ivattenfall.util.TrackingHelperWrapper;
import com.eltetix.ivattenfall.view.ProgressDialogToolkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MessageActivity extends BaseActivity
{
	private static final String TAG = "MessageActivity";

	/**
	 * Replaced as a whole by initMessages on every load or refresh; always holds the list sorted
	 * by sequence.
	 */
	private ArrayList<MessageModel> items;

	/**
	 * Created in onResume, so refresh must not run before the first database load has finished.
	 */
	private MessageListAdapter adapter;

	/*******************
	 * Lifecycle
	 *******************/

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		//Init the navigation drawer
		initDrawer();

		//Init the toolbar, and give it a title
		initToolbar(R.string.message);
	}

	/**
	 * The progress dialog is shown before syncing and hidden on both success and failure, so it
	 * never stays up after the sync ends.
	 */
	private void refresh() {
		Log.d(TAG, "refresh: ");

		ProgressDialogToolkit.show(this);

		// The third argument handles a forbidden response on its own, separately from the failed
		// callback.
		MessageController.getInstance().syncMessages(this, new StatusListener() {
			@Override
			public void success() {
				Log.d(TAG, "refresh: done");
				// The dialog closes before the database reload, so the old list can show briefly
				// until the reload finishes.
				ProgressDialogToolkit.hide();

				// Reload the messages from the database
				MessageController.getInstance().getAllDatabaseMessages(MessageActivity.this, new MessageController.GetMessagesListener() {
					@Override
					public void done(ArrayList<MessageModel> items) {
						// Sorts and stores the fresh list, then hands it to a new adapter, since the
						// old one keeps the list it was made with.
						initMessages(items);
						adapter = new MessageListAdapter(MessageActivity.this, R.layout.list_item_message, MessageActivity.this.items);
						((ListView) findViewById(R.id.list)).setAdapter(adapter);
					}
				});
			}
			@Override
			public void failed(String error) {
				Log.d(TAG, "refresh: failed");
				ProgressDialogToolkit.hide();

				// A null listener means nothing extra happens when the error is dismissed.
				showErrorMessage(getString(R.string.error_updating_messages), null);

				// Report it to ADMS
				TrackingHelperWrapper.sendMessagesLoadingError(MessageActivity.this, error);
			}
		}, ForbiddenHelper.getForbiddenCallback(this));
	}

	/**
	 * Stores the list and toggles the empty placeholder; sorting is skipped for an empty list
	 * because there is nothing to order.
	 */
	private void initMessages(ArrayList<MessageModel> items) {
		// Update the list
		this.items = items;

		// Set the empty field
		if(this.items.size() == 0) {
			// Shown only when the list is empty, so the user sees a message rather than a blank
			// list.
			findViewById(R.id.emptyField).setVisibility(View.VISIBLE);
		} else {
			// sort the list by sequence
			Collections.sort(this.items, new CustomComparator());

			findViewById(R.id.emptyField).setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads from the database on every resume, so messages marked read elsewhere show their
	 * current state when the user returns.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		//Track the current app state in ADMS
		TrackingHelper.trackAppState(getString(R.string.adms_state_messages));

		// All list setup runs inside the callback because the adapter needs the loaded list.
		MessageController.getInstance().getAllDatabaseMessages(this, new MessageController.GetMessagesListener() {
			@Override
			public void done(ArrayList<MessageModel> items) {

				initMessages(items);

				//Init the adapter
				adapter = new MessageListAdapter(MessageActivity.this, R.layout.list_item_message, MessageActivity.this.items);

			//Set the listview to the adapter
			final ListView lv = (ListView) findViewById(R.id.list);
			// A new adapter replaces the old one on every resume.
			lv.setAdapter(adapter);
			lv.setVerticalFadingEdgeEnabled(false);
			lv.setHorizontalFadingEdgeEnabled(false);
			// Fading edges are switched off fully, both in direction and in length.
			lv.setFadingEdgeLength(0);
			lv.setDivider(getResources().getDrawable(R.drawable.divider));
			lv.setClipToPadding(false);
			// Top padding with clipToPadding off lets the first item sit below the action bar yet
			// scroll under it.
			lv.setPadding(0, (int) getResources().getDimension(R.dimen.padding_top_to_actionbar), 0, 0);
			lv.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
				{
					// Dim the clicked message
					final MessageModel messageVO = adapter.getItem(position);
					// Dims the row views right away, without waiting for the adapter to redraw, so
					// the tap shows at once.
					TextView contentTextView = (TextView) view.findViewById(R.id.text_message_content);
					TextView dateTextView = (TextView) view.findViewById(R.id.text_message_date);
					AlphaHelper.setAlphaForView(contentTextView, 1, 0.5f);
					AlphaHelper.setAlphaForView(dateTextView, 1, 0.5f);

					// Update the message to read
					MessageController.getInstance().markMessageRead(MessageActivity.this, messageVO);

							// Activate the message
							activateMessage(messageVO);
						}
					});
				}
			});
	}

	/*******************
	 * Menu options
	 *******************/

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.clear();
		getMenuInflater().inflate(R.menu.refresh_close, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Chat
			case R.id.action_chat:
                //Go to the chat screen
                handleChatClick(
                        getString(R.string.adms_state_chat_help_with_messages),
                        getString(R.string.adms_interaction_chat_help_with_messages)
                );
                return true;
			case R.id.action_close:
				onBackPressed();
				//Tracking
                TrackingHelper.trackLink(getString(R.string.adms_interaction_messages_close), getString(R.string.adms_state_messages));
				return true;
			case R.id.action_refresh:
				refresh();
				TrackingHelper.trackLink(getString(R.string.adms_interaction_messages_update), getString(R.string.adms_state_messages));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	/*******************
	 * Navigation
	 *******************/

	public void activateMessage(MessageModel messageVO) {
		// The name is recorded before the lookup, so a crash while routing is reported with the
		// message that caused it.
		Crashlytics.setString("unknown_msg_id", messageVO.getName());
		MessagesEnum ident = MessagesEnum.getMessageType(messageVO.getName());
		Bundle bundle = new Bundle();


		// Names that map to no enum value are ignored, so tapping them opens nothing.
		if (ident == null)
			return;

		// Enum values without a case fall through and do nothing.
		switch (ident) {

			case MANDATE_AGREE:
				// The mandate cases put a flag in the bundle and the meter and yearly-bill cases
				// their "type"; the other targets are opened without extras.
				bundle.putString(MessagesEnum.MANDATE_AGREE.getMessageid(), "StroomKwartier");
				Navigator.toActivity(this, MainActivity.class, bundle);
				break;

			case NO_MANDATE:
			// A week mandate reuses the NO_MANDATE key, so settings treats it like having no
			// mandate.
			case HAS_WEEK_MANDATE:
				bundle.putBoolean(MessagesEnum.NO_MANDATE.getMessageid(), true);
				Navigator.toActivity(this, SettingsActivity.class, bundle);
				break;

			case MANDATE_DISAGREE:
				bundle.putBoolean(MessagesEnum.MANDATE_DISAGREE.getMessageid(), true);
				Navigator.toActivity(this, SettingsActivity.class, bundle);
				break;

			case TYPE_METER_REMINDER:
			case TYPE_YEARLY_BILL:
				bundle.putString("type", ident.getMessageid());
				Navigator.toActivity(this, MeterReadingActivity.class, bundle);
				break;
				
			case TYPE_SAVING_GOAL_REMINDER:
				Navigator.toActivity(this, SavingGoalActivity.class);
				break;
				
			case INVOICE:
			case NEW_INVOICE:
				Navigator.toActivity(this, InvoiceActivity.class);
				break;

			case ADVICE_AUTOMATIC:
			case NEW_ADVICE:
				Navigator.toActivity(this, TermijnBedragManagerActivity.class);
				break;

			case ADVICE_MANUAL:
				Navigator.toActivity(this, TermijnBedragManualActivity.class);
				break;
			case CHANGE_CONTACT_PERSON_OTHER:
			case CHANGE_CONTACT_PERSON_COMPLETED:
			case CHANGE_CONTACT_PERSON_FAILED:
				Navigator.toActivity(this, AccountPersonalDataActivity.class);
				break;
			case CHANGE_ADDRESS_OTHER:
			case CHANGE_ADDRESS_COMPLETED:
			case CHANGE_ADDRESS_FAILED:
                Navigator.toActivity(this, AccountAddressDataActivity.class);
	            break;
			case CHANGE_BANK_ACCOUNT_NR_OTHER:
			case CHANGE_BANK_ACCOUNT_NR_COMPLETED:
			case CHANGE_BANK_ACCOUNT_NR_FAILED:
			case CHANGE_PAYMENT_OTHER:
			case CHANGE_PAYMENT_COMPLETED:
			case CHANGE_PAYMENT_FAILED:
			case CHANGE_PAYMENTDETAILS_COMPLETED:
			case CHANGE_PAYMENTDETAILS_FAILED:
			case CHANGE_PAYMENTDETAILS_OTHER:
                Navigator.toActivity(this, AccountPaymentDataActivity.class);
	            break;
			case CHANGE_BBP_AMOUNT_OTHER:
			case CHANGE_BBP_AMOUNT_COMPLETED:
			case CHANGE_BBP_AMOUNT_FAILED:
				Navigator.toActivity(this, TermijnBedragManagerActivity.class);
				break;
			case CHANGE_USERLOGIN_OTHER:
			case CHANGE_USERLOGIN_COMPLETED:
			case CHANGE_USERLOGIN_FAILED:
            	Navigator.toActivity(this, AccountLoginDataActivity.class);
	            break;
			case CHANGE_MEDIATYPE_OTHER:
			case CHANGE_MEDIATYPE_COMPLETED:
			case CHANGE_MEDIATYPE_FAILED:
            	Navigator.toActivity(this, AccountLettersDataActivity.class);
	            break;
			case CHANGE_PASSWORD_COMPLETED:
				// The login screen is opened first and the session is logged out after, because
				// the changed password makes the current session unusable.
				Navigator.toActivity(this, LoginActivity.class);
				LoginController.getInstance().doLogout(this);
				break;
		}
	}

	/*******************
	 * Comparator
	 *******************/

	private class CustomComparator implements Comparator<MessageModel> {
		/**
		 * Sorts in ascending order of sequence; equal sequences return 0, and since
		 * Collections.sort is stable, such messages keep their database order.
		 */
		@Override
		public int compare(MessageModel o1, MessageModel o2) {
			// Uses comparisons instead of subtraction, so the result is always -1, 0 or 1. For
			// example, sequences 5 and 3 give 1, which puts the 3 first.
			if(o1.getSequence()>o2.getSequence())
				return 1;
			if(o1.getSequence()<o2.getSequence())
				return -1;
			else
				return 0;
		}
	}
}
