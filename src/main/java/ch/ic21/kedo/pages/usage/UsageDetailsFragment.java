package ch.ic21.kedo.pages.usage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.ic21.colossus.api.enums.ApiUserVariableKeys;
import ch.ic21.kedo.R;
import ch.ic21.kedo.controls.RepeatingTouchListener;
import ch.ic21.kedo.countries.CountryManager;
import ch.ic21.kedo.mvvm.viewmodel.UsageViewModel;
import ch.ic21.kedo.utils.AppUtils;
import ch.ic21.kedo.utils.SizeFormatter;

import java.util.Map;

/**
 * Edits the usage of one country (argument "alpha2"; empty for the local usage). Each row shows
 * an amount per month and steps it up or down along the month table of UsageLookupTable; the
 * model keeps the amounts per month too (the usage page scales them to per day when it stops).
 */
public class UsageDetailsFragment extends Fragment {

    private static final int PER_MONTH = 2;

    private String alpha2;
    private UsageViewModel viewModel;

    public UsageDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alpha2 = getArguments().getString("alpha2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.usage_details, container, false);
        viewModel = ((UsageViewModelProvider) getParentFragment()).getViewModel();

        boolean local = TextUtils.isEmpty(alpha2);
        ((TextView) view.findViewById(R.id.textCardHeader)).setText(local
                ? getString(R.string.label_local_usage_card) : viewModel.getCountries().get(alpha2).getName());

        ViewGroup rows = (ViewGroup) view.findViewById(R.id.usageRows);
        String mobile = getString(R.string.label_to_mobile);
        String landline = getString(R.string.label_to_landline);
        String minutes = getString(R.string.label_minutes_abbreviated);
        addRow(inflater, rows, mobile + ": " + getString(R.string.label_voice_cost),
                ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_MOBILE.getKey(), null, 1, UsageDisplayType.CALLS);
        addRow(inflater, rows, mobile + ": " + minutes,
                ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_MOBILE.getKey(), null, 60, UsageDisplayType.CALLS);
        addRow(inflater, rows, landline + ": " + getString(R.string.label_voice_cost),
                ApiUserVariableKeys.VOICE_CALLS_PERDAY_AMOUNT_FIXEDLINE.getKey(), null, 1, UsageDisplayType.CALLS);
        addRow(inflater, rows, landline + ": " + minutes,
                ApiUserVariableKeys.VOICE_CALLSDURATION_PERDAY_SECONDS_FIXEDLINE.getKey(), null, 60, UsageDisplayType.CALLS);
        // the local card adds the general messages to the inland ones, a country card counts the
        // general ones
        addRow(inflater, rows, getString(R.string.label_sms_cost), (local
                ? ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT_INLAND : ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT).getKey(),
                local ? ApiUserVariableKeys.SMS_SENT_PERDAY_AMOUNT.getKey() : null, 1, UsageDisplayType.SMS);
        addRow(inflater, rows, getString(R.string.label_mms_cost), (local
                ? ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT_INLAND : ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT).getKey(),
                local ? ApiUserVariableKeys.MMS_SENT_PERDAY_AMOUNT.getKey() : null, 1, UsageDisplayType.MMS);
        addRow(inflater, rows, getString(R.string.label_data_cost),
                ApiUserVariableKeys.DATA_USED_PERDAY_MB.getKey(), null, 1, UsageDisplayType.DATA);
        return view;
    }

    /**
     * @param addedKey a key whose amount the row shows added to its own (a step moves it into the
     *                 row's key), or null
     * @param unit model units per shown unit (60 for seconds shown as minutes)
     */
    private void addRow(LayoutInflater inflater, ViewGroup rows, String label, String baseKey, final String addedKey,
                        final double unit, final UsageDisplayType type) {
        View row = inflater.inflate(R.layout.usage_details_row, rows, false);
        ((TextView) row.findViewById(R.id.textUsageLabel)).setText(label);
        final TextView valueText = (TextView) row.findViewById(R.id.textUsageValue);
        final String key = TextUtils.isEmpty(alpha2) ? baseKey : CountryManager.buildKey(baseKey, alpha2);
        showValue(valueText, key, addedKey, unit, type);

        row.findViewById(R.id.buttonPlus).setOnTouchListener(new RepeatingTouchListener() {
            @Override
            public void onRepeat(View view) {
                step(key, addedKey, unit, true);
                showValue(valueText, key, addedKey, unit, type);
            }
        });
        row.findViewById(R.id.buttonMinus).setOnTouchListener(new RepeatingTouchListener() {
            @Override
            public void onRepeat(View view) {
                step(key, addedKey, unit, false);
                showValue(valueText, key, addedKey, unit, type);
            }
        });
        rows.addView(row);
    }

    private double perMonth(String key, String addedKey, double unit) {
        Map<String, Double> prices = viewModel.getState().getUsageData().getPrices();
        double value = AppUtils.getDoubleOrDefault(prices, key, 0);
        if (addedKey != null) {
            value += AppUtils.getDoubleOrDefault(prices, addedKey, 0);
        }
        return value / unit;
    }

    private void showValue(TextView valueText, String key, String addedKey, double unit, UsageDisplayType type) {
        double value = perMonth(key, addedKey, unit);
        if (type == UsageDisplayType.DATA) {
            SizeFormatter.SizeResult size = SizeFormatter.formatSize(value);
            valueText.setText(size.value + " " + getString(size.unitResId));
        } else {
            valueText.setText(String.valueOf(Math.round(value)));
        }
    }

    /**
     * Moves the amount to the next higher (or lower) entry of the month table.
     */
    private void step(String key, String addedKey, double unit, boolean up) {
        double value = Math.round(perMonth(key, addedKey, unit));
        int[] table = UsageLookupTable.getInstance().getPeriodTable(PER_MONTH);
        double next = up ? table[table.length - 1] : 0;
        for (int i = 0; i < table.length; i++) {
            int entry = up ? table[i] : table[table.length - 1 - i];
            if (up ? entry > value : entry < value) {
                next = entry;
                break;
            }
        }
        viewModel.updateUsageValue(key, next * unit);
        if (addedKey != null) {
            viewModel.updateUsageValue(addedKey, 0);
        }
    }
}
