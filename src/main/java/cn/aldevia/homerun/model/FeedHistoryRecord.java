/*
 * Holds a count and an amount as a serializable record.
 */
package cn.aldevia.homerun.model;

import java.io.Serializable;

public class FeedHistoryRecord implements Serializable {

    public int count;
    public short amount;

}
