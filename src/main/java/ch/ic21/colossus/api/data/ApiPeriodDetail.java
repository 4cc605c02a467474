/*
 * Holds the figures for one period, identified by periodIndex, as six separate string-to-string
 * maps: general info, one-off costs, fixed costs, usage costs, totals and bonus savings. Neither
 * constructor creates a map, so each reads null until its setter stores one. The setters keep the
 * given map reference itself.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.util.Map;

public class ApiPeriodDetail implements ApiData
{
    private static final long serialVersionUID = -4614288215903388586L;

    /**
     * Position of this period, stored as given with no check of range or sign.
     */
    private int periodIndex;

    // general info about the period in a key-value list
    private Map<String, String> info;

    // one-time fees for the period
    private Map<String, String> oneOffCosts;

    // fixed costs for the period
    private Map<String, String> fixedCosts;

    // usage costs for the period
    private Map<String, String> usageCosts;

    // total costs for the period
    private Map<String, String> totalCosts;

    // bonus savings for the period
    private Map<String, String> bonusSavings;

    /**
     * Leaves periodIndex at 0 and every map null.
     */
    protected ApiPeriodDetail() {
        super();
    }

    public ApiPeriodDetail(int periodIndex)
    {
        this.periodIndex = periodIndex;
    }

    public int getPeriodIndex()
    {
        return this.periodIndex;
    }

    public void setPeriodIndex(int periodIndex)
    {
        this.periodIndex = periodIndex;
    }

    /**
     * Returns the stored map itself, so changes through it show in this object; the other map
     * getters behave the same way.
     */
    public Map<String, String> getInfo()
    {
        return this.info;
    }

    public void setInfo(Map<String, String> info)
    {
        this.info = info;
    }

    public Map<String, String> getOneOffCosts()
    {
        return this.oneOffCosts;
    }

    public void setOneOffCosts(Map<String, String> oneOffCosts)
    {
        this.oneOffCosts = oneOffCosts;
    }

    public Map<String, String> getFixedCosts()
    {
        return this.fixedCosts;
    }

    public void setFixedCosts(Map<String, String> fixedCosts)
    {
        this.fixedCosts = fixedCosts;
    }

    public Map<String, String> getUsageCosts()
    {
        return this.usageCosts;
    }

    public void setUsageCosts(Map<String, String> usageCosts)
    {
        this.usageCosts = usageCosts;
    }

    public Map<String, String> getTotalCosts()
    {
        return this.totalCosts;
    }

    public void setTotalCosts(Map<String, String> totalCosts)
    {
        this.totalCosts = totalCosts;
    }

    public Map<String, String> getBonusSavings()
    {
        return this.bonusSavings;
    }

    public void setBonusSavings(Map<String, String> bonusSavings)
    {
        this.bonusSavings = bonusSavings;
    }
}
