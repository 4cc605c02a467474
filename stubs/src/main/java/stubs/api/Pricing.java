// Stand-in for the comparison API server: prices every tariff of the catalogue for a usage
// (per-day usage variables, 1 month = 30 days), ranks the deals and turns them into the app's
// comparison result classes.
package stubs.api;

import ch.ic21.colossus.api.data.ApiBestMobileDevicePrices;
import ch.ic21.colossus.api.data.ApiCalculatedProductSummary;
import ch.ic21.colossus.api.data.ApiDataspeedSummary;
import ch.ic21.colossus.api.data.ApiIncludedOptionSummary;
import ch.ic21.colossus.api.data.ApiIncludedUsageInfoSummary;
import ch.ic21.colossus.api.data.ApiMobileDeal;
import ch.ic21.colossus.api.data.ApiMobileDealFilter;
import ch.ic21.colossus.api.data.ApiMobileDealSellerSpecific;
import ch.ic21.colossus.api.data.ApiMobileDealSummary;
import ch.ic21.colossus.api.data.ApiMobileDevice;
import ch.ic21.colossus.api.data.ApiMobileDeviceVariant;
import ch.ic21.colossus.api.data.ApiProductSupplier;
import ch.ic21.colossus.api.data.ApiSimilarMobileDealSummary;
import ch.ic21.colossus.api.data.ApiSpecialOfferDiscount;
import ch.ic21.colossus.api.data.ApiTableCol;
import ch.ic21.colossus.api.data.ApiTableRow;
import ch.ic21.colossus.api.enums.ApiCalculationError;
import ch.ic21.colossus.api.enums.ApiSpecialOfferAvailability;
import ch.ic21.colossus.api.enums.ApiTableColType;
import ch.ic21.colossus.api.enums.ApiTableRowType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Pricing
{
    static final int DAYS_PER_MONTH = 30;

    /** Monthly amounts of a usage */
    static class Usage
    {
        double nationalMin, sms, mms, dataMb, intlMin, intlSms, roamMin, roamDataMb;

        /** National minutes into each mobile network (a share of nationalMin), by supplier key */
        final Map<String, Double> networkMin = new HashMap<>();
    }

    /** The price of a deal at one seller */
    static class SellerPrice
    {
        Catalogue.Seller seller;

        double device, sim, cost;
    }

    /** One tariff priced for a usage (and device) */
    static class Deal
    {
        Catalogue.Tariff tariff;

        ApiProductSupplier supplier;

        double fixed, options, voice, sms, mms, data, usage, cost;

        Double saving;

        int periodCount, position, bestSeller;

        boolean current;

        final List<ApiCalculationError> errors = new ArrayList<>();

        final List<SellerPrice> sellers = new ArrayList<>();
    }

    /**
     * Key as the app's remapKeys stores it: national keys lose their "INTL.CH.CH:" prefix and the
     * plain SMS/MMS keys become their inland variants.
     */
    static String normalizeKey(String key)
    {
        int colon = key.indexOf(':');
        if (colon > 0)
        {
            String[] zone = key.substring(0, colon).split("\\.");
            if (zone.length == 3 && "INTL".equals(zone[0]) && zone[1].equals(zone[2]))
            {
                key = key.substring(colon + 1);
            }
        }
        if ("sms.sent.perDay.amount".equals(key) || "mms.sent.perDay.amount".equals(key))
        {
            key = key + ".inland";
        }
        return key;
    }

    /**
     * Sums per-day usage variables into monthly amounts. Keys "INTL.<home>.<cc>:<key>" are calls
     * abroad, "ROAM.<...>:<key>" usage while abroad. Per-network call keys (swisscom, ...) are
     * shares of the mobile total.
     */
    static Usage usageOf(Map<String, Double> variables)
    {
        Usage u = new Usage();
        for (Map.Entry<String, Double> e : variables.entrySet())
        {
            String key = e.getKey();
            double month = (e.getValue() == null ? 0 : e.getValue()) * DAYS_PER_MONTH;
            String zone = "";
            int colon = key.indexOf(':');
            if (colon > 0)
            {
                zone = key.substring(0, colon).startsWith("ROAM") ? "ROAM" : "INTL";
                key = key.substring(colon + 1);
            }
            if (key.startsWith("voice.callsDuration.perDay.seconds."))
            {
                String net = key.substring("voice.callsDuration.perDay.seconds.".length());
                boolean total = net.equals("fixedLine") || net.equals("mobile");
                if (zone.equals("ROAM") && total)
                {
                    u.roamMin += month / 60;
                }
                else if (zone.equals("INTL") && total)
                {
                    u.intlMin += month / 60;
                }
                else if (zone.isEmpty() && total)
                {
                    u.nationalMin += month / 60;
                }
                else if (zone.isEmpty() && !net.endsWith("Network"))
                {
                    u.networkMin.put(net, month / 60);
                }
            }
            else if (key.equals("combox.callsDuration.perDay.seconds.providerNetwork") && zone.isEmpty())
            {
                u.nationalMin += month / 60;
            }
            else if (key.startsWith("sms.sent.perDay.amount"))
            {
                if (zone.isEmpty())
                {
                    u.sms += month;
                }
                else
                {
                    u.intlSms += month;
                }
            }
            else if (key.startsWith("mms.sent.perDay.amount"))
            {
                u.mms += month;
            }
            else if (key.equals("data.used.perDay.MB") || key.equals("data.additionalTraffic.perDay.MB"))
            {
                if (zone.equals("ROAM"))
                {
                    u.roamDataMb += month;
                }
                else
                {
                    u.dataMb += month;
                }
            }
        }
        return u;
    }

    private static double charge(Deal d, double amount, Double price, ApiCalculationError notAvailable)
    {
        if (amount < 0.005)
        {
            return 0;
        }
        if (price == null)
        {
            d.errors.add(notAvailable);
            return 0;
        }
        return amount * price;
    }

    /** The device's one-off price with this tariff: the contract price where the supplier sells it, else the street price */
    static double devicePrice(ApiMobileDevice device, ApiMobileDeviceVariant variant, Catalogue.Tariff t)
    {
        ApiBestMobileDevicePrices prices = variant != null && variant.getBestPrices() != null ? variant.getBestPrices() : device.getBestPrices();
        String price = null;
        if (device.getAvailableSupplierIds() != null && device.getAvailableSupplierIds().contains(t.supplierId))
        {
            price = prices.getPrice(t.prepaid ? ApiBestMobileDevicePrices.PREPAID_PRICE_INDEX : t.contractLength);
        }
        if (price == null)
        {
            price = prices.getBestStreetPrice();
        }
        return price == null ? 0 : Double.parseDouble(price);
    }

    /** Prices one tariff for the usage and (optional) device; currentCost is the user's monthly cost today, or null */
    static Deal price(Catalogue c, Catalogue.Tariff t, Usage u, ApiMobileDevice device, ApiMobileDeviceVariant variant, Double currentCost)
    {
        Deal d = new Deal();
        d.tariff = t;
        d.supplier = c.supplier(t.supplierId);
        String network = d.supplier != null ? d.supplier.getKey() : "";
        // minutes
        Double onNet = u.networkMin.get(network);
        double eligible = t.limitedNets ? Math.min(u.nationalMin, onNet == null ? 0 : onNet) : u.nationalMin;
        double covered = t.inclMinutes < 0 ? eligible : Math.min(t.inclMinutes, eligible);
        d.voice = charge(d, u.nationalMin - covered, t.voiceMin, ApiCalculationError.VOICE_NOT_AVAILABLE);
        d.sms = charge(d, t.inclSms < 0 ? 0 : Math.max(0, u.sms - t.inclSms), t.sms, ApiCalculationError.SMS_NOT_AVAILABLE);
        d.mms = charge(d, u.mms, t.mms, ApiCalculationError.MMS_NOT_AVAILABLE);
        d.data = charge(d, t.inclDataMb < 0 ? 0 : Math.max(0, u.dataMb - t.inclDataMb), t.dataMb, ApiCalculationError.DATA_NOT_AVAILABLE);
        if (!t.inclIntl)
        {
            d.voice += charge(d, u.intlMin, t.intlVoiceMin, ApiCalculationError.INTERNATIONAL_VOICE_NOT_AVAILABLE);
            d.sms += charge(d, u.intlSms, t.intlSms, ApiCalculationError.INTERNATIONAL_SMS_NOT_AVAILABLE);
        }
        if (!t.inclRoam)
        {
            d.voice += charge(d, u.roamMin, t.roamVoiceMin, ApiCalculationError.ROAMING_VOICE_NOT_AVAILABLE);
            d.data += charge(d, u.roamDataMb, t.roamDataMb, ApiCalculationError.ROAMING_DATA_NOT_AVAILABLE);
        }
        d.usage = d.voice + d.sms + d.mms + d.data;
        for (ApiIncludedOptionSummary o : t.options)
        {
            d.options += o.getCount() * Double.parseDouble(o.getCost());
        }
        d.fixed = t.baseFee + d.options;
        d.periodCount = t.prepaid || t.contractLength <= 0 ? 12 : t.contractLength;
        for (Long sellerId : t.sellerIds)
        {
            SellerPrice sp = new SellerPrice();
            sp.seller = c.seller(sellerId);
            sp.device = device == null ? 0 : Math.max(0, devicePrice(device, variant, t) + sp.seller.deviceSurcharge);
            sp.sim = t.simcardFee;
            sp.cost = d.fixed + d.usage + (sp.device + sp.sim) / d.periodCount;
            if (d.sellers.isEmpty() || sp.cost < d.sellers.get(d.bestSeller).cost)
            {
                d.bestSeller = d.sellers.size();
            }
            d.sellers.add(sp);
        }
        d.cost = d.sellers.get(d.bestSeller).cost;
        d.saving = currentCost == null ? null : (currentCost - d.cost) * 12;
        return d;
    }

    /** Deals that cover the usage first, then by cost; numbers the positions from 1 */
    static void rank(List<Deal> deals)
    {
        Collections.sort(deals, (a, b) -> a.errors.isEmpty() != b.errors.isEmpty() ? (a.errors.isEmpty() ? -1 : 1) : Double.compare(a.cost, b.cost));
        for (int i = 0; i < deals.size(); i++)
        {
            deals.get(i).position = i + 1;
        }
    }

    static String money(double value)
    {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String money(Double value)
    {
        return value == null ? null : money(value.doubleValue());
    }

    private static String amount(int included)
    {
        return included < 0 ? "unlimited" : String.valueOf(included);
    }

    static List<ApiIncludedUsageInfoSummary> includedUsage(Catalogue.Tariff t)
    {
        List<ApiIncludedUsageInfoSummary> list = new ArrayList<>();
        if (t.inclMinutes != 0)
        {
            list.add(new ApiIncludedUsageInfoSummary("voice", amount(t.inclMinutes), "min", t.limitedNets, t.inclIntl, t.inclRoam));
        }
        if (t.inclSms != 0)
        {
            list.add(new ApiIncludedUsageInfoSummary("sms", amount(t.inclSms), "SMS", false, false, false));
        }
        if (t.inclDataMb != 0)
        {
            list.add(new ApiIncludedUsageInfoSummary("data", amount(t.inclDataMb), "MB", false, false, t.inclRoam));
        }
        return list;
    }

    /** 0 no data, 1 up to 500 MB, 2 up to 2 GB, 3 more (the dataRequirement filter keys) */
    static int dataRequirementLevel(Catalogue.Tariff t)
    {
        if (t.dataMb == null && t.inclDataMb == 0)
        {
            return 0;
        }
        return t.inclDataMb >= 0 && t.inclDataMb <= 500 ? 1 : t.inclDataMb >= 0 && t.inclDataMb <= 2000 ? 2 : 3;
    }

    static ApiMobileDealFilter dealFilter(Catalogue.Tariff t)
    {
        ApiMobileDealFilter f = new ApiMobileDealFilter();
        f.setSupplierId(t.supplierId);
        f.setAgeLimitUnder(t.ageLimitUnder);
        f.setAgeLimitEqualOrOver(t.ageLimitEqualOrOver);
        f.setDataRequirementLevel(dataRequirementLevel(t));
        f.setLocalMinutesIncluded(t.inclMinutes < 0 ? 2 : t.inclMinutes > 0 ? 1 : 0);
        f.setIntlUsageIncluded(t.inclIntl ? 1 : 0);
        f.setRoamingUsageIncluded(t.inclRoam ? 1 : 0);
        return f;
    }

    private static String link(SellerPrice sp, Catalogue.Tariff t)
    {
        return sp.seller.shopUrl + "/" + t.key;
    }

    /** The brief result item of a deal (runComparison / getComparisonResult) */
    static ApiCalculatedProductSummary productSummary(Deal d, ApiMobileDevice device)
    {
        Catalogue.Tariff t = d.tariff;
        SellerPrice best = d.sellers.get(d.bestSeller);
        ApiCalculatedProductSummary p = new ApiCalculatedProductSummary();
        p.setPosition(d.position);
        p.setPositionCost(d.position);
        p.setCurrentProduct(d.current);
        p.setProductKey(t.key);
        p.setProductName(t.nameMain + " " + t.nameSub);
        p.setProductNameMain(t.nameMain);
        p.setProductNameSub(t.nameSub);
        p.setSupplierKey(d.supplier.getKey());
        p.setSupplierName(d.supplier.getName());
        p.setIncludedOptions(new ArrayList<>(t.options));
        p.setDataSpeed(t.speedText);
        p.setDataSpeedVal(t.speedValue);
        p.setDataSpeedUnit(t.speedUnit);
        if (device != null)
        {
            p.setDeviceKey(device.getKey());
            p.setDeviceImageKey(device.getImageId());
            p.setDeviceName(device.getName());
            p.setDeviceNameMain(device.getNameMain());
            p.setDeviceNameSub(device.getNameSub());
            p.setDeviceSupplierKey(device.getSupplierKey());
            p.setDeviceSupplierName(device.getSupplierName());
        }
        p.setDeviceCost(money(best.device));
        p.setBasicCost(money(t.baseFee));
        p.setOptionsCost(money(d.options));
        p.setDeviceCostPerPeriod(money(best.device / d.periodCount));
        p.setUsageCost(money(d.usage));
        p.setExcludingOneOffCost(money(d.fixed + d.usage));
        p.setPeriodCount(d.periodCount);
        p.setAverageCost(money(d.cost));
        p.setTotalOneOffCost(money(best.device + best.sim));
        p.setTotalFixedCost(money(d.fixed * d.periodCount));
        p.setTotalUsageCost(money(d.usage * d.periodCount));
        p.setTotalCost(money(d.cost * d.periodCount));
        p.setSaving12mth(money(d.saving));
        p.setPurchaseLink(link(best, t));
        p.setPrepaid(t.prepaid);
        p.setContractLengthMonths(t.contractLength);
        p.setErrorsExist(!d.errors.isEmpty());
        p.setCalculationError(new ArrayList<>(d.errors));
        p.setIncludedUsageSummaries(includedUsage(t));
        ApiMobileDealFilter f = dealFilter(t);
        p.setAgeLimitUnder(f.getAgeLimitUnder());
        p.setAgeLimitEqualOrOver(f.getAgeLimitEqualOrOver());
        p.setDataRequirementLevel(f.getDataRequirementLevel());
        p.setLocalMinutesIncluded(f.getLocalMinutesIncluded());
        p.setIntlUsageIncluded(f.getIntlUsageIncluded());
        p.setRoamingUsageIncluded(f.getRoamingUsageIncluded());
        return p;
    }

    /** Fills the summary part of a deal (a full ApiMobileDeal is a summary too) */
    static <T extends ApiMobileDealSummary> T fillSummary(T s, Deal d, List<Deal> all)
    {
        Catalogue.Tariff t = d.tariff;
        SellerPrice best = d.sellers.get(d.bestSeller);
        s.setPosition(d.position);
        s.setTariffId(t.id);
        s.setName(t.nameMain + " " + t.nameSub);
        s.setNameMain(t.nameMain);
        s.setNameSub(t.nameSub);
        s.setSupplierName(d.supplier.getName());
        s.setImageId(d.supplier.getKey());
        s.setCost(money(d.cost));
        s.setSaving12mth(money(d.saving));
        s.setPurchaseLink(link(best, t));
        s.setPrepaid(t.prepaid);
        s.setOptionsIncluded(!t.options.isEmpty());
        s.setErrorsExist(!d.errors.isEmpty());
        s.setIncludedUsage(includedUsage(t));
        if (t.speedText != null)
        {
            s.setDataspeed(new ApiDataspeedSummary(t.speedText, t.speedValue, t.speedUnit));
        }
        s.setTariffContractLength(t.contractLength);
        s.setDeviceContractLength(t.contractLength);
        s.setPeriodCount(d.periodCount);
        s.setDealFilter(dealFilter(t));
        List<ApiSimilarMobileDealSummary> similar = new ArrayList<>();
        for (Deal o : all)
        {
            if (o != d && o.tariff.supplierId == t.supplierId && o.tariff.nameMain.equals(t.nameMain))
            {
                ApiSimilarMobileDealSummary sim = new ApiSimilarMobileDealSummary();
                sim.setPosition(o.position);
                sim.setTariffId(o.tariff.id);
                sim.setNameSub(o.tariff.nameSub);
                sim.setCost(money(o.cost));
                sim.setSaving12mth(money(o.saving));
                similar.add(sim);
            }
        }
        s.setSimilarDeals(similar);
        return s;
    }

    private static String unitPrice(Double price, boolean included)
    {
        return included ? "included" : price == null ? "n/a" : money(price);
    }

    private static void row(List<ApiTableRow> rows, ApiTableRowType type, String label, String value)
    {
        ApiTableRow.addRow(rows, type, new ApiTableCol(ApiTableColType.T1, label), new ApiTableCol(ApiTableColType.T2, value));
    }

    /** The detail of a deal (getMobileComparisonResult with dealIds) */
    static ApiMobileDeal deal(Deal d, List<Deal> all)
    {
        Catalogue.Tariff t = d.tariff;
        ApiMobileDeal m = fillSummary(new ApiMobileDeal(), d, all);
        for (ApiCalculationError e : d.errors)
        {
            m.addCalculationError(e);
        }
        m.setBaseFeePerMonth(money(t.baseFee));
        m.setOptionFeePerMonth(money(d.options));
        m.setVoiceCostsPerMonth(money(d.voice));
        m.setSmsCostsPerMonth(money(d.sms));
        m.setMmsCostsPerMonth(money(d.mms));
        m.setDataCostsPerMonth(money(d.data));
        m.setOptions(new ArrayList<>(t.options));
        m.setBestDealIndex(d.bestSeller);
        List<ApiMobileDealSellerSpecific> sellers = new ArrayList<>();
        for (SellerPrice sp : d.sellers)
        {
            ApiMobileDealSellerSpecific s = new ApiMobileDealSellerSpecific();
            s.setSellerId(sp.seller.id);
            s.setSellerName(sp.seller.name);
            s.setSellerImageKey(sp.seller.imageKey);
            s.setSellerSalesPhoneNumber(sp.seller.phone);
            s.setAvailability(ApiSpecialOfferAvailability.ONLINE_AND_INSTORE);
            s.setTariffContractLength(t.contractLength);
            s.setDeviceContractLength(t.contractLength);
            s.setPeriodCount(d.periodCount);
            s.setSpecialOfferIds(new ArrayList<Long>());
            s.setSpecialOfferDiscounts(new ArrayList<ApiSpecialOfferDiscount>());
            s.setDeviceFeePerMonth(money(0));
            s.setDeviceOneOffCost(money(sp.device));
            s.setDeviceOneOffCostPerMonth(money(sp.device / d.periodCount));
            s.setSimcardOneOffCost(money(sp.sim));
            s.setSimcardOneOffCostPerMonth(money(sp.sim / d.periodCount));
            s.setTotalFixedCostsPerMonth(money(d.fixed));
            s.setTotalOneOffCostsPerMonth(money((sp.device + sp.sim) / d.periodCount));
            s.setTotalUsageCostsPerMonth(money(d.usage));
            s.setTotalMonthlyCostsPerMonth(money(d.fixed + d.usage));
            s.setTotalOneOffCosts(money(sp.device + sp.sim));
            s.setTotalDiscounts(money(0));
            s.setCost(money(sp.cost));
            s.setSaving12mth(d.saving == null ? null : money(d.saving + (d.cost - sp.cost) * 12));
            s.setDeviceLink(link(sp, t) + "/device");
            s.setContractLink(link(sp, t) + "/contract");
            s.setPurchaseLink(link(sp, t));
            sellers.add(s);
        }
        m.setSellerSpecifics(sellers);
        List<ApiTableRow> included = new ArrayList<>();
        row(included, ApiTableRowType.H1, "Included per month", "");
        row(included, ApiTableRowType.L1, "Minutes", amount(t.inclMinutes) + (t.limitedNets ? " (own network)" : ""));
        row(included, ApiTableRowType.L1, "SMS", amount(t.inclSms));
        row(included, ApiTableRowType.L1, "Data (MB)", amount(t.inclDataMb));
        m.setTariffIncludedTable(included);
        List<ApiTableRow> speed = new ArrayList<>();
        row(speed, ApiTableRowType.H1, "Data speed", t.speedText == null ? "n/a" : t.speedText);
        m.setTariffDataSpeedTable(speed);
        List<ApiTableRow> local = new ArrayList<>();
        row(local, ApiTableRowType.H1, "National", "CHF");
        row(local, ApiTableRowType.L1, "Call per minute", unitPrice(t.voiceMin, false));
        row(local, ApiTableRowType.L1, "SMS", unitPrice(t.sms, false));
        row(local, ApiTableRowType.L1, "MMS", unitPrice(t.mms, false));
        row(local, ApiTableRowType.L1, "Data per MB", unitPrice(t.dataMb, false));
        m.setTariffLocalTable(local);
        List<ApiTableRow> intl = new ArrayList<>();
        row(intl, ApiTableRowType.H1, "International and roaming", "CHF");
        row(intl, ApiTableRowType.L1, "Call abroad per minute", unitPrice(t.intlVoiceMin, t.inclIntl));
        row(intl, ApiTableRowType.L1, "SMS abroad", unitPrice(t.intlSms, t.inclIntl));
        row(intl, ApiTableRowType.L1, "Roaming call per minute", unitPrice(t.roamVoiceMin, t.inclRoam));
        row(intl, ApiTableRowType.L1, "Roaming data per MB", unitPrice(t.roamDataMb, t.inclRoam));
        m.setTariffIntlTable(intl);
        return m;
    }
}
