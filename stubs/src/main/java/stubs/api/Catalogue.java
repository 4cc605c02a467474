// Stand-in for the comparison API server: the catalogue it prices and serves (suppliers, sellers,
// tariffs, devices, usage profiles, filter definitions, news and voucher offers), read from
// stubs/api/catalogue.json into the app's own data classes where they fit.
package stubs.api;

import ch.ic21.colossus.api.data.ApiConfiguration;
import ch.ic21.colossus.api.data.ApiIncludedOptionSummary;
import ch.ic21.colossus.api.data.ApiMobileDevice;
import ch.ic21.colossus.api.data.ApiNewsItem;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.colossus.api.data.ApiUsageProfile;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class Catalogue
{
    /** Served as is by getRemoteClientConfiguration */
    ApiConfiguration configuration;

    List<Seller> sellers;

    List<Tariff> tariffs;

    List<ApiNewsItem> news;

    List<Offer> offers;

    /** A shop that sells tariffs (and devices with them) */
    static class Seller
    {
        long id;

        String name, imageKey, phone, shopUrl;

        /** Added to the device's one-off price (negative: a discount) */
        double deviceSurcharge;
    }

    /**
     * A tariff with its prices. A null unit price means the usage type is not available;
     * an included amount of -1 means unlimited.
     */
    static class Tariff
    {
        long id, supplierId;

        String key, nameMain, nameSub;

        boolean prepaid;

        int contractLength;

        double baseFee, simcardFee;

        int inclMinutes, inclSms, inclDataMb;

        /** Included minutes only for calls within the supplier's own network */
        boolean limitedNets;

        /** International calls / roaming included in the base fee */
        boolean inclIntl, inclRoam;

        Double voiceMin, sms, mms, dataMb, intlVoiceMin, intlSms, roamVoiceMin, roamDataMb;

        String speedText, speedValue, speedUnit;

        Integer ageLimitUnder, ageLimitEqualOrOver;

        List<Long> sellerIds;

        List<ApiIncludedOptionSummary> options;
    }

    /** A voucher offer: how many vouchers are left and until when it runs */
    static class Offer
    {
        String code;

        int vouchers;

        Date validUntil;
    }

    static Catalogue load(File file) throws IOException
    {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
        {
            return new Gson().fromJson(reader, Catalogue.class);
        }
    }

    ApiProductSupplier supplier(long id)
    {
        return find(configuration.getMobileTariffSuppliers(), s -> s.getId() == id);
    }

    Seller seller(long id)
    {
        return find(sellers, s -> s.id == id);
    }

    ApiMobileDevice device(long id)
    {
        return find(configuration.getMobileDevices(), d -> d.getId() == id);
    }

    ApiUsageProfile profile(long id)
    {
        return find(configuration.getMobileTariffUsageProfiles(), p -> p.getId() == id);
    }

    Tariff tariff(long id)
    {
        return find(tariffs, t -> t.id == id);
    }

    Offer offer(String code)
    {
        return find(offers, o -> o.code.equals(code));
    }

    /** The first item that matches, or null */
    static <T> T find(List<T> list, Predicate<T> test)
    {
        for (T item : list)
        {
            if (test.test(item))
            {
                return item;
            }
        }
        return null;
    }
}
