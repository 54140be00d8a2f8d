/*
 * Mutable holder pairing an outcome id with the handler that processes its request.
 */
package app.outcomes.model;

import app.tracking.handler.OutcomeHandler;

public class OutcomeConfig {
    public String outcomeId;
    public OutcomeHandler requestHandler;

    public OutcomeConfig(String outcomeId, OutcomeHandler requestHandler) {
        this.outcomeId = outcomeId;
        this.requestHandler = requestHandler;
    }
}
