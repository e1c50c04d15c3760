package cn.aldevia.homerun.protocol.strategy;

/**
 * Advises a daily feed amount for a pet kind.
 */
public interface FeedStrategy {

    /**
     * Returns the advised amount in kg per day for a pet born at timestrap (epoch milliseconds)
     * whose breed is kindIndex in the kind's breed array. Returns -1 for a breed with no weight
     * entry and -2 for a pet under 2 months old.
     */
    double calculateAdviceFeedAmount(long timestrap, int kindIndex);
}
