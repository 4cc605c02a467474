/*
 * Flattens a tariff's pricing tables into one ordered list of row objects and renders them in a
 * list view. The constructor walks the included table, the optional selected options, the data
 * speed table and the local table, in that order. For each table a switch maps each row's type
 * code to a TariffRow subclass, which supplies a layout and a factory for the matching holder.
 * getView inflates that layout, keeps the holder in the view's tag and binds the row's columns
 * into it on every call. Holders read columns by index through one shared helper that unescapes
 * HTML and tolerates short rows.
 */
package ch.ic21.kedo.pages.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiIncludedOptionSummary;
import ch.ic21.colossus.api.data.ApiTableCol;
import ch.ic21.colossus.api.data.ApiTableRow;
import ch.ic21.colossus.api.enums.ApiTableColType;
import ch.ic21.colossus.api.enums.ApiTableRowType;
import ch.ic21.kedo.R;
import ch.ic21.kedo.dataholder.ui.TariffPricing;
import ch.ic21.kedo.helpers.ViewFonts;

import org.apache.commons.lang.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the tariff details list
 */
public class TariffAdapter extends BaseAdapter {

	/**
	 * Count is a sentinel rather than a row kind: its ordinal, 4, is the number of view types,
	 * while Title to ShowMore give the type ids 0 to 3.
	 */
	enum TariffRowViewTypes {
		Title, Details, Summary, ShowMore, Count
	}

	private final Context context;
	private final LayoutInflater inflater;
	private final TariffPricing pricing;
	/**
	 * Filled only in the constructor; list order is display order, so a list position indexes
	 * straight into it.
	 */
	List<TariffRow> rows;
	
	public TariffAdapter(Context context, TariffPricing pricing, List<ApiIncludedOptionSummary> includedSummaries) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.pricing = pricing;
	     
		rows = new ArrayList<TariffRow>();
		// Included rows come first, before any selected options.
		for(ApiTableRow t : pricing.getTariffIncludedTable())
			addIncludedRow(t);
		
		// show selected included options
		if(includedSummaries!=null && includedSummaries.size()>0)
		{
			// Header row for the options block: column 0 becomes the title and column 2 the
			// description in TitleDescHolder, so the empty third column leaves the description
			// blank.
			List<ApiTableCol> cols = new ArrayList<ApiTableCol>();
			cols.add(new ApiTableCol(ApiTableColType.T1, "Options"));
			cols.add(new ApiTableCol(ApiTableColType.T1,  ""));
			cols.add(new ApiTableCol(ApiTableColType.T1,  ""));	
			// H1 is not handled by any of the add switches, so the header row is wrapped directly.
			rows.add(new TitleRow(new ApiTableRow(ApiTableRowType.H1, cols)));

			for(ApiIncludedOptionSummary s : includedSummaries)
			{
				cols = new ArrayList<ApiTableCol>();
	     		// The count is passed twice, once to choose the plural form and once as the first
	     		// format argument, followed by the option name.
	     		String name = context.getResources().getQuantityString(R.plurals.option_name_and_count, s.getCount(), s.getCount(), s.getName());
				cols.add(new ApiTableCol(ApiTableColType.T1, name));
				cols.add(new ApiTableCol(ApiTableColType.T1,  s.getCost()));
				// A non-empty third column makes OptionalUnitHolder show this unit instead of
				// hiding it.
				cols.add(new ApiTableCol(ApiTableColType.T1,  "/ month"));	
				rows.add(new DetailsRow(new ApiTableRow(ApiTableRowType.L2, cols)));
			}
			// A null column list works here only because IncludedSpacerRow binds through
			// EmptyHolder, which reads no columns.
			rows.add(new IncludedSpacerRow(new ApiTableRow(ApiTableRowType.S1, null)));
		}
		
		for(ApiTableRow t : pricing.getTariffDataSpeedTable())
			addDataSpeedRow(t);
		
