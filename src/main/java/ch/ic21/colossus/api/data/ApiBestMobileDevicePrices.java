package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Best prepaid, street and contract prices of a mobile device.
 */
public class ApiBestMobileDevicePrices implements ApiData
{
    public static final int PREPAID_PRICE_INDEX = 0;
    /**
     * Street uses key -1 and prepaid uses 0, both below every duration in BEST_PRICE_MONTHS, so
     * the three kinds of price never share a key.
     */
    public static final int STREET_PRICE_INDEX = -1;
    public static final transient Integer[] BEST_PRICE_MONTHS =
        { 3, 6, 9, 12, 18, 24, 36 };

    /**
     * Values must be decimal strings. The best-price methods parse them with new BigDecimal, which
     * throws NumberFormatException on anything else.
     */
    Map<Integer, String> prices;

    public ApiBestMobileDevicePrices()
    {
        prices = new HashMap<Integer, String>();
    }

    /**
     * Map with best prices keyed by minimum contract duration.
     * Possible keys are:
     * key STREET_PRICE_INDEX: best street price
     * key PREPAID_PRICE_INDEX: best prepaid price
     * key 3, 6, 9, 12, 18, 24 and 36: best price for that contract duration
     * @return unmodifiable map of keys describing a minimum contract duration and values representing the best price for that contract duration.
     */
    public Map<Integer,String> getPrices()
    {
        // A read-only view, not a copy, so later setPrice calls show through it.
        return Collections.unmodifiableMap(prices);
    }
    
    public String getPrice(int monthlyCommitment)
    {
        // Returns null for a duration with no stored price.
        return prices.get(monthlyCommitment);
    }
    
    public String getBestStreetPrice()
    {
        return prices.get(STREET_PRICE_INDEX);
    }
    
    public String getBestPrepaidPrice()
    {
        return prices.get(PREPAID_PRICE_INDEX);
    }
    
    public String getBestStreetOrPrepaidPrice()
    {
        List<String> v = new ArrayList<String>(2);
        String s;
        s = getBestPrepaidPrice();
        if (s != null)
        {
            v.add(s);
        }
        
        s = getBestStreetPrice();
        if (s != null)
        {
            v.add(s);
        }

        BigDecimal finalPrice = null;
        for (String n: v)
        {
            // Rounds to cents before comparing: "12.345" becomes 12.35, and "9.5" becomes 9.50,
            // printed as "9.50".
            BigDecimal bd = new BigDecimal(n).setScale(2, RoundingMode.HALF_UP);
            if (finalPrice == null || bd.compareTo(finalPrice) < 0)
            {
                finalPrice = bd;
            }
        }
        
        // Null when neither a prepaid nor a street price is set.
        return finalPrice == null ? null : finalPrice.toPlainString();    
    }

    /**
     * return the lowest price found among all stored prices
     * or null if there are none.
     */
    public String getBestOverallPrice()
    {
        BigDecimal finalPrice = null;
        for (String n: prices.values())
        {
            // Covers street and prepaid entries as well as contract durations. Returns null when
            // the map is empty.
            BigDecimal bd = new BigDecimal(n).setScale(2, RoundingMode.HALF_UP);
            if (finalPrice == null || bd.compareTo(finalPrice) < 0)
            {
                finalPrice = bd;
            }
        }
        
        return finalPrice == null ? null : finalPrice.toPlainString();    
    }
    
    /**
     * 
     * @param monthlyCommitment minimum contract duration for this price
     * For street and/or prepaid devices must use STREET_PRICE_INDEX (-1) and/or PREPAID_PRICE_INDEX (0)
     * only these indexes will fetch street and/or prepaid prices
     */
    public void setPrice(Integer monthlyCommitment, String price)
    {
        // Overwrites any earlier price for the same key. Keys outside -1, 0 and BEST_PRICE_MONTHS
        // are stored too, and only getPrice or the overall best will return them.
        prices.put(monthlyCommitment, price);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash depends only on the price map.
        result = prime * result + ((prices == null) ? 0 : prices.hashCode());
        return result;
    }

    
}
