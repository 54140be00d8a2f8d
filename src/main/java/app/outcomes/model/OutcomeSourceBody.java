/*
 * Lists the notification and in-app message ids for one attribution side; both arrays start empty,
 * so serialized bodies carry [] rather than omitting the keys.
 */
package app.outcomes.model;

import org.json.JSONArray;

public class OutcomeSourceBody {
    public JSONArray notificationIds;
    public JSONArray inAppMessagesIds;

    public OutcomeSourceBody() {
        this.notificationIds = new JSONArray();
        this.inAppMessagesIds = new JSONArray();
    }

    @Override
    public String toString() {
        return "OSOutcomeSourceBody{" +
                "notificationIds=" + notificationIds +
                ", inAppMessagesIds=" + inAppMessagesIds +
                '}';
    }
}
