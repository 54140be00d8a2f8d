/*
 * Abstract outcome sender that holds its context, dependencies and measure-sources request, all
 * fixed at construction. Subclasses implement sendIndirectOutcome.
 */
package app.outcomes;

import app.OutcomeContext;
import app.ResponseHandler;
import app.outcomes.model.OutcomeEventParams;

/**
 * Sends outcome events through the measure-sources request it is given.
 */
public abstract class OutcomeSenderBase {
    /**
     * The field named dependencies holds the OutcomeContext. The dependencies argument is stored
     * in logger.
     */
    public final OutcomeContext dependencies;
    public final OutcomeDependencies logger;
    public final OutcomeRequestBase measureSourcesRequest;

    public OutcomeSenderBase(OutcomeContext dependencies, OutcomeDependencies logger, OutcomeRequestBase measureSourcesRequest) {
        this.dependencies = dependencies;
        this.logger = logger;
        this.measureSourcesRequest = measureSourcesRequest;
    }

    public abstract void sendIndirectOutcome(String appId, int deviceType, OutcomeEventParams event, ResponseHandler handler);
}
