/*
 * Describes a paged, sorted and filtered query: a start offset and a count, an ordered list of
 * sort orders, and a list of property filters that are either single values or start/end ranges.
 * Constructors chain from the no-argument one, which keeps start 0 and count Integer.MAX_VALUE.
 * The add methods append to the two lists. Two shared instances cover common cases: ALL with the
 * defaults, and COUNT_ONLY, whose isCountOnly answers true.
 */
package ch.ic21.colossus.api.data;

import ch.ic21.colossus.api.ApiData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApiPageSort implements ApiData {
    private static final long serialVersionUID = 3951753082997058798L;

    /**
     * Static and shared, and its lists are mutable, so orders or filters added to it are seen by
     * every caller that uses ALL.
     */
    public static final ApiPageSort ALL = new ApiPageSort();
    /**
     * An anonymous subclass whose override is the only place in this class where isCountOnly
     * answers true; with no backing field, no setter can turn it off.
     */
    public static final ApiPageSort COUNT_ONLY = new ApiPageSort() {
        private static final long serialVersionUID = 2120195699681944465L;
        @Override
        public boolean isCountOnly() { return true; }
    };
    
    // paging
    private int start = 0;
    private int count = Integer.MAX_VALUE;

    // sorting
    private final List<Order> ordering = new ArrayList<Order>();

    // filtering
    private final List<Filter> filtering = new ArrayList<Filter>();

    /**
     * Filter on one property. The two-argument constructor makes a single-value match with empty
     * range ends. The three-argument one makes a range with an empty single value. range tells
     * which set of fields applies.
     */
    public class Filter implements Serializable {
        private String property;
        private String filter;
        private String filterEnd;
        private String filterStart;
        private boolean range;

        public Filter(String prop, String filter) {
            this.property = prop;
            this.filter = filter;
            this.filterEnd = "";
            this.filterStart = "";
            this.range = false;
        }

        public Filter(String prop, String filterStart, String filterEnd) {
            this.property = prop;
            this.filter = "";
            this.filterStart = filterStart;
            this.filterEnd = filterEnd;
            this.range = true;
        }

        public String getProperty() {
            return this.property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getFilter() {
            return this.filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public String getFilterStart() {
            return this.filterStart;
        }

        public void setFilterStart(String filterStart) {
            this.filterStart = filterStart;
        }

        public String getFilterEnd() {
            return this.filterEnd;
        }

        public void setFilterEnd(String filterEnd) {
            this.filterEnd = filterEnd;
        }

        public boolean isRange() {
            return this.range;
        }

        public void setRange(boolean range) {
            this.range = range;
        }
    }

    /**
     * One sort key; ordering keeps these in the order they were added.
     */
    public class Order implements Serializable {
        private String property;
        private boolean ascending;
        
        public Order(String property, boolean ascending) {
            this.property = property;
            this.ascending = ascending;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public boolean isAscending() {
            return ascending;
        }

        public void setAscending(boolean ascending) {
            this.ascending = ascending;
        }
    }
    
    public ApiPageSort() {
        super();
    }
    
    public ApiPageSort(int start, int count) {
        this();
        this.start = start;
        this.count = count;
    }
    
    public ApiPageSort(int start, int count, String orderBy) {
        this(start, count);
        addOrder(orderBy);
    }
    
    public ApiPageSort(int start, int count, String orderBy, boolean ascending) {
        this(start, count);
        addOrder(orderBy, ascending);
    }

    public int getStart() {
        return this.start;
    }
    
    public void setStart(int start) {
        this.start = start;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    /**
     * Defaults to ascending.
     */
    public void addOrder(String orderBy) {
        addOrder(orderBy, true);
    }

    public void addOrder(String orderBy, boolean ascending) {
        ordering.add(new Order(orderBy, ascending));
    }
    
    public List<Order> getOrdering() {
        return ordering;
    }

    /**
     * column becomes the filter's property; entries are not merged, so filtering the same column
     * twice adds two entries.
     */
    public void addFilter(String column, String filter) {
        filtering.add(new Filter(column, filter));
    }

    public void addFilter(String column, String filterStart, String filterEnd) {
        filtering.add(new Filter(column, filterStart, filterEnd));
    }

    public List<Filter> getFiltering() {
        return filtering;
    }

    public boolean isCountOnly() {
        return false;
    }
}
