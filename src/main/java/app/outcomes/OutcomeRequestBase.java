package app.outcomes;

import app.OutcomeClientFactory;
import app.ResponseHandler;

import org.json.JSONObject;

/**
 * An outcome request sent through the client its caller hands in.
 */
public abstract class OutcomeRequestBase {
    /**
     * The client is kept as given, with no null check.
     */
    public final OutcomeClientFactory clientFactory;

    public OutcomeRequestBase(OutcomeClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    public abstract void sendMeasureSources(JSONObject json, ResponseHandler handler);
}
