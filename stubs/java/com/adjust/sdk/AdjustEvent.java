package com.adjust.sdk;

/** Stand-in for the Adjust SDK's AdjustEvent: an event token and, for a purchase, its revenue. */
public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return revenue == null ? eventToken : eventToken + " revenue=" + revenue + " " + currency;
    }
}
