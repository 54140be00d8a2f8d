/*
 * Shows School entries as SchoolView rows whose tap behaviour depends on REQUEST_CODE. With it
 * null a tap goes to onSchoolClicked when one is set; with a value the hosting Activity returns
 * the tapped School as the "school" extra, uses REQUEST_CODE as result code and finishes. The
 * backing list can be emptied in place with clearItems or swapped whole with setSchools, and both
 * redraw every row.
 */
package com.pelvatro.quizyapp.components.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.models.School;

import com.pelvatro.quizyapp.components.Schools;
import com.pelvatro.quizyapp.components.views.SchoolView;

import java.util.List;

public class SchoolsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<School> schools;
    public Schools.OnSchoolClicked onSchoolClicked;
    public Integer REQUEST_CODE = null;

    public SchoolsAdapter(Context context, List<School> schools, Schools.OnSchoolClicked onSchoolClicked, Integer REQUEST_CODE) {
        this.context = context;
        this.schools = schools;
        this.onSchoolClicked = onSchoolClicked;
        this.REQUEST_CODE = REQUEST_CODE;
    }

    public void clearItems() {
        this.schools.clear();
        // Clears the list object the caller passed in, so the caller's list empties as well.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return schools.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolView schoolView = ((SchoolsViewHolder) holder).schoolView;
        School school = schools.get(holder.getAdapterPosition());
        schoolView.initializeSchool(school);
        // When REQUEST_CODE and onSchoolClicked are both null, no click handler is set and rows do
        // nothing on tap.
        if (REQUEST_CODE == null) {
            if (onSchoolClicked != null)
                schoolView.setOnClickListener(v -> onSchoolClicked.onClick(school));
        } else {
            schoolView.setOnClickListener(v -> {
                Intent returnIntent = new Intent();
                // putExtra compiles here only because School is Serializable or Parcelable.
                returnIntent.putExtra("school", school);
                ((Activity) context).setResult(REQUEST_CODE, returnIntent);
                ((Activity) context).finish();
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SchoolView schoolView = new SchoolView(context);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        p.topMargin = 5;
        schoolView.setLayoutParams(p);
        return new SchoolsViewHolder(schoolView);
    }

    public void setSchools(List<School> schools) {
        // Takes the new list by reference, so later clearItems calls clear that list.
        this.schools = schools;
        notifyDataSetChanged();
    }

    public class SchoolsViewHolder extends RecyclerView.ViewHolder {
        public SchoolView schoolView;

        public SchoolsViewHolder(View itemView) {
            super(itemView);
            this.schoolView = (SchoolView) itemView;
        }
    }
}
