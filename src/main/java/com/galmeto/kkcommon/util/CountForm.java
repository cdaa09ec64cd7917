/*
 * Single eagerly created instance whose fields are written in pairs by three setters and read one
 * by one through getters, all synchronized on the instance.
 */
package com.galmeto.kkcommon.util;

/**
 * Where the current room was entered from, for the statistics sent with room requests. Values
 * stay at their defaults (empty name, 0) until set.
 */
public class CountForm {

    private static final CountForm instance = new CountForm();

    private String countName = "";
    private int countType;
    private int from;
    private int subFrom;
    private String fromPage = "";
    private int fromPosition;

    private CountForm() {
    }

    public static CountForm getInstance() {
        return instance;
    }

    /**
     * Each getter locks on its own, so reading the name and then the type can mix values from two
     * different setCount calls.
     */
    public synchronized String getCountName() {
        return countName;
    }

    public synchronized int getCountType() {
        return countType;
    }

    public synchronized int getFrom() {
        return from;
    }

    public synchronized int getSubFrom() {
        return subFrom;
    }

    public synchronized String getFromPage() {
        return fromPage;
    }

    public synchronized int getFromPosition() {
        return fromPosition;
    }

    public synchronized void setCount(String countName, int countType) {
        // Null is stored as an empty string, so the string getters never return null.
        this.countName = countName == null ? "" : countName;
        this.countType = countType;
    }

    public synchronized void setFrom(int from, int subFrom) {
        this.from = from;
        this.subFrom = subFrom;
    }

    public synchronized void setFromPage(String fromPage, int fromPosition) {
        this.fromPage = fromPage == null ? "" : fromPage;
        this.fromPosition = fromPosition;
    }
}
