package ch.ic21.kedo.pages.devicedetails;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.DeviceVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the variants of the target fragment's device; the chosen one is handed back to the target
 * (a VariantSelector).
 */
public class VariantDialogFragment extends DialogFragment {

    public VariantDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final VariantSelector selector = (VariantSelector) getTargetFragment();
        final DeviceInfo device = selector.getSelectedDevice();

        String[] labels = new String[device.variants.size()];
        for (int i = 0; i < labels.length; i++) {
            DeviceVariant variant = device.variants.get(i);
            List<String> parts = new ArrayList<String>();
            for (String part : new String[] {variant.memory, variant.color, variant.keyboard}) {
                if (!TextUtils.isEmpty(part)) {
                    parts.add(part);
                }
            }
            labels[i] = TextUtils.join(", ", parts);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(device.name)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selector.selectVariant(device.variants.get(which));
                    }
                })
                .create();
    }
}