		for(ApiTableRow t : pricing.getTariffLocalTable())
			addLocalRow(t);
		
    }
	
	/**
	 * Rows of the included table whose type is not H2, L2, L3 or S1 produce no list row and are
	 * silently dropped.
	 */
	private void addIncludedRow(ApiTableRow t)
	{
		switch(t.getT())
		{
		case H2:
			rows.add(new TitleRow(t));
			break;
		case L2:
			rows.add(new IncludedDetailsRow(t));
			break;
		case L3:                                    
			rows.add(new IncludedSingleTextRow(t));
			break;
		case S1:
			rows.add(new IncludedSpacerRow(t));
			break;
		}		
	}
	
	/**
	 * Data speed L2 and L3 rows share NameValueUnitHolder but use different layouts; types other
	 * than H2, L2, L3, L1 and S1 are dropped.
	 */
	private void addDataSpeedRow(ApiTableRow t)
	{
		switch(t.getT())
		{
		case H2:
			rows.add(new TitleRow(t));
			break;
		case L2:
	     	rows.add(new DataSpeedDetailRow(t));
			break;
		case L3:                                    
			rows.add(new DataSpeedNameValueUnitRow(t));
			break;
		case L1:
			rows.add(new DataSpeedValueUnitRow(t));
			break;
		case S1:
			rows.add(new DataSpeedSpacerRow(t));
			break;			
		}		
	}
	
	/**
	 * L4 rows get the sub-details layout, and spacers reuse the included-section spacer layout;
	 * unlisted types are dropped.
	 */
	private void addLocalRow(ApiTableRow t)
	{
		switch(t.getT())
		{
		case H2:
			rows.add(new TitleRow(t));
			break;
		case L2:
			rows.add(new DetailsRow(t));
			break;
		case L3:
			rows.add(new AdditionalDetailsRow(t));
			break;
		case L4:
			rows.add(new SubDetailsRow(t));
			break;
			
		case S1:
			rows.add(new IncludedSpacerRow(t));
			break;			
		}		
	}
	
	@Override
	public int getCount() {
	    return rows.size();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Only the last position counts as enabled, so the list only treats that row as clickable;
		// with 10 rows, only position 9 returns true.
		return position+1 == rows.size();
	}

	@Override
	public Object getItem(int position) {
	    return rows.get(position);
	}

	@Override
	public boolean hasStableIds() {
	    return false;
	}

	@Override
	public long getItemId(int position) {
	    // Every row reports id 0; with hasStableIds false the list does not depend on ids.
	    return 0;
	}
	
    @Override
    public int getItemViewType(int position) {
    	// The type comes from the row's class, so all rows sharing a type id also share one layout
    	// and one holder class.
    	TariffRow row = rows.get(position);
    	if(row instanceof TitleRow) 
    		return TariffRowViewTypes.Title.ordinal();
    	if(row instanceof DetailsRow)
    		return TariffRowViewTypes.Details.ordinal();
    	if(row instanceof SummaryRow)
    		return TariffRowViewTypes.Summary.ordinal();
    	if(row instanceof ShowMoreRow)
    		return TariffRowViewTypes.ShowMore.ordinal();
    	
    	// -1 matches AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not hand these rows a
    	// recycled view and getView inflates a fresh one for them.
    	return -1;
    }
    
    @Override
    public int getViewTypeCount() {
        // Returns 4, one slot for each of Title, Details, Summary and ShowMore.
        return TariffRowViewTypes.Count.ordinal();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder;
	    final TariffRow row = rows.get(position);

	    if (convertView == null) {
	        // A new view takes the row's own layout; fonts are applied once here, at inflation,
	        // not on each bind.
	        convertView = inflater.inflate(row.getLayoutId(), parent, false);
	        ViewFonts.applyFont(convertView);
	        holder = row.createHolder(convertView);
	        convertView.setTag(holder);
	    } else {
	        // A recycled view carries the holder built when it was inflated; the list reuses views
	        // only within one view type, so that holder fits the layout.
	        holder = (ViewHolder) convertView.getTag();
	    }
	    // Binding runs on every call, because a recycled view may still show another row's text.
	    holder.bind(row.getRow());

	    return convertView;
	}
	
	
	/**
	 * Each subclass keeps the text views of one layout and writes chosen columns into them in
	 * bind.
	 */
	private static abstract class ViewHolder {
		abstract void bind(ApiTableRow r);
		
		protected String getColumnText(ApiTableRow r, int col) {
			// Returns the HTML-unescaped text of the column, or "" when the row has too few
			// columns or the column is null; for a row with 2 columns, asking for column 2 gives
			// "". A null column list would throw, so holders that read columns need rows that have
			// one.
			return r.getCols().size()>col && r.getCols().get(col)!=null ? StringEscapeUtils.unescapeHtml(r.getCols().get(col).getText()) : "";
		}
	}
	
	private class SpacerHolder extends ViewHolder {

		@Override
		void bind(ApiTableRow r) {
		}
		
	}
	
	private class SummaryHolder extends ViewHolder {
		public TextView name;
		public TextView value;

		@Override
		void bind(ApiTableRow r) {
			name.setText(getColumnText(r, 0));
			// Column 1 is skipped; the value comes from column 2.
			value.setText(getColumnText(r, 2));
		}		
	}
	
	private class ShowMoreHolder extends ViewHolder {

		@Override
		void bind(ApiTableRow r) {
		}
		
	}
	
	private class SingleTextHolder extends ViewHolder {

		public TextView name;

		@Override
		void bind(ApiTableRow r) {
			name.setText(getColumnText(r, 0));
		}		
	}

	private class NameValueUnitHolder extends ViewHolder {
		public TextView name;
		public TextView value;
		public TextView unit;
		@Override
		void bind(ApiTableRow r) {
			name.setText(getColumnText(r, 0));
			value.setText(getColumnText(r, 1));
			unit.setText(getColumnText(r, 2));
		}		
	}
	
	private class ValueUnitHolder extends ViewHolder {
		public TextView value;
		public TextView unit;
		@Override
		void bind(ApiTableRow r) {
			value.setText(getColumnText(r, 0));
			unit.setText(getColumnText(r, 1));
		}		
	}
	
	private class ValueWithUnitHolder extends ViewHolder {
		public TextView value;
		public TextView unit;
		@Override
		void bind(ApiTableRow r) {
			value.setText(getColumnText(r, 0));
			// The two unit columns are joined with a space; if column 2 is missing the result
			// keeps a trailing space.
			unit.setText(getColumnText(r, 1) + " "  + getColumnText(r, 2));
		}		
	}
	
	private class OptionalUnitHolder extends ViewHolder {
		public TextView name;
		public TextView value;
		public TextView unit;
		@Override
		void bind(ApiTableRow r) {
			name.setText(getColumnText(r, 0));
			value.setText(getColumnText(r, 1));
			String u = getColumnText(r, 2);
			// An empty unit gets placeholder text but is hidden; INVISIBLE, unlike GONE, still
			// keeps the view's space in the layout.
			if(TextUtils.isEmpty(u)) {
				u = "/ min";
				unit.setVisibility(View.INVISIBLE);
			}
			else {
				// Visibility is reset on every bind because a recycled view may have been hidden
				// by an earlier row.
				unit.setVisibility(View.VISIBLE);
			}
			unit.setText(u);
		}		
	}
	
	private class EmptyHolder extends ViewHolder {

		@Override
		void bind(ApiTableRow r) {
		}		
	}
	
	private class TitleDescHolder extends ViewHolder {
		public TextView title;
		public TextView description;

		@Override
		void bind(ApiTableRow r) {
			title.setText(getColumnText(r, 0));
			// Column 1 is not shown; the description comes from column 2.
			description.setText(getColumnText(r, 2));
		}		
	}
	    
	/**
	 * Pairs one ApiTableRow with a layout and a holder factory; createHolder looks up ids inside
	 * the view inflated from getLayoutId, so the two must agree, or findViewById returns null and
	 * bind throws.
	 */
	private abstract class TariffRow {
		private final ApiTableRow row;
		
		public ApiTableRow getRow() {
			return row;
		}
		public TariffRow(ApiTableRow row) {
			this.row = row;
		}
		abstract int getLayoutId();
		public abstract ViewHolder createHolder(View v);
	}
	
	private class TitleRow extends TariffRow {

		public TitleRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_details_listitem_title;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final TitleDescHolder holder = new TitleDescHolder();
			holder.title = (TextView)v.findViewById(R.id.textTitle);
			holder.description = (TextView)v.findViewById(R.id.textDesc);
			return holder;
		}
	}
	
	private class DetailsRow extends TariffRow {

		public DetailsRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_details_listitem_details;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final OptionalUnitHolder holder = new OptionalUnitHolder();
			holder.name = (TextView)v.findViewById(R.id.textName);
			holder.value = (TextView)v.findViewById(R.id.textValue);
			holder.unit = (TextView)v.findViewById(R.id.textUnit);
			return holder;
		}
	}

	/**
	 * Same holder wiring as DetailsRow, with its own layout.
	 */
	private class SubDetailsRow extends TariffRow {

		public SubDetailsRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_details_listitem_sub_details;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final OptionalUnitHolder holder = new OptionalUnitHolder();
			holder.name = (TextView)v.findViewById(R.id.textName);
			holder.value = (TextView)v.findViewById(R.id.textValue);
			holder.unit = (TextView)v.findViewById(R.id.textUnit);
			return holder;
		}
	}

	
	private class IncludedDetailsRow extends TariffRow {

		public IncludedDetailsRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_included_details_listitem_details;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final ValueUnitHolder holder = new ValueUnitHolder();
			holder.value = (TextView)v.findViewById(R.id.textValue);
			holder.unit = (TextView)v.findViewById(R.id.textUnit);
			return holder;
		}
	}
	
	private class SummaryRow extends TariffRow {

		protected SummaryRow() {
			super((ApiTableRow) null);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_details_listitem_summary;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final SummaryHolder holder = new SummaryHolder();
			holder.name = (TextView)v.findViewById(R.id.textName);
			holder.value = (TextView)v.findViewById(R.id.textValue);
			return holder;
		}
	}
	
	private class ShowMoreRow extends TariffRow {

		protected ShowMoreRow() {
			super((ApiTableRow) null);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_details_listitem_show_more;
		}

		@Override
		public ViewHolder createHolder(View v) {
			return new ShowMoreHolder();
		}
		
	}
	
	/**
	 * Same holder wiring as DetailsRow, with its own layout.
	 */
	private class AdditionalDetailsRow extends TariffRow {

		public AdditionalDetailsRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_details_listitem_additional_details;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final OptionalUnitHolder holder = new OptionalUnitHolder();
			holder.name = (TextView)v.findViewById(R.id.textName);
			holder.value = (TextView)v.findViewById(R.id.textValue);
			holder.unit = (TextView)v.findViewById(R.id.textUnit);
			return holder;
		}
	}
	
	private class IncludedSpacerRow extends TariffRow {

		public IncludedSpacerRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_included_details_listitem_s1;
		}

		@Override
		public ViewHolder createHolder(View v) {
			return new EmptyHolder();
		}
	}

	
	private class IncludedSingleTextRow extends TariffRow {

		public IncludedSingleTextRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_included_details_listitem_l3;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final SingleTextHolder holder = new SingleTextHolder();
			holder.name = (TextView)v.findViewById(R.id.textName);
			return holder;
		}
	}
	

	private class DataSpeedNameValueUnitRow extends TariffRow {

		public DataSpeedNameValueUnitRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_dataspeed_details_listitem_l3;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final NameValueUnitHolder holder = new NameValueUnitHolder();
			holder.name = (TextView)v.findViewById(R.id.textName);
			holder.value = (TextView)v.findViewById(R.id.textValue);
			holder.unit = (TextView)v.findViewById(R.id.textUnit);
			return holder;
		}
	}
	
	private class DataSpeedDetailRow extends TariffRow {

		public DataSpeedDetailRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_dataspeed_details_listitem_l2;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final NameValueUnitHolder holder = new NameValueUnitHolder();
			holder.name = (TextView)v.findViewById(R.id.textName);
			holder.value = (TextView)v.findViewById(R.id.textValue);
			holder.unit = (TextView)v.findViewById(R.id.textUnit);
			return holder;
		}
	}
	
	private class DataSpeedValueUnitRow extends TariffRow {

		public DataSpeedValueUnitRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_dataspeed_details_listitem_l1;
		}

		@Override
		public ViewHolder createHolder(View v) {
			final ValueWithUnitHolder holder = new ValueWithUnitHolder();
			holder.value = (TextView)v.findViewById(R.id.textValue);
			holder.unit = (TextView)v.findViewById(R.id.textUnit);
			return holder;
		}
	}
	
	private class DataSpeedSpacerRow extends TariffRow {

		public DataSpeedSpacerRow(ApiTableRow row) {
			super(row);
		}

		@Override
		int getLayoutId() {
			return R.layout.page_tariff_dataspeed_details_listitem_s1;
		}

		@Override
		public ViewHolder createHolder(View v) {
			// Spacer rows bind nothing; the layout alone gives the gap.
			return new SpacerHolder();
		}
	}
}
