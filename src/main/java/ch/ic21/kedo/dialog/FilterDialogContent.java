/*
 * Fills a dialog with a title, a list of filter elements taken from a FilterData, and an OK button
 * that only dismisses the dialog. The inner adapter reads the count, the elements and the select
 * type from the FilterData and builds one row per element. Each check change goes to the listener
 * straight away with the row position, and the list is then redrawn from the FilterData. So what
 * the rows show always comes from each element's isSelected after the listener has run.
 */
package ch.ic21.kedo.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiFilterDefinitionElement;
import ch.ic21.kedo.R;
import ch.ic21.kedo.helpers.FilterData;
import ch.ic21.kedo.helpers.ViewFonts;

/**
 * Content of the filter dialog: title, list of filter elements and OK button.
 * 
 */
@SuppressLint("ViewConstructor")
public class FilterDialogContent extends FrameLayout {
	private final LayoutInflater inflater;
	private final FilterData filterData;
	private final DialogInterface.OnMultiChoiceClickListener listener;
	private final Dialog dialog;

	public FilterDialogContent(Context context, final Dialog dialog, int titleId, FilterData filterData, DialogInterface.OnMultiChoiceClickListener listener) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.filterData = filterData;
		this.listener = listener;
		this.dialog = dialog;

		// Inflate the View
		this.inflater.inflate(R.layout.dialog_filter, this);

		// Set The Title
		((TextView) this.findViewById(R.id.dialogTitle)).setText(titleId);

		ListView listDialog = (ListView) this.findViewById(R.id.listView1);
		listDialog.setAdapter(new FilterListAdapter());

		// No result is collected on OK; every change has already reached the listener as it
		// happened.
		this.findViewById(R.id.dialogOkButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Applied after inflation so the inflated children get the font; rows are created later
		// and get their own call.
		ViewFonts.applyFont(this);
	}

	// Adapter for the filter elements
	private class FilterListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return filterData.getCount();
		}

		@Override
		public Object getItem(int position) {
			return filterData.getElement(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the default hasStableIds of false means nothing relies on
			// these ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so listeners set
			// below never carry over to another position.
			View currentElement;
			// Both layouts must contain the same four view ids looked up below.
			if (filterData.getSelectType() == FilterData.FilterSelectType.SINGLE) {
				currentElement = inflater.inflate(R.layout.filter_list_item_single, parent, false);
			} else {
				currentElement = inflater.inflate(R.layout.filter_list_item, parent, false);
			}

			TextView textFilterHeader = (TextView) currentElement.findViewById(R.id.textFilterHeader);
			TextView textFilterInfoRow1 = (TextView) currentElement.findViewById(R.id.textFilterInfoRow1);
			TextView textFilterInfoRow2 = (TextView) currentElement.findViewById(R.id.textFilterInfoRow2);
			final CompoundButton checkFilterEnabled = (CompoundButton) currentElement.findViewById(R.id.checkFilterEnabled);

			ApiFilterDefinitionElement currentApiFilterDefinitionElement = filterData.getElement(position);

			textFilterHeader.setText(currentApiFilterDefinitionElement.getName());

			if (TextUtils.isEmpty(currentApiFilterDefinitionElement.getDesc1())) {
				textFilterInfoRow1.setVisibility(View.GONE);
			} else {
				textFilterInfoRow1.setText(currentApiFilterDefinitionElement.getDesc1());
				textFilterInfoRow1.setVisibility(View.VISIBLE);
			}

			if (TextUtils.isEmpty(currentApiFilterDefinitionElement.getDesc2())) {
				textFilterInfoRow2.setVisibility(View.GONE);
			} else {
				textFilterInfoRow2.setText(currentApiFilterDefinitionElement.getDesc2());
				textFilterInfoRow2.setVisibility(View.VISIBLE);
			}

			// Tapping anywhere on the row toggles the check, which in turn fires the change
			// listener set below.
			currentElement.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					checkFilterEnabled.setChecked(!checkFilterEnabled.isChecked());
				}
			});

			// The stored state is set before the change listener is attached, so restoring it on
			// each redraw does not call the listener.
			checkFilterEnabled.setChecked(currentApiFilterDefinitionElement.isSelected());

			checkFilterEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// With a null listener the check only toggles on screen and the list is not
					// redrawn.
					if (listener != null) {
						listener.onClick(dialog, position, isChecked);
						// Manually update adapter
						notifyDataSetChanged();
					}
				}

			});

			// set font of new generated view
			ViewFonts.applyFont(currentElement);

			return currentElement;
		}
	}
}
