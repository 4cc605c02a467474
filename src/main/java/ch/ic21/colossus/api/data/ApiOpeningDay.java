/*
 * Describes one day's opening state as a flag plus opening and closing times kept as plain
 * strings. The times are stored as given, with no parsing and no check that opens comes before
 * closes.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

public class ApiOpeningDay implements ApiData {
    private static final long serialVersionUID = -2576099030744719947L;

    private boolean isOpen;
    private String opens;
    private String closes;
    
    /**
     * Leaves the day closed, with both times null.
     */
    protected ApiOpeningDay() { }
    
    /**
     * Sets only the flag; opens and closes stay null until their setters are called.
     */
    public ApiOpeningDay(boolean isOpen) {
        setOpen(isOpen);
    }
    
    public ApiOpeningDay(boolean isOpen, String opens, String closes) {
        this(isOpen);
        
        setOpen(isOpen);
        this.opens = opens;
        this.closes = closes;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getOpens() {
        return this.opens;
    }

    public void setOpens(String opens) {
        this.opens = opens;
    }

    public String getCloses() {
        return this.closes;
    }

    public void setCloses(String closes) {
        this.closes = closes;
    }
    
    @Override
    public String toString() {
        // Prints e.g. "[true] 08:00,18:00", or "[false] null,null" for a day built with only the
        // flag.
        StringBuilder builder = new StringBuilder(200);
        builder.append("[");
        builder.append(isOpen());
        builder.append("] ");
        builder.append(getOpens());
        builder.append(",");
        builder.append(getCloses());
        return builder.toString();
    }
}
