package app;

/**
 * What an outcome sender runs in.
 */
public interface OutcomeContext {
}
