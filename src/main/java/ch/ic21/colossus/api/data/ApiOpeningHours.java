/*
 * Holds a weekly schedule as seven fixed day objects plus an always-open flag, all starting open
 * from 00:00 to 24:00. The day fields are final, so hours are changed by calling setters on the
 * ApiOpeningDay a getter returns. is247 is stored on its own and is neither derived from nor kept
 * in step with the days.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiOpeningHours implements ApiData {
    private static final long serialVersionUID = -2254045689837596983L;

    private boolean is247 = true;

    /**
     * Each day gets its own instance, so editing one day through its getter leaves the others
     * unchanged.
     */
    private final ApiOpeningDay monday   = new ApiOpeningDay(true, "00:00", "24:00");
    private final ApiOpeningDay tuesday  = new ApiOpeningDay(true, "00:00", "24:00");
    private final ApiOpeningDay wednesday= new ApiOpeningDay(true, "00:00", "24:00");
    private final ApiOpeningDay thursday = new ApiOpeningDay(true, "00:00", "24:00");
    private final ApiOpeningDay friday   = new ApiOpeningDay(true, "00:00", "24:00");
    private final ApiOpeningDay saturday = new ApiOpeningDay(true, "00:00", "24:00");
    private final ApiOpeningDay sunday   = new ApiOpeningDay(true, "00:00", "24:00");

    public boolean isIs247() {
        return this.is247;
    }

    public void setIs247(boolean is247) {
        this.is247 = is247;
    }

    public ApiOpeningDay getMonday() {
        return this.monday;
    }

    public ApiOpeningDay getTuesday() {
        return this.tuesday;
    }

    public ApiOpeningDay getWednesday() {
        return this.wednesday;
    }

    public ApiOpeningDay getThursday() {
        return this.thursday;
    }

    public ApiOpeningDay getFriday() {
        return this.friday;
    }

    public ApiOpeningDay getSaturday() {
        return this.saturday;
    }

    public ApiOpeningDay getSunday() {
        return this.sunday;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(200);
        // Appends Object.toString, so the text is the class name and hash code, not the schedule.
        builder.append(super.toString());
        return builder.toString();
    }

}
