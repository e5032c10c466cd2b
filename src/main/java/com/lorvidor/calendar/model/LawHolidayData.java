/*
 * Plain holder with public, mutable fields and no behaviour of its own.
 */
package com.lorvidor.calendar.model;

/**
 * One statutory holiday entry of data/lawHolidayData.json.
 */
public class LawHolidayData {
    public String name;
    public String date;
    public boolean isOffDay;
}
