/*
 * Handles the departments response for the registration screen. It parses each entry of the
 * departments array into a Department and installs a new department adapter on the spinner. The
 * progress dialog is dismissed on both success and failure.
 */
package app.ui.callbacks;

import app.api.ApiCallback;
import app.models.Department;

import com.android.volley.VolleyError;

import com.pelvatro.quizyapp.activities.RegistrationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentsResponseHandler implements ApiCallback {
    public final RegistrationActivity activity;

    public DepartmentsResponseHandler(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject data) {
        List<Department> departments = new ArrayList<>();
        // A missing key, or a JSON error partway through, still leads to an adapter being set:
        // either empty or holding the departments parsed before the error.
        if (data.has("departments")) {
            try {
                JSONArray array = data.getJSONArray("departments");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject departmentJson = array.getJSONObject(i);
                    Department department = new Department();
                    // optString yields a default instead of throwing when a field is absent, so
                    // incomplete entries are still added to the list.
                    department.uid = departmentJson.optString("department_uid");
                    department.name = departmentJson.optString("department_name");
                    department.levelUid = departmentJson.optString("level_uid");
                    departments.add(department);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        activity.departmentAdapter = activity.new DepartmentAdapter(activity, departments);
        activity.departmentSpinner.setAdapter(activity.departmentAdapter);
        activity.progressDialog.dismiss();
    }
}
