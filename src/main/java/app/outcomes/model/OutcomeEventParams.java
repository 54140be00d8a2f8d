/*
 * Describes one outcome event and serializes it to the JSON body that outcome senders post.
 */
package app.outcomes.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OutcomeEventParams {
    public String outcomeId;
    public OutcomeSource outcomeSource;
    public Float weight;
    public long timestamp;

    public OutcomeEventParams(String outcomeId, OutcomeSource outcomeSource, float weight, long timestamp) {
        this.outcomeId = outcomeId;
        this.outcomeSource = outcomeSource;
        this.weight = weight;
        this.timestamp = timestamp;
    }

    /**
     * Only the id is always written; sources, weight and timestamp are added only when set. For
     * example, weight 0 and timestamp 0 give just the id plus sources if present, while weight 2.5
     * adds "weight":2.5.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", this.outcomeId);
        if (outcomeSource != null)
            json.put("sources", outcomeSource.toJson());
        if (weight > 0)
            json.put("weight", weight);
        if (timestamp > 0)
            json.put("timestamp", timestamp);

        return json;
    }

    @Override
    public String toString() {
        return "OSOutcomeEventParams{" +
                "outcomeId='" + outcomeId + '\'' +
                ", outcomeSource=" + outcomeSource +
                ", weight=" + weight +
                ", timestamp=" + timestamp +
                '}';
    }
}
