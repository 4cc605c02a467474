package ch.ic21.kedo.usageprofile;

import ch.ic21.colossus.api.data.ApiCalculatedProductSummary;
import ch.ic21.colossus.api.data.ApiComparisonResult;
import ch.ic21.colossus.api.data.ApiIncludedOptionSummary;
import ch.ic21.colossus.api.data.ApiIncludedUsageInfoSummary;
import ch.ic21.colossus.api.data.ApiMobileComparisonResult;
import ch.ic21.colossus.api.data.ApiMobileDeal;
import ch.ic21.colossus.api.data.ApiMobileDealIdentifier;
import ch.ic21.colossus.api.data.ApiMobileDealSellerSpecific;
import ch.ic21.colossus.api.data.ApiMobileDealSummary;
import ch.ic21.colossus.api.enums.ApiCalculationError;
import ch.ic21.kedo.dataholder.ui.TariffSuggestion;
import ch.ic21.kedo.dataholder.ui.TariffSuggestionsResult;
import ch.ic21.kedo.utils.SafeParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and has only static members, so it serves as a holder for the conversion
 * methods.
 */
public abstract class TariffSuggestionConverter {

    /**
     * Converts product summaries, leaving out the entry flagged as the user's current product.
     */
    public static TariffSuggestionsResult fromComparisonResult(ApiComparisonResult comparisonResult, int limit) {

        List<ApiCalculatedProductSummary> calculatedProductsList = comparisonResult.getProductSummaries();
        // The cap is measured against the whole list, but skipped current products never fill a
        // slot. With a limit of 10 and four products, one of them current, the cap is 4, three
        // items are built, and the loop ends at the end of the list.
        int limitResults = Math.min( limit, calculatedProductsList.size() );

        TariffSuggestionsResult result = new TariffSuggestionsResult();
        result.status = comparisonResult.getStatus();
        List<TariffSuggestion> items = new ArrayList<>();
        result.items = items;
        for( int i = 0; i < calculatedProductsList.size(); i++ ) {
            //Produkt in Liste fügen
            ApiCalculatedProductSummary product = comparisonResult.getProductSummaries().get(i);

            // The limit check runs before the continue so that a current product met once the cap
            // is reached still ends the loop.
            if(product.isCurrentProduct()) {
                // The current product is skipped, but the limit is still checked
                if(items.size() == limitResults) {
                    break;
                }
                continue;
            }

            TariffSuggestion suggestion = new TariffSuggestion();

            // The position of the product in the comparison becomes the suggestion's id.
            suggestion.id = product.getPosition();
            suggestion.deviceName = product.getDeviceName();

            suggestion.comparisonId = comparisonResult.getComparisonId();

            suggestion.supplierName = product.getSupplierName();
            suggestion.supplierImageKey = product.getSupplierKey();
            // We use the supplier key also for filtering for now!
            suggestion.supplierFilterKey = product.getSupplierKey();

            suggestion.productName = product.getProductNameMain();
            suggestion.productInfo = product.getProductNameSub();
            suggestion.productKey = product.getProductKey();
            suggestion.prepaid = product.isPrepaid();
            suggestion.contractLength = product.getContractLengthMonths();
            // A period count that is not positive falls back to 12, so 0 becomes 12 while 24 stays
            // 24.
            suggestion.comparisonPeriodCount = product.getPeriodCount() > 0 ? product.getPeriodCount() : 12;

            // Text that cannot be parsed counts as 0. Math.round then rounds halves upward, so
            // "29.50" gives 30 and "-2.5" gives -2, and the long result is cast to int.
            suggestion.comparisonMonthlyCost = (int)Math.round(toDoubleOrZero(product.getAverageCost()));

            suggestion.roundedOneOffCost = (int)Math.round(toDoubleOrZero(product.getTotalOneOffCost()));
            suggestion.roundedExcludingOneOffCost = (int)Math.round(toDoubleOrZero(product.getExcludingOneOffCost()));
            suggestion.roundedSavings12Mth = (int)Math.round(toDoubleOrZero(product.getSaving12mth()));
            suggestion.deviceCost = (int)Math.round(toDoubleOrZero(product.getDeviceCost()));

            suggestion.purchaseUrl = product.getPurchaseLink();

            suggestion.dataSpeedPrettyName = product.getDataSpeed();
            suggestion.dataSpeedValue = product.getDataSpeedVal();
            suggestion.dataspeedUnit = product.getDataSpeedUnit();

            suggestion.dataRequirementLevel = product.getDataRequirementLevel();
            suggestion.localMinutesIncluded = product.getLocalMinutesIncluded();
            suggestion.intlUsageIncluded = product.getIntlUsageIncluded();
            suggestion.roamingUsageIncluded = product.getRoamingUsageIncluded();
            suggestion.ageLimitEqualOrOver = product.getAgeLimitEqualOrOver();
            suggestion.ageLimitUnder = product.getAgeLimitUnder();

            // Calculation errors are copied only when the product reports errors and the list is
            // not null.
            if(product.isErrorsExist()) {
                // Add reasons why not show
                final List<ApiCalculationError> usageProfileErrors = product.getCalculationErrors();
                if(usageProfileErrors != null) {
                    for(final ApiCalculationError notShownReason : usageProfileErrors) {
                        suggestion.unsuitableReasons.add(notShownReason);
                    }
                }
            }

            // Only the "data" and "voice" actions are used, and a later entry with the same action
            // overwrites an earlier one. Comparing against the literal keeps a null action from
            // throwing.
            for(ApiIncludedUsageInfoSummary includedUsage : product.getIncludedUsageSummaries()) {
                if( "data".equals( includedUsage.getAction() ) ) {
                    suggestion.includedDataAmountValue = includedUsage.getValue();
                    suggestion.includedDataAmountUnit = includedUsage.getUnit();
                } else if( "voice".equals( includedUsage.getAction() ) ){
                    suggestion.includedVoiceAmountValue = includedUsage.getValue();
                    suggestion.includedVoiceAmountUnit = includedUsage.getUnit();
                    suggestion.isIncludedVoiceLimited = includedUsage.isLimitedNets();
                }
            }

            for( final ApiIncludedOptionSummary includedOption : product.getIncludedOptions() ) {
                suggestion.options.add( includedOption );
            }

            // Called only once every field has been set, just before the suggestion is added.
            suggestion.prepare();
            items.add( suggestion );

            // The check runs after adding, so the item that reaches the cap is included.
            if(items.size() == limitResults) {
                // End if limit reached
                break;
            }
        }

        return result;
    }

