/*
 * Thin wrapper that forwards each calculation to the FeedStrategy chosen at construction.
 */
package cn.aldevia.homerun.protocol.strategy;

/**
 * Computes the advised feed amount with the strategy of the pet's kind (dog or cat).
 */
public class FeedCaculator {

    /**
     * Fixed at construction; every call is handed to it unchanged.
     */
    private FeedStrategy mFeedStrategy;

    public FeedCaculator(FeedStrategy feedStrategy) {
        mFeedStrategy = feedStrategy;
    }

    /**
     * kg per day, or the strategy's -1 (unknown breed) or -2 (under 2 months), passed through.
     */
    public double caculator(long bornDate, int kindIndex) {
        return mFeedStrategy.calculateAdviceFeedAmount(bornDate, kindIndex);
    }
}
