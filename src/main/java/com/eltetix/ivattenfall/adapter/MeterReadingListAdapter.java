/*
 * Feeds an expandable list of meter readings grouped first by date string and then by commodity
 * letter. The constructor keeps the caller's nested map and copies its date keys, in insertion
 * order, into a header list. Group positions index that list, and child positions index the
 * commodity keys of that date's map. getChildView builds a row for each commodity code found in
 * the first reading's type and adds one sub-view per reading, using MeterController for register
 * and meter-type data. Only the first limit headers are reported; the last visible one becomes a
 * "more" entry that raises limit by 20 and refreshes the list.
 */
package com.eltetix.ivattenfall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetix.ivattenfall.R;
import com.eltetix.ivattenfall.controller.MeterController;
import com.eltetix.ivattenfall.model.MeterReadingModel;
import com.eltetix.ivattenfall.model.MeterRegisterModel;
import com.eltetix.ivattenfall.util.DateHelper;
import com.eltetix.ivattenfall.util.NumberFormatHelper;
import com.eltetix.ivattenfall.util.Typefaces;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MeterReadingListAdapter extends BaseExpandableListAdapter {

	private static final String TAG = "MeterReadingListAdapter";

	private Context context;
	/**
	 * Date string to an insertion-ordered map from the commodity's first character to that
	 * commodity's readings; the map is the caller's own instance, so removals here change it too.
	 */
	private LinkedHashMap<String, LinkedHashMap<Character, List<MeterReadingModel>>> listDataChild;
	/**
	 * Date keys copied from listDataChild at construction; it is only kept in step by removeItem,
	 * which drops a date here but leaves its entry in listDataChild.
	 */
	private List<String> listDataHeader;

	/**
	 * Number of date groups reported by getGroupCount; starts at 20 and grows by 20 each time the
	 * "more" header is clicked.
	 */
	private int limit = 20;

	public MeterReadingListAdapter(
			Context context,
			LinkedHashMap<String, LinkedHashMap<Character, List<MeterReadingModel>>> listChildData) {
		this.context = context;
		listDataHeader = new ArrayList<String>(listChildData.keySet());
		listDataChild = listChildData;
	}

	// Removes the readings of the reading's commodity for its date, and the date header once empty
	public void removeItem(MeterReadingModel reading) {
		// Looks up the header by the reading's date string, so the date must match a key of
		// listDataChild exactly.
		int indexOfDate = listDataHeader.indexOf(reading.getDate());
		String date = listDataHeader.get(indexOfDate);

		LinkedHashMap<Character, List<MeterReadingModel>> meterReadings = listDataChild
				.get(date);

		// Drops the whole commodity list keyed by the first character of the commodity, not just
		// this one reading.
		meterReadings.remove(reading.getCommodity().charAt(0));

		if (meterReadings.size() == 0) {
			listDataHeader.remove(indexOfDate);
		}
	}

	@Override
	public ArrayList<MeterReadingModel> getChild(int groupPosition,
			int childPosititon) {
		
		// Group position maps to a date through listDataHeader, so a removed date shifts all later
		// groups up by one.
		String date = listDataHeader.get(groupPosition);
		LinkedHashMap<Character, List<MeterReadingModel>> meterReadings = listDataChild.get(date);

		// Copying the keys into a list gives positional access in insertion order, e.g. keys [E,
		// G] make child 1 the gas readings.
		List<Character> keys = new ArrayList<Character>(meterReadings.keySet());

		// The cast requires every stored list to be an ArrayList; any other List implementation
		// fails here with a ClassCastException.
		return (ArrayList<MeterReadingModel>) meterReadings.get(keys.get(childPosititon));
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every call and convertView is not used, so the rows added
		// below never pile up on a recycled view.
		View view = inflater.inflate(
				R.layout.list_item_meter_reading_date_group, null);

		ArrayList<MeterReadingModel> readings = getChild(groupPosition,
				childPosition);

		if (readings != null) {
			LinearLayout layoutElectricity = (LinearLayout) view
					.findViewById(R.id.row_electricity);
			LinearLayout layoutGas = (LinearLayout) view
					.findViewById(R.id.row_gas);
			LinearLayout layoutHeat = (LinearLayout) view
					.findViewById(R.id.row_heat);
			LinearLayout layoutWater = (LinearLayout) view
					.findViewById(R.id.row_water);

			// Which commodity rows appear depends only on the first reading's type code; the rows
			// whose letter is absent are hidden in the else branches.
			if (readings.get(0).getType().contains("E")) {
				// Tag the row with its first reading
				Log.d(TAG, "getChildView readings.get(0) = " + readings.get(0));
				// The row keeps the first reading it was tagged with; a later reading does not
				// replace the tag.
				if (layoutElectricity.getTag() == null) {
					layoutElectricity.setTag(readings.get(0));
				}
				LinearLayout layout = (LinearLayout) layoutElectricity
						.findViewById(R.id.layout_electricity);
				// Marks the inner layout with "front", a tag that code outside this adapter can
				// look for.
				layout.setTag("front");
				for (int i = 0; i < readings.size(); i++) {
					View ii = null;

					// Only readings with a known register are shown
					MeterReadingModel reading = readings.get(i);
					// Readings for which MeterController returns no register produce no sub-view
					// at all.
					MeterRegisterModel register = MeterController.getInstance()
							.getRegister(reading);
					if (register != null) {

						LayoutInflater ii_ = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						ii = ii_.inflate(
								R.layout.list_item_meter_reading_item, null);

						ImageView icon = (ImageView) ii
								.findViewById(R.id.icon_meter_reading_type);
						TextView name = (TextView) ii
								.findViewById(R.id.text_meter_reading_name);
						name.setTypeface(Typefaces.RobotoRegular);
						// The register number, taken from the second character of the type, is
						// shown only when this commodity has several readings and its meter type
						// has more than one register, e.g. type "E2" becomes "... telwerk 2".
						if (readings.size() > 1
								&& MeterController.getInstance().getMeterType(
										reading) != null
								&& MeterController.getInstance()
										.getMeterType(reading).getRegisters()
										.size() > 1) {
							name.setText(context
									.getString(R.string.electricity)
									+ " telwerk "
									+ reading.getType().charAt(1));
						} else {
							name.setText(context
									.getString(R.string.electricity));
						}
						TextView count = (TextView) ii
								.findViewById(R.id.text_meter_reading_count);
						count.setTypeface(Typefaces.RobotoLight);
						// Whole numbers print without decimals, see readingToString.
						String text = readingToString(reading);
						count.setText(text);

						layout = (LinearLayout) layoutElectricity
								.findViewById(R.id.layout_electricity);
						layout.addView(ii);

						// Return supply registers get their own icon and color
						if (register.getReturnsupply() == true) {
							icon.setBackgroundResource(R.drawable.icon_return_supply);
							count.setTextColor(context.getResources().getColor(
									R.color.green_text));
							name.setText(context
									.getString(R.string.back_supply)
									+ " telwerk "
									+ reading.getType().charAt(1));
							name.setTextColor(context.getResources().getColor(
									R.color.green_text));
							
						} else {
							icon.setBackgroundResource(R.drawable.electricity_button);
						}
					}
				}
			
				// A note view is inflated for every row, but it is attached only when the first
				// reading has a non-empty annotation.
				TextView note = (TextView) inflater.inflate(R.layout.list_item_reading_list_note, null);
				String text = readings.get(0).getAnnotation();
				Log.d(TAG, "getChildView note = " + text);
				if(text == null || text.equals("")) note.setVisibility(View.GONE);
				else{
					note.setTypeface(Typefaces.RobotoLight);
					note.setText(text);
					// layout here is whichever inner layout the loop assigned last, or the one
					// found before the loop if no reading had a register.
					layout.addView(note);
				}
				View divider = view.findViewById(R.id.divider_electricity);
				divider.setVisibility(View.VISIBLE);
			} else {
				layoutElectricity.setVisibility(View.GONE);
			}

			// Gas rows show every reading without checking for a register, unlike electricity.
			if (readings.get(0).getType().contains("G")) {
				// Tag the row with its first reading
				if (layoutGas.getTag() == null) {
					layoutGas.setTag(readings.get(0));
				}
				LinearLayout layout = (LinearLayout) layoutGas
						.findViewById(R.id.layout_gas);
				layout.setTag("front");
				for (int i = 0; i < readings.size(); i++) {
					MeterReadingModel reading = readings.get(i);
					View ii = null;
					LayoutInflater ii_ = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					ii = ii_.inflate(R.layout.list_item_meter_reading_item,
							null);

					ImageView icon = (ImageView) ii
							.findViewById(R.id.icon_meter_reading_type);
					// Gas, heat and water all set their own fixed icon, since only electricity
					// distinguishes return supply.
					icon.setBackgroundResource(R.drawable.gas_button);
					TextView name = (TextView) ii
							.findViewById(R.id.text_meter_reading_name);
					name.setTypeface(Typefaces.RobotoRegular);
					if (readings.size() > 1
							&& MeterController
									.getInstance().getMeterType(reading) != null
							&& MeterController.getInstance()
									.getMeterType(reading).getRegisters()
									.size() > 1) {
						name.setText(context.getString(R.string.gas)
								+ " telwerk " + reading.getType().charAt(1));
					} else {
						name.setText(context.getString(R.string.gas));
					}
					TextView count = (TextView) ii
							.findViewById(R.id.text_meter_reading_count);
					count.setTypeface(Typefaces.RobotoLight);
					count.setText(readingToString(reading));

					layout = (LinearLayout) layoutGas
							.findViewById(R.id.layout_gas);
					layout.addView(ii);
				}
				TextView note = (TextView) inflater.inflate(R.layout.list_item_reading_list_note, null);
				String text = readings.get(0).getAnnotation();
				if(text == null || text.equals("")) note.setVisibility(View.GONE);
				else{
					note.setTypeface(Typefaces.RobotoLight);
					note.setText(readings.get(0).getAnnotation());
					layout.addView(note);
				}
				View divider = view.findViewById(R.id.divider_gas);
				divider.setVisibility(View.VISIBLE);
			} else {
				layoutGas.setVisibility(View.GONE);
			}

			if (readings.get(0).getType().contains("H")) {
				if (layoutHeat.getTag() == null) {
					layoutHeat.setTag(readings.get(0));
				}
				LinearLayout layout = (LinearLayout) layoutHeat
						.findViewById(R.id.layout_heat);
				layout.setTag("front");

				for (int i = 0; i < readings.size(); i++) {
					MeterReadingModel reading = readings.get(i);
					View ii = null;
					LayoutInflater ii_ = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					ii = ii_.inflate(R.layout.list_item_meter_reading_item,
							null);

					ImageView icon = (ImageView) ii
							.findViewById(R.id.icon_meter_reading_type);
					icon.setBackgroundResource(R.drawable.heat_button);
					TextView name = (TextView) ii
							.findViewById(R.id.text_meter_reading_name);
					name.setTypeface(Typefaces.RobotoRegular);
					if (readings.size() > 1
							&& MeterController
									.getInstance().getMeterType(reading) != null
							&& MeterController.getInstance()
									.getMeterType(reading).getRegisters()
									.size() > 1) {
						name.setText(context.getString(R.string.heat)
								+ " telwerk " + reading.getType().charAt(1));
					} else {
						name.setText(context.getString(R.string.heat));
					}
					TextView count = (TextView) ii
							.findViewById(R.id.text_meter_reading_count);
					count.setTypeface(Typefaces.RobotoLight);
					
					// Heat readings are formatted with 3 decimals through NumberFormatHelper
					// instead of readingToString.
					String value = NumberFormatHelper.FormatToDecimal(
							reading.getReading(), 3);
					count.setText(value);

					layout = (LinearLayout) layoutHeat
							.findViewById(R.id.layout_heat);
					layout.addView(ii);
				}
				TextView note = (TextView) inflater.inflate(R.layout.list_item_reading_list_note, null);
				String text = readings.get(0).getAnnotation();
				if(text == null || text.equals("")) note.setVisibility(View.GONE);
				else{
					note.setTypeface(Typefaces.RobotoLight);
					note.setText(readings.get(0).getAnnotation());
					// The heat note is added to the outer row layout, not to the inner layout_heat
					// list.
					layoutHeat.addView(note);
				}
				View divider = view.findViewById(R.id.divider_heat);
				divider.setVisibility(View.VISIBLE);
			} else {
				layoutHeat.setVisibility(View.GONE);
			}

			if (readings.get(0).getType().contains("T")) {
				if (layoutWater.getTag() == null) {
					layoutWater.setTag(readings.get(0));
				}
				LinearLayout layout = (LinearLayout) layoutWater
						.findViewById(R.id.layout_water);
				layout.setTag("front");

				for (int i = 0; i < readings.size(); i++) {
					MeterReadingModel reading = readings.get(i);
					View ii = null;
					LayoutInflater ii_ = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					ii = ii_.inflate(R.layout.list_item_meter_reading_item,
							null);

					ImageView icon = (ImageView) ii
							.findViewById(R.id.icon_meter_reading_type);
					icon.setBackgroundResource(R.drawable.water_button);
					TextView name = (TextView) ii
							.findViewById(R.id.text_meter_reading_name);
					name.setTypeface(Typefaces.RobotoRegular);
					if (readings.size() > 1
							&& MeterController
									.getInstance().getMeterType(reading) != null
							&& MeterController.getInstance()
									.getMeterType(reading).getRegisters()
									.size() > 1) {
						name.setText(context.getString(R.string.water)
								+ " telwerk " + reading.getType().charAt(1));
					} else {
						name.setText(context.getString(R.string.water));
					}
					TextView count = (TextView) ii
							.findViewById(R.id.text_meter_reading_count);
					count.setTypeface(Typefaces.RobotoLight);
					// Water readings use 1 decimal.
					String value = NumberFormatHelper.FormatToDecimal(
							reading.getReading(), 1);
					count.setText(value);

					layout = (LinearLayout) layoutWater
							.findViewById(R.id.layout_water);
					layout.addView(ii);
				}
				TextView note = (TextView) inflater.inflate(R.layout.list_item_reading_list_note, null);
				String text = readings.get(0).getAnnotation();
				if(text == null || text.equals("")) note.setVisibility(View.GONE);
				else{
					note.setTypeface(Typefaces.RobotoLight);
					note.setText(readings.get(0).getAnnotation());
					// The water note is likewise added to the outer row.
					layoutWater.addView(note);
				}
				View divider = view.findViewById(R.id.divider_water);
				divider.setVisibility(View.VISIBLE);
			} else {
				layoutWater.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts commodity keys for the date, not individual readings, so one child view covers
		// all readings of a commodity.
		return listDataChild.get(listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Turns a stored "dd-MM-yyyy" key into a "dd MMMM yyyy" label, with a full month name.
		return DateHelper.parseFromFormatToFormat("dd-MM-yyyy",
				"dd MMMM yyyy", listDataHeader.get(groupPosition));
	}

	@Override
	public int getGroupCount() {
		// Caps the visible groups, e.g. 45 dates with limit 20 report 20 groups, and after one
		// click on "more" they report 40.
		if (listDataHeader.size() > limit)
			return limit;
		else
			return listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String headerTitle = (String) getGroup(groupPosition);

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.list_item_group_header, null);
		// The header tag lets other code tell group views apart from child views.
		view.setTag("tag_list_header");

		TextView textView = (TextView) view.findViewById(R.id.header_text);

		textView.setText(headerTitle);

		// Expanded headers get the container background and regular weight; collapsed ones get the
		// transparent background and light weight.
		if (isExpanded) {
			view.setBackgroundColor(this.context.getResources().getColor(
					R.color.background_container));
			textView.setTypeface(Typefaces.RobotoRegular);
		} else {
			view.setBackgroundColor(this.context.getResources().getColor(
					R.color.white_transparent_bg));
			textView.setTypeface(Typefaces.RobotoLight);
		}

		// Only when more dates remain than are shown does the last visible header, position limit
		// minus 1, become the "more" item; with exactly 20 dates no "more" item appears.
		if (groupPosition + 1 == limit && listDataHeader.size() > limit) {
			// Last visible header becomes a "more" item that raises the limit
			ViewGroup vg = (ViewGroup) view;
			// The header's content, title included, is replaced by a plain text view, so that date
			// is not shown while it serves as the button.
			vg.removeAllViews();

			TextView text = new TextView(context);
			text.setText(R.string.more_readings);
			vg.addView(text);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Raising limit and calling notifyDataSetChanged makes the list query
					// getGroupCount again and show the next 20 dates.
					limit = limit + 20;
					notifyDataSetChanged();
				}
			});
		}

		return view;
	}

	private String readingToString(MeterReadingModel reading) {
		String text;
		double i = reading.getReading();
		// Truncating to int and comparing tells whole values apart, e.g. 1234.0 gives "1234" while
		// 12.5 gives "12.5" through the double's own string form.
		double j = (int) i;
		if (j == i) {
			text = String.format("%d", (int) reading.getReading());
		} else {
			text = String.format("%s", reading.getReading());
		}
		return text;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when items are removed, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Children do not take selection; the rows' own views handle any interaction.
		return false;
	}

}
