package ch.ic21.kedo.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import ch.ic21.colossus.api.data.ApiVoucher;
import ch.ic21.kedo.config.AppSettings;

/**
 * The vouchers claimed on this device, kept as a JSON list in the app settings.
 */
public class VoucherStore {

    private final AppSettings settings;
    private final Gson gson = new Gson();

    public VoucherStore(Context context) {
        this.settings = new AppSettings(context);
    }

    /**
     * @return the stored voucher with that id, or null
     */
    public ApiVoucher findVoucher(long voucherId) {
        for (ApiVoucher voucher : readVouchers()) {
            if (voucher.getId() == voucherId) {
                return voucher;
            }
        }
        return null;
    }

    /**
     * @return the stored voucher of that offer, or null
     */
    public ApiVoucher findOfferVoucher(String offerCode) {
        for (ApiVoucher voucher : readVouchers()) {
            if (offerCode.equals(voucher.getOfferCode())) {
                return voucher;
            }
        }
        return null;
    }

    public void addVoucher(ApiVoucher voucher) {
        List<ApiVoucher> vouchers = readVouchers();
        vouchers.add(voucher);
        settings.beginEdit();
        settings.setVouchers(gson.toJson(vouchers));
        settings.commitEdit();
    }

    private List<ApiVoucher> readVouchers() {
        String json = settings.getVouchers();
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<List<ApiVoucher>>() {}.getType());
    }
}
