/*
 * Lists the pages the navigator can show. Each constant's name serves as both its fragment tag and
 * its back stack entry name.
 */
package ch.ic21.kedo.navigation;

public enum FragmentPageEnum {
    START,
    INTRO,
    HOME,
    PROFILES,
    PROVIDER_DETAILS,
    USAGE_TABS,
    COMP_RESULTS,
    DEVICES_LIST,
    DEVICES_DETAILS,
    RESULT_OVERVIEW,
    TARIFF_DETAILS,
    TARIFF_DETAILS_DEEP,
    TARIFF_COST_DETAILS,
    PURCHASE,
    VOUCHER_DISPLAY,
    PROMOTION_SUMMARY,
    NEWS,
    TERMS,
    HELP,
    ABOUT,
    LOADING_ERROR
}
