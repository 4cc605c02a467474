package ch.ic21.kedo.pages.overview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiMobileDealSellerSpecific;
import ch.ic21.kedo.R;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;

import java.util.List;

/**
 * One page of the result details pager: the overview cards of one tariff. The parent fragment
 * (a DetailsProvider and OverviewListener) loads the tariff's details and hands them in.
 */
public class TariffPageFragment extends Fragment {

    /**
     * Implemented by the fragment that holds the pager.
     */
    public interface DetailsProvider {
        void onPagerReady();

        int getTariffPosition(int id);

        void loadTariffDetails(ApiMobileDealIdentifier tariffId, TariffPageFragment holder);
    }

    private ApiMobileDealIdentifier tariffId;
    private ResultOverviewAdapter adapter;
    private LinearLayout sellerRows;

    public static TariffPageFragment newInstance(int position, long comparisonId, ApiMobileDealIdentifier tariffId) {
        TariffPageFragment fragment = new TariffPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putLong("comparisonId", comparisonId);
        args.putSerializable("tariffId", tariffId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tariffId = (ApiMobileDealIdentifier) getArguments().getSerializable("tariffId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ResultOverviewAdapter(getActivity(), (ResultOverviewAdapter.OverviewListener) getParentFragment());
        sellerRows = new LinearLayout(getActivity());
        sellerRows.setOrientation(LinearLayout.VERTICAL);
        list.addFooterView(sellerRows);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((DetailsProvider) getParentFragment()).loadTariffDetails(tariffId, this);
    }

    public void setTariffSuggestion(ApiMobileDealIdentifier tariffId, TariffSuggestion suggestion) {
        adapter.setTariffSuggestion(suggestion);
        adapter.setPromotionSummaries(suggestion.promotionSummaries);
        showSellers(suggestion.sellerSpecifics);
    }

    /**
     * One row per seller of the deal; a tap asks the parent for the deal's costs with that seller.
     */
    private void showSellers(List<ApiMobileDealSellerSpecific> sellers) {
        sellerRows.removeAllViews();
        for (int i = 0; sellers != null && i < sellers.size(); i++) {
            final int sellerIndex = i;
            TextView row = (TextView) LayoutInflater.from(getActivity())
                    .inflate(android.R.layout.simple_list_item_1, sellerRows, false);
            row.setText(getString(R.string.text_deal_from, sellers.get(i).getSellerName()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ResultOverviewAdapter.OverviewListener) getParentFragment())
                            .onTariffOptionSelected(tariffId, sellerIndex);
                }
            });
            sellerRows.addView(row);
        }
    }

    public void setDeviceInfo(ApiMobileDealIdentifier tariffId, DeviceInfo deviceInfo) {
        adapter.setDeviceInfo(deviceInfo);
    }
}