    /**
     * Converts deal summaries. Nothing is skipped, so for a positive limit the result holds
     * exactly the smaller of the limit and the list size, for example 3 items for a limit of 5 and
     * 3 deals.
     */
    public static TariffSuggestionsResult fromMobileComparisonResult(ApiMobileComparisonResult comparisonResult, int limit) {

        List<ApiMobileDealSummary> calculatedProductsList = comparisonResult.getDealSummaries();
        int limitResults = Math.min( limit, calculatedProductsList.size() );

        TariffSuggestionsResult result = new TariffSuggestionsResult();
        result.status = comparisonResult.getStatus();
        List<TariffSuggestion> items = new ArrayList<>();
        result.items = items;
        for( int i = 0; i < calculatedProductsList.size(); i++ ) {
            //Produkt in Liste fügen
            ApiMobileDealSummary product = comparisonResult.getDealSummaries().get(i);

            TariffSuggestion suggestion = new TariffSuggestion();

            suggestion.id = product.getPosition();
            // The identifier pairs the tariff id with the tariff contract length and the prepaid
            // flag, while contractLength below comes from the device contract.
            suggestion.tariffId = new ApiMobileDealIdentifier(product.getTariffId(),product.getTariffContractLength(),product.isPrepaid());

            suggestion.comparisonId = comparisonResult.getComparisonId();

            suggestion.supplierName = product.getSupplierName();
            // The image id serves as both the image key and the filter key here, where
            // fromComparisonResult uses the supplier key and fromMobileDeals uses the supplier id.
            suggestion.supplierImageKey = product.getImageId();
            suggestion.supplierFilterKey = product.getImageId();

            suggestion.productName = product.getNameMain();
            suggestion.productInfo = product.getNameSub();
            suggestion.prepaid = product.isPrepaid();
            suggestion.contractLength = product.getDeviceContractLength();
            suggestion.comparisonPeriodCount = product.getPeriodCount() > 0 ? product.getPeriodCount() : 12;

            suggestion.comparisonMonthlyCost = (int)Math.round(toDoubleOrZero(product.getCost()));

            suggestion.similarDeals = product.getSimilarDeals();
            suggestion.roundedSavings12Mth = (int)Math.round(toDoubleOrZero(product.getSaving12mth()));
            // When there is no data speed, the three speed fields keep their default values.
            if(product.getDataspeed() != null ) {
                suggestion.dataSpeedPrettyName = product.getDataspeed().getSpeedText();
                suggestion.dataSpeedValue = product.getDataspeed().getValue();
                suggestion.dataspeedUnit = product.getDataspeed().getUnit();
            }

            // getDealFilter() is used with no null check, so every summary must carry a deal
            // filter.
            suggestion.dataRequirementLevel = product.getDealFilter().getDataRequirementLevel();
            suggestion.localMinutesIncluded = product.getDealFilter().getLocalMinutesIncluded();
            suggestion.intlUsageIncluded = product.getDealFilter().getIntlUsageIncluded();
            suggestion.roamingUsageIncluded = product.getDealFilter().getRoamingUsageIncluded();
            suggestion.ageLimitEqualOrOver = product.getDealFilter().getAgeLimitEqualOrOver();
            suggestion.ageLimitUnder = product.getDealFilter().getAgeLimitUnder();

            for( ApiIncludedUsageInfoSummary includedUsage : product.getIncludedUsage()) {
                if( "data".equals( includedUsage.getAction() ) ) {
                    suggestion.includedDataAmountValue = includedUsage.getValue();
                    suggestion.includedDataAmountUnit = includedUsage.getUnit();
                } else if( "voice".equals( includedUsage.getAction() ) ){
                    suggestion.includedVoiceAmountValue = includedUsage.getValue();
                    suggestion.includedVoiceAmountUnit = includedUsage.getUnit();
                    suggestion.isIncludedVoiceLimited = includedUsage.isLimitedNets();
                }
            }

            suggestion.prepare();
            items.add( suggestion );

            if(items.size() == limitResults) {
                // End if limit reached
                break;
            }
        }

        return result;
    }

