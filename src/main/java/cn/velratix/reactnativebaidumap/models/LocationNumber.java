/*
 * Process-wide holder for one route marker number, shared through a single instance.
 */
package cn.velratix.reactnativebaidumap.models;

/**
 * The number shown on the route's end marker (routePlan's "sn"); -1 means none.
 */
public class LocationNumber {
    private static final LocationNumber INSTANCE = new LocationNumber();
    /**
     * Starts at -1 for no number; the value is kept until set again.
     */
    private int number = -1;

    public static LocationNumber getInstance() {
        return INSTANCE;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
