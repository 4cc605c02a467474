/*
 * Lists countries by name in `countries_listitem` rows. Each row reuses the recycled view or
 * inflates a new one. It then writes the country's name into the `text` view when both the name
 * and the view exist, and reapplies the app fonts.
 */
package ch.ic21.kedo.pages.usage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiCountry;
import ch.ic21.kedo.R;
import ch.ic21.kedo.helpers.ViewFonts;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<ApiCountry> {

    private final Context context;
    private final List<ApiCountry> countries;

    public CountryAdapter(Context context, List<ApiCountry> countries) {
        super(context, R.layout.countries_listitem, countries);
        this.context = context;
        // The same list is given to the `ArrayAdapter` and kept here, so `getView` reads names
        // from it directly by position.
        this.countries = countries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the parent's layout parameters are not applied to
            // the row.
            view = inflater.inflate(R.layout.countries_listitem, null);
        }

        //check to see if each individual textview is null.
        //if not, assign some text!
        String text = countries.get(position).getName();
        // A null name leaves whatever text a recycled row already showed.
        if (text != null) {
            final TextView text_name = (TextView) view.findViewById(R.id.text);
            if (text_name != null) {
                text_name.setText(text);
            }
        }

        // Fonts are applied on every call, including to recycled rows.
        ViewFonts.applyFont(view);

        return view;
    }
}
