package ch.ic21.kedo.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import ch.ic21.kedo.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adapter for a ListView which can be put in a single view 
 * to show a header and items below followed by another header
 * and its respective items, and so on.
 * <br><br>
 * Each section is backed by its own Adapter.
 */
public class SectionedAdapter extends BaseAdapter implements ListAdapter {
    
    /**
     * The sectionId is stored but not read by this adapter.
     */
    private static class HeaderItem {

        private final String title;
        private final int sectionId;
        
        public HeaderItem(String title, int sectionId) {
            this.title = title;
            this.sectionId = sectionId;
        }
        
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Insertion order decides the section order and keeps header index i matching the i-th key.
     * Titles must be unique: a repeated title replaces the map entry while headerAdapter still
     * gains a row.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final ArrayAdapter<HeaderItem> headerAdapter;

    public SectionedAdapter(Context context) {
        this.headerAdapter = new ArrayAdapter<HeaderItem>(context, R.layout.selector_row_header);
    }
    
    public void addSection(String section, int id, Adapter adapter) {
        headerAdapter.add(new HeaderItem(section, id));
        sections.put(section, adapter);
    }

    @Override
    public Object getItem(int position) {
        // Each section takes 1 header row plus its items. With A (2 items) and B (3 items),
        // position 0 is A's header, 1-2 are A's items, 3 is B's header and 4-6 are B's items.
        for(Object section: this.sections.keySet()){
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0)
                return section;
            if(position < size) 
                return adapter.getItem(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        // Positions past the end give null.
        return null;
    }

    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for(Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override 
    public int getViewTypeCount() {
        // assume that headers count as one, then total all sections
        int total = 1;
        // Type 0 is for headers, and each section's types follow on from the previous section's.
        // If A has 1 type and B has 2, A's items are type 1, B's are 2-3, and the count is 4.
        for(Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override public int getItemViewType(int position) {
        int type = 1;
        for(Object section: this.sections.keySet()){
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0)
                return 0;
            if(position < size) 
                return type + adapter.getItemViewType(position - 1);

            // else jump into next section
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // -1 for positions past the end.
        return -1;
    }

    @Override public boolean isEnabled(int position) {
        // Header rows are not clickable.
        return (getItemViewType(position) != 0);
    }

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for(Object section : this.sections.keySet()){
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0)
                return headerAdapter.getView(sectionnum, convertView, parent);
            if(position < size) 
                return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        for(Object section: this.sections.keySet()){
            Adapter adapter = sections.get(section);
            int size = adapter.getCount() + 1;

            // check if position inside this section
            if(position == 0)
                return 0;
            if(position < size) 
                return adapter.getItemId(position - 1);

            // otherwise jump into next section
            position -= size;
        }
        return 0;
    }
}
