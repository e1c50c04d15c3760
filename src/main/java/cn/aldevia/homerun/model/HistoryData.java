/*
 * Mutable record of one day's feed amount. toString prints month and day unpadded, as in
 * HistoryData{2017-5-1, amount=0}.
 */
package cn.aldevia.homerun.model;

/**
 * The food given on one day. A blank entry (all zero) stands for a day with no record.
 */
public class HistoryData {
    public int year;
    public int month;
    public int day;
    public int amount;

    @Override
    public String toString() {
        return "HistoryData{" + year + "-" + month + "-" + day + ", amount=" + amount + "}";
    }
}
