/*
 * Holds two monthly prices of a mobile tariff, with and without a device, as plain strings set and
 * read through getters and setters. Both stay null until they are set.
 */
package ch.ic21.colossus.api.data;

/**
 * Best prices for a mobile tariff
 */
public class ApiBestMobileTariffPrices
{
    private String monthlyPrice;
    private String monthlyPriceWithoutDevice;
    
    public ApiBestMobileTariffPrices()
    {
    }

    public String getMonthlyPrice()
    {
        return monthlyPrice;
    }
    
    public void setMonthlyPrice(String price)
    {
        this.monthlyPrice = price;
    }
    
    public String getMonthlyPriceWithoutDevice()
    {
        return monthlyPriceWithoutDevice;
    }
    
    public void setMonthlyPriceWithoutDevice(String price)
    {
        this.monthlyPriceWithoutDevice = price;
    }
}
