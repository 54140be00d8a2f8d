/*
 * Holds the direct and indirect attribution bodies of an outcome and turns them into the "sources"
 * JSON object.
 */
package app.outcomes.model;

import org.json.JSONException;
import org.json.JSONObject;

public class OutcomeSource {
    public OutcomeSourceBody directBody;
    public OutcomeSourceBody indirectBody;

    public OutcomeSource(OutcomeSourceBody directBody, OutcomeSourceBody indirectBody) {
        this.directBody = directBody;
        this.indirectBody = indirectBody;
    }

    /**
     * Each side is written only when its body is non-null, as an object holding both id arrays.
     * With only indirectBody set the result is
     * {"indirect":{"notification_ids":[...],"in_app_message_ids":[...]}}, and with neither it is
     * an empty object.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (directBody != null) {
            JSONObject jsonDirectBody = new JSONObject();
            jsonDirectBody.put("notification_ids", directBody.notificationIds);
            jsonDirectBody.put("in_app_message_ids", directBody.inAppMessagesIds);
            jsonObject.put("direct", jsonDirectBody);
        }

        if (indirectBody != null) {
            JSONObject jsonIndirectBody = new JSONObject();
            jsonIndirectBody.put("notification_ids", indirectBody.notificationIds);
            jsonIndirectBody.put("in_app_message_ids", indirectBody.inAppMessagesIds);
            jsonObject.put("indirect", jsonIndirectBody);
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        return "OSOutcomeSource{" +
                "directBody=" + directBody +
                ", indirectBody=" + indirectBody +
                '}';
    }
}
