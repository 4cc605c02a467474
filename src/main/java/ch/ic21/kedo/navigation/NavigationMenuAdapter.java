/*
 * Fills navigation menu rows from a list of menu items, one inflated layout per row. Each row
 * shows the item's subtitle as top text and its description as bottom text, and sets the item's
 * image resource on the icon view. The item's name is not displayed.
 */
package ch.ic21.kedo.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.kedo.R;

import java.util.List;

public class NavigationMenuAdapter extends ArrayAdapter<NavigationMenuItem> {

    /**
     * The same list handed to the ArrayAdapter superclass, read here directly by position.
     */
    private final List<NavigationMenuItem> items;

    public NavigationMenuAdapter(Context context, int textViewResourceId, List<NavigationMenuItem> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }

    /**
     * Returns the item's own id instead of its position, so click listeners receive that id.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Only when none is given is the layout inflated, with no parent
        // attached.
        View vi = convertView;
        if (vi == null) {
            LayoutInflater vi2 = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = vi2.inflate(R.layout.navigationmenu_listitem, null);
        }
        NavigationMenuItem item = items.get(position);
        // A null item leaves the row, reused or fresh, unchanged.
        if (item != null) {
            TextView topText = (TextView) vi.findViewById(R.id.toptext);
            if (topText != null) {
                topText.setText(item.getSubtitle());
            }
            TextView bottomText = (TextView) vi.findViewById(R.id.bottomtext);
            if (bottomText != null) {
                bottomText.setText(item.getDescription());
            }
            ImageView icon = (ImageView) vi.findViewById(R.id.icon);
            if (icon != null) {
                icon.setImageResource(item.getImageRes());
            }
            icon.setVisibility(View.GONE);
        }
        return vi;
    }
}
