/*
 * Only the XML constructors read groupName, so a view made in code needs groupName set before
 * initializeComponent. initializeComponent inflates the layout into this view, titles it from the
 * group name and requests that group's subjects with this view as callback; onSuccess then fills
 * the horizontal list. The click listener is handed to the adapter when the reply arrives, so it
 * must be set before then.
 */
package com.pelvatro.quizyapp.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import app.api.ApiCallback;
import app.models.Subject;
import app.models.UserProfile;
import app.requests.ApiHelper;
import app.storage.PreferencesManager;

import com.pelvatro.quizyapp.R;
import com.pelvatro.quizyapp.components.adapters.CourseGroupAdapter;
import com.pelvatro.quizyapp.components.interfaces.CourseClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A titled horizontal list of the subjects of one group; the group comes from app:groupName.
 */
public class CourseGroup extends LinearLayout implements ApiCallback {

    public Context context;
    public String groupName;
    public CourseClickListener courseClickListener;
    public RecyclerView recyclerView;

    public CourseGroup(Context context) {
        super(context);
        this.context = context;
    }

    public CourseGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAttributes(attrs);
    }

    public CourseGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributes(attrs);
    }

    /**
     * The TypedArray is recycled in finally because the platform pools these arrays; groupName
     * stays null when the attribute is absent.
     */
    private void setAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CourseGroup, 0, 0);
        try {
            groupName = typedArray.getString(R.styleable.CourseGroup_groupName);
        } finally {
            typedArray.recycle();
        }
    }

    public CourseGroup setCourseClickListener(CourseClickListener courseClickListener) {
        this.courseClickListener = courseClickListener;
        return this;
    }

    public void initializeComponent() {
        setOrientation(VERTICAL);
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.course_group_layout, this, true);
        // "core_subject" is shown as "Core Subject".
        StringBuilder title = new StringBuilder();
        // groupName must be non-null here. Empty pieces from repeated, leading or trailing
        // underscores are skipped, so "_elective__maths" splits into "", "elective", "", "maths"
        // and becomes "Elective Maths".
        for (String word : groupName.split("_")) {
            if (word.isEmpty()) continue;
            if (title.length() > 0) title.append(' ');
            title.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        ((TextView) findViewById(R.id.course_group_title)).setText(title);
        recyclerView = findViewById(R.id.course_group_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        JSONObject payload = new JSONObject();
        try {
            JSONObject data = new JSONObject().put("group", groupName);
            UserProfile profile = PreferencesManager.getInstance(context).getUserData();
            // level_code goes out only with a stored profile; without one the request carries just
            // the group.
            if (profile != null) data.put("level_code", profile.levelCode);
            payload.put("action", "subjects@getSubjects").put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.sendRequest(payload, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        List<Subject> subjects = new ArrayList<>();
        // A missing required field throws and stops the loop, keeping the subjects parsed before
        // it; is_core_subject defaults to false and question_set to 0.
        try {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                Subject subject = new Subject();
                subject.uid = item.getString("subject_uid");
                subject.name = item.getString("subject_name");
                subject.image = item.getString("subject_image");
                subject.levelUid = item.getString("level_uid");
                subject.isCoreSubject = item.optBoolean("is_core_subject");
                subject.questionSet = item.optInt("question_set");
                subjects.add(subject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each reply installs a new adapter, replacing any earlier list.
        recyclerView.setAdapter(new CourseGroupAdapter(context, subjects, courseClickListener));
    }

    @Override
    public void onFailure(VolleyError error) {
        // The list is left as it was; the failure is only printed.
        error.printStackTrace();
    }
}
