package app.tracking.handler;

/**
 * Handles the request of one outcome.
 */
public interface OutcomeHandler {
}
