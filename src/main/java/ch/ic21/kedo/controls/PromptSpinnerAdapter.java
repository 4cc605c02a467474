/*
 * Spinner adapter that puts a prompt at position 0, in front of the given items. Positions are
 * shifted by one: position n above zero shows items[n-1]. The closed spinner shows the prompt in
 * dark grey until an item is chosen. The drop-down list hides the prompt row by returning a
 * collapsed, invisible view for it.
 */
package ch.ic21.kedo.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ch.ic21.kedo.R;
import ch.ic21.kedo.helpers.ViewFonts;

// Adapter class used to add a Prompt Text to a Spinner.
public class PromptSpinnerAdapter<T> extends BaseAdapter {

  String header;
  
  T[] items;
  private final int dropDownResource;
  private final int resource;
  private final Context context;
  private final LayoutInflater inflater;

  public PromptSpinnerAdapter(Context context, int resource, int dropDownResource, T[] items, String promptText) {
    this.header = promptText;
    this.items = items;
    this.dropDownResource = dropDownResource;
    this.resource = resource;
    this.context = context;
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    // One extra slot for the prompt row.
    return items.length + 1;
  }

  @Override
  public Object getItem(int position) {
    // Takes an index into items, not an adapter position, so callers subtract one first.
    return items[position];
  }

  @Override
  public long getItemId(int position) {
    // The prompt gets id -1 and the item at position p gets p - 1, which equals its array index.
    return position - 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  
    if (convertView == null) {
      convertView = inflater.inflate(resource, parent, false);
      // The font is applied only on inflation; recycled views keep it.
      ViewFonts.applyFont(convertView);
    }
    
    TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
    if(position == 0) {
      textView.setText(header);
      // Text and colour are set on every call because a recycled view may last have shown either
      // the prompt or an item.
      textView.setTextColor(context.getResources().getColor(R.color.grey_dark));
    } else {
      textView.setText(getItem(position - 1).toString());
      textView.setTextColor(context.getResources().getColor(R.color.black));
    }
    return convertView;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    if (position == 0) {
      TextView tv = new TextView(context);
      // Zero height and GONE keep the prompt from taking any space in the drop-down list.
      tv.setHeight(0);
      tv.setVisibility(View.GONE);
      return tv;
    }
    
    View v = inflater.inflate(dropDownResource, parent, false);
    TextView tv = (TextView) v.findViewById(android.R.id.text1);
    tv.setText(getItem(position-1).toString());
    
    ViewFonts.applyFont(v);
    
    // Turns off the vertical scrollbar of the drop-down list each time a row is built.
    parent.setVerticalScrollBarEnabled(false);

    return v;
  }

}