    /**
     * Converts full deals, adding per-usage monthly costs, the seller list and the tariff tables
     * to the fields the summaries provide.
     */
    public static TariffSuggestionsResult fromMobileDeals(ApiMobileComparisonResult comparisonResult, int limit) {

        List<ApiMobileDeal> calculatedDealsList = comparisonResult.getDeals();
        int limitResults = Math.min( limit, calculatedDealsList.size() );

        TariffSuggestionsResult result = new TariffSuggestionsResult();
        result.status = comparisonResult.getStatus();
        List<TariffSuggestion> items = new ArrayList<>();
        result.items = items;
        for( int i = 0; i < calculatedDealsList.size(); i++ ) {
            //Produkt in Liste fügen
            ApiMobileDeal deal = comparisonResult.getDeals().get(i);

            TariffSuggestion suggestion = new TariffSuggestion();

            suggestion.id = deal.getPosition();
            suggestion.tariffId = new ApiMobileDealIdentifier(deal.getTariffId(),deal.getTariffContractLength(),deal.isPrepaid());
            suggestion.similarDeals = deal.getSimilarDeals();
            // A missing or unparseable usage cost becomes -1.0 rather than 0, which keeps
            // "unknown" apart from "free".
            suggestion.voiceCostPerMonth = toDoubleOrMinusOne(deal.getVoiceCostsPerMonth());
            suggestion.smsCostPerMonth = toDoubleOrMinusOne(deal.getSmsCostsPerMonth());
            suggestion.mmsCostPerMonth = toDoubleOrMinusOne(deal.getMmsCostsPerMonth());
            suggestion.dataCostPerMonth = toDoubleOrMinusOne(deal.getDataCostsPerMonth());

            suggestion.comparisonId = comparisonResult.getComparisonId();

            suggestion.supplierName = deal.getSupplierName();
            suggestion.supplierImageKey = deal.getImageId();
            // The supplier id is used for filtering
            suggestion.supplierFilterKey = String.valueOf(deal.getDealFilter().getSupplierId());

            suggestion.productName = deal.getNameMain();
            suggestion.productInfo = deal.getNameSub();
            suggestion.prepaid = deal.isPrepaid();
            suggestion.contractLength = deal.getDeviceContractLength();
            suggestion.comparisonPeriodCount = deal.getPeriodCount() > 0 ? deal.getPeriodCount() : 12;

            suggestion.comparisonMonthlyCost = (int)Math.round(toDoubleOrZero(deal.getCost()));
            suggestion.baseFeePerMonth = deal.getBaseFeePerMonth();
            suggestion.optionFeePerMonth = deal.getOptionFeePerMonth();
            int bestDealIndex = deal.getBestDealIndex();
            // bestDealIndex must be a valid index into getSellerSpecifics(), because every
            // seller-specific cost below is read from this one entry.
            ApiMobileDealSellerSpecific sellerSpecificDeal = deal.getSellerSpecifics().get(bestDealIndex);
            suggestion.sellerSpecificCost = toDoubleOrMinusOne(sellerSpecificDeal.getCost());

            // The one-off cost sums the SIM card and device one-off costs, each read as 0 when
            // missing, and rounds the total. For example "49.90" plus "199.00" gives 248.9, which
            // rounds to 249.
            suggestion.roundedOneOffCost = (int)Math.round(toDoubleOrZero(sellerSpecificDeal.getSimcardOneOffCost()) + toDoubleOrZero(sellerSpecificDeal.getDeviceOneOffCost()));
            // The monthly cost without one-off charges is the seller's fixed monthly costs plus
            // usage monthly costs, summed before rounding.
            suggestion.roundedExcludingOneOffCost = (int)Math.round(toDoubleOrZero(sellerSpecificDeal.getTotalFixedCostsPerMonth()) + toDoubleOrZero(sellerSpecificDeal.getTotalUsageCostsPerMonth()));
            suggestion.roundedSavings12Mth = (int)Math.round(toDoubleOrZero(deal.getSaving12mth()));
            suggestion.deviceCost = (int)Math.round(toDoubleOrZero(sellerSpecificDeal.getDeviceOneOffCost()));
            suggestion.simcardCostPerMonth = (int)Math.round(toDoubleOrZero(sellerSpecificDeal.getSimcardOneOffCostPerMonth()));
            // The index and the whole seller list are kept alongside the values derived from the
            // best seller, so other sellers can still be looked up later.
            suggestion.getBestDealIndex = deal.getBestDealIndex();
            suggestion.sellerSpecifics = deal.getSellerSpecifics();

            if(deal.getDataspeed() != null ) {
                suggestion.dataSpeedPrettyName = deal.getDataspeed().getSpeedText();
                suggestion.dataSpeedValue = deal.getDataspeed().getValue();
                suggestion.dataspeedUnit = deal.getDataspeed().getUnit();
            }

            suggestion.dataRequirementLevel = deal.getDealFilter().getDataRequirementLevel();
            suggestion.localMinutesIncluded = deal.getDealFilter().getLocalMinutesIncluded();
            suggestion.intlUsageIncluded = deal.getDealFilter().getIntlUsageIncluded();
            suggestion.roamingUsageIncluded = deal.getDealFilter().getRoamingUsageIncluded();
            suggestion.ageLimitEqualOrOver = deal.getDealFilter().getAgeLimitEqualOrOver();
            suggestion.ageLimitUnder = deal.getDealFilter().getAgeLimitUnder();

            if(deal.isErrorsExist()) {
                // Add reasons why not show
                final List<ApiCalculationError> usageProfileErrors = deal.getCalculationErrors();
                if(usageProfileErrors != null) {
                    for(final ApiCalculationError notShownReason : usageProfileErrors) {
                        suggestion.unsuitableReasons.add(notShownReason);
                    }
                }
            }

            for( ApiIncludedUsageInfoSummary includedUsage : deal.getIncludedUsage()) {
                if( "data".equals( includedUsage.getAction() ) ) {
                    suggestion.includedDataAmountValue = includedUsage.getValue();
                    suggestion.includedDataAmountUnit = includedUsage.getUnit();
                } else if( "voice".equals( includedUsage.getAction() ) ){
                    suggestion.includedVoiceAmountValue = includedUsage.getValue();
                    suggestion.includedVoiceAmountUnit = includedUsage.getUnit();
                    suggestion.isIncludedVoiceLimited = includedUsage.isLimitedNets();
                }
            }

            // Options are checked for null here, unlike in fromComparisonResult.
            if(deal.getOptions() != null) {
                for( final ApiIncludedOptionSummary includedOption : deal.getOptions() ) {
                    suggestion.options.add( includedOption );
                }
            }


            // The four tariff tables are copied by reference from the deal onto tariffPricing.
            suggestion.tariffPricing.tariffIncludedTable = deal.getTariffIncludedTable();
            suggestion.tariffPricing.tariffDataSpeedTable = deal.getTariffDataSpeedTable();
            suggestion.tariffPricing.tariffLocalTable = deal.getTariffLocalTable();
            suggestion.tariffPricing.tariffIntlTable = deal.getTariffIntlTable();

            suggestion.prepare();
            items.add( suggestion );

            if(items.size() == limitResults) {
                // End if limit reached
                break;
            }

        }

        return result;
    }

    /**
     * Maps a null result from SafeParser.parseDouble to 0.0, so cost fields used in sums and
     * rounding always get a number.
     */
    public static double toDoubleOrZero(String number) {
        final Double converted = SafeParser.parseDouble(number);
        return (converted != null ? converted.doubleValue() : 0.0);
    }

    /**
     * Maps a null result from SafeParser.parseDouble to -1.0, marking the value as unavailable
     * where 0 would be a real amount.
     */
    public static double toDoubleOrMinusOne(String number) {
        final Double converted = SafeParser.parseDouble(number);
        return (converted != null ? converted.doubleValue() : -1.0);
    }
}
