/*
 * Sends an outcome event to the measure-sources request. The event's JSON gets the app id and
 * device type added, then it is handed on with the caller's handler. If building the JSON fails,
 * the error is logged and nothing is sent, so the handler is never called.
 */
package app.outcomes;

import app.outcomes.model.OutcomeEventParams;

import app.Logger;
import app.OutcomeContext;
import app.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class IndirectOutcomeSender extends OutcomeSenderBase {

    public IndirectOutcomeSender(OutcomeContext dependencies, OutcomeDependencies logger, OutcomeRequestBase measureSourcesRequest) {
        super(dependencies, logger, measureSourcesRequest);
    }

    @Override
    public void sendIndirectOutcome(String appId, int deviceType, OutcomeEventParams event, ResponseHandler handler) {
        try {
            JSONObject json = event.toJson();
            json.put("app_id", appId);
            json.put("device_type", deviceType);
            measureSourcesRequest.sendMeasureSources(json, handler);
        } catch (JSONException e) {
            ((Logger) logger).error("Generating indirect outcome:JSON Failed.", e);
        }
    }
}
