package ch.ic21.kedo.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListDialog.<br>
 * The controller uses internally {@link AlertDialog} for displaying the dialog and
 * a {@link ListView} for the list items.
 */

@SuppressWarnings("deprecation")
public class ListDialog extends AlertDialog {
	
	private final Context context;
	private ListView listView;
	private ListAdapter adapter;
	private OnItemClickListener itemClickListener;

	/**
	 * Create a ListDialog instance using the Context in which the Dialog
	 * will be shown at runtime
	 * 
	 * @param context
	 */
	public ListDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	
	/**
	 * The list is built before super.onCreate because AlertDialog installs its content view there,
	 * and setView has no effect afterwards.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Create the list view programmatically
		listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        listView.setId(android.R.id.list);
        
        // The adapter and listener are applied only here, so setAdapter and setOnItemClickListener
        // must be called before the dialog is first created.
        if (this.adapter != null)
        	listView.setAdapter(adapter);
        if (this.itemClickListener != null)
        	listView.setOnItemClickListener(itemClickListener);
        
        setInverseBackgroundForced(true);
        
        // set the content view with our ListView
        setView(listView);
		
		super.onCreate(savedInstanceState);
	}


    @Override
    public ListView getListView() {
    	// Null until onCreate has run.
    	return listView;
    }

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.itemClickListener = listener;
	}

}
