/*
 * Holds values for a supplier, age bounds, a data requirement level and included local,
 * international and roaming usage, each with a plain getter and setter. The getters marked as
 * overrides come from IApiMobileDeal, so this object can be passed wherever that interface is
 * expected; the supplier id sits outside it.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiMobileDealFilter implements ApiData, IApiMobileDeal {

    private static final long serialVersionUID = -6590146949075770788L;

    private long supplierId;

    /**
     * Age bounds are Integer, so null means no bound is set, whereas the int fields below default
     * to 0 and cannot show absence.
     */
    private Integer ageLimitUnder;
    private Integer ageLimitEqualOrOver;
    private int dataRequirementLevel;
    private int localMinutesIncluded;
    private int intlUsageIncluded;
    private int roamingUsageIncluded;

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    @Override
    public Integer getAgeLimitUnder() {
        return ageLimitUnder;
    }

    public void setAgeLimitUnder(Integer ageLimitUnder) {
        this.ageLimitUnder = ageLimitUnder;
    }

    @Override
    public Integer getAgeLimitEqualOrOver() {
        return ageLimitEqualOrOver;
    }

    public void setAgeLimitEqualOrOver(Integer ageLimitEqualOrOver) {
        this.ageLimitEqualOrOver = ageLimitEqualOrOver;
    }

    @Override
    public int getDataRequirementLevel() {
        return dataRequirementLevel;
    }

    public void setDataRequirementLevel(int dataRequirementLevel) {
        this.dataRequirementLevel = dataRequirementLevel;
    }

    @Override
    public int getLocalMinutesIncluded() {
        return localMinutesIncluded;
    }

    public void setLocalMinutesIncluded(int localMinutesIncluded) {
        this.localMinutesIncluded = localMinutesIncluded;
    }

    @Override
    public int getIntlUsageIncluded() {
        return intlUsageIncluded;
    }

    public void setIntlUsageIncluded(int intlUsageIncluded) {
        this.intlUsageIncluded = intlUsageIncluded;
    }

    @Override
    public int getRoamingUsageIncluded() {
        return roamingUsageIncluded;
    }

    public void setRoamingUsageIncluded(int roamingUsageIncluded) {
        this.roamingUsageIncluded = roamingUsageIncluded;
    }
}
