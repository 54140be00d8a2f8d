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

/**
 * Fills the department spinner from the response.
 */
public class DepartmentsResponseHandler implements ApiCallback {
    public final RegistrationActivity activity;

    public DepartmentsResponseHandler(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError data) {
        activity.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject data) {
        List<Department> departments = new ArrayList<>();
        // A missing key or a parse error still produces an adapter, with an empty or partial list.
        if (data.has("departments")) {
            try {
                JSONArray array = data.getJSONArray("departments");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject department = array.getJSONObject(i);
                    Department department2 = new Department();
                    // optString gives an empty string for a missing field rather than throwing.
                    department2.uid = department.optString("department_uid");
                    department2.name = department.optString("department_name");
                    department2.levelUid = department.optString("level_uid");
                    departments.add(department2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Built with the activity's own inner adapter class and kept on the activity for later
        // lookups.
        activity.chapterAdapter = activity.new DepartmentAdapter(activity, departments);
        activity.departmentSpinner.setAdapter(activity.chapterAdapter);
        // Dismissed on every path, success or failure.
        activity.progressDialog.dismiss();
    }
}
