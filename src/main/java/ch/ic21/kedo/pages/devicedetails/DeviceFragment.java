package ch.ic21.kedo.pages.devicedetails;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ic21.kedo.R;
import ch.ic21.kedo.config.FeatureDefinitions;
import ch.ic21.kedo.dataholder.ui.DeviceInfo;
import ch.ic21.kedo.dataholder.ui.DeviceVariant;
import ch.ic21.kedo.utils.ImageViewUtils;

import java.util.Map;

/**
 * One page of the device details pager: image, name, price, the selected variant and the
 * features of one device. A tap on the image opens the image viewer, the variant button the
 * variant dialog, and the confirm button reports the device to the parent fragment.
 */
public class DeviceFragment extends Fragment implements VariantSelector {

    /**
     * The device shown. It is kept in the arguments too, so a page rebuilt by the pager still has it.
     */
    DeviceInfo device;

    private Bitmap image;
    private ImageView imageView;
    private TextView nameText;
    private TextView manufacturerText;
    private TextView infoText;
    private TextView priceText;
    private Button variantButton;
    private TextView featuresText;

    public static DeviceFragment newInstance(long deviceId) {
        DeviceFragment fragment = new DeviceFragment();
        Bundle args = new Bundle();
        args.putLong("id", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    public long getDeviceId() {
        return getArguments().getLong("id");
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
        // confirm and the image viewer take the selected variant: without a choice made, the first
        if (device.selectedVariant == null && !device.variants.isEmpty()) {
            device.selectedVariant = device.variants.get(0);
        }
        getArguments().putSerializable("device", device);
        bindDevice();
    }

    public void setImage(Bitmap image) {
        this.image = image;
        if (imageView != null) {
            ImageViewUtils.setBitmap(imageView, image);
        }
    }

    @Override
    public void selectVariant(DeviceVariant variant) {
        device.selectedVariant = variant;
        bindDevice();
    }

    @Override
    public DeviceInfo getSelectedDevice() {
        return device;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            device = (DeviceInfo) getArguments().getSerializable("device");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_page, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageDevice);
        nameText = (TextView) view.findViewById(R.id.textDeviceName);
        manufacturerText = (TextView) view.findViewById(R.id.textManufacturer);
        infoText = (TextView) view.findViewById(R.id.textDeviceInfo);
        priceText = (TextView) view.findViewById(R.id.textDevicePrice);
        variantButton = (Button) view.findViewById(R.id.buttonVariant);
        featuresText = (TextView) view.findViewById(R.id.textFeatures);

        imageView.setOnClickListener(new DeviceFragmentImageClickListener(this));
        variantButton.setOnClickListener(new DeviceFragmentVariantDialogListener(this));
        view.findViewById(R.id.buttonConfirm).setOnClickListener(new DeviceFragmentConfirmListener(this));

        if (image != null) {
            ImageViewUtils.setBitmap(imageView, image);
        }
        bindDevice();
        return view;
    }

    private void bindDevice() {
        if (nameText == null || device == null) {
            return;
        }
        nameText.setText(device.name);
        manufacturerText.setText(device.manufacturer);
        infoText.setText(device.info);
        priceText.setText(device.cost);
        variantButton.setText(device.variantToString());
        // only a device with a choice of variants offers the dialog
        variantButton.setVisibility(device.variants.size() > 1 ? View.VISIBLE : View.GONE);

        StringBuilder features = new StringBuilder();
        if (device.standardFeatures != null) {
            for (Map.Entry<String, String> feature : device.standardFeatures.entrySet()) {
                Integer nameId = FeatureDefinitions.featureStringIds.get(feature.getKey());
                if (nameId != null) {
                    features.append(getString(nameId)).append(": ").append(feature.getValue()).append('\n');
                }
            }
        }
        featuresText.setText(features.toString().trim());
    }
}
