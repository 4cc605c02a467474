package ch.ic21.kedo.pages.usage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.kedo.R;
import ch.ic21.kedo.dataholder.ui.UsageProfileInfo;
import ch.ic21.kedo.mvvm.model.CostModel;
import ch.ic21.kedo.mvvm.viewmodel.UsageViewModel;

/**
 * The usage cards: the local usage, one card per selected country and an entry to add a
 * country. The parent fragment provides the view model and opens a card's details.
 */
public class UsageTabFragment extends Fragment implements UsageListAdapter.UsageCardListener {

    /**
     * Implemented by the parent fragment.
     */
    public interface UsageTabListener {
        void showUsageDetails(String alpha2);
    }

    private UsageViewModel viewModel;
    private UsageListAdapter adapter;
    private ListView listView;
    private TextView profileNameText;
    private CostModel usageData;
    private UsageProfileInfo usageProfileInfo;

    public UsageTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usage_tab, container, false);
        profileNameText = (TextView) view.findViewById(R.id.textProfileName);
        listView = (ListView) view.findViewById(R.id.listUsage);

        viewModel = ((UsageViewModelProvider) getParentFragment()).getViewModel();
        adapter = new UsageListAdapter(getActivity(), viewModel.getCountries());
        adapter.setListener(this);
        listView.setAdapter(adapter);

        // data handed in before the view existed
        adapter.setModel(usageData);
        setUsageProfileInfo(usageProfileInfo);
        return view;
    }

    /**
     * @param usageData the data to show; null clears the cards
     */
    public void setUsageData(CostModel usageData) {
        this.usageData = usageData;
        if (adapter != null) {
            adapter.setModel(usageData);
        }
    }

    public void setUsageProfileInfo(UsageProfileInfo usageProfileInfo) {
        this.usageProfileInfo = usageProfileInfo;
        if (profileNameText != null) {
            profileNameText.setText(usageProfileInfo != null ? usageProfileInfo.name : null);
        }
    }

    /**
     * Rebuilds the cards from the data, which may have changed in place.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.setModel(usageData);
        }
    }

    /**
     * Scrolls to the card of that country.
     */
    public void showCountry(String alpha2) {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (alpha2.equals(adapter.getCountryCode(i))) {
                    listView.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onCardClick(View view, int position, long id) {
        if (adapter.getItemViewType(position) == 1) {
            // the add entry opens the country picker
            viewModel.updateCountryMaps();
        } else {
            ((UsageTabListener) getParentFragment()).showUsageDetails(adapter.getCountryCode(position));
        }
    }

    @Override
    public void onDeleteClick(View view, int position, long id) {
        viewModel.removeCountry(adapter.getCountryCode(position));
    }
}
