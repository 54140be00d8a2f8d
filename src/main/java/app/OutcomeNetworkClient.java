package app;

import org.json.JSONObject;

/**
 * Extends OutcomeClientFactory so it can be given to OutcomeRequestBase as the client factory.
 */
public interface OutcomeNetworkClient extends OutcomeClientFactory {
    /**
     * Posts the body to the url, relative to the outcome service, and tells the handler the response.
     */
    void send(String url, JSONObject json, ResponseHandler handler);
}
