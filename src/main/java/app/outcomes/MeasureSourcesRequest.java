/*
 * Sends a prepared JSON body to the "outcomes/measure_sources" endpoint through the client
 * factory, used as a network client, passing the response handler along unchanged.
 */
package app.outcomes;

import app.OutcomeClientFactory;
import app.OutcomeNetworkClient;
import app.ResponseHandler;

import org.json.JSONObject;

public class MeasureSourcesRequest extends OutcomeRequestBase {

    public MeasureSourcesRequest(OutcomeClientFactory clientFactory) {
        super(clientFactory);
    }

    @Override
    public void sendMeasureSources(JSONObject json, ResponseHandler handler) {
        ((OutcomeNetworkClient) this.clientFactory).send("outcomes/measure_sources", json, handler);
    }
}
