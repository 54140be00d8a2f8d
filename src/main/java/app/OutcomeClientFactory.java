package app;

/**
 * Makes the network clients outcome requests go through; OutcomeNetworkClient is one.
 */
public interface OutcomeClientFactory {
}
