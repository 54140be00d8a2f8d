/*
 * Lays out subjects as fixed-size CourseItemView tiles, each bound to its Subject and to one
 * CourseClickListener shared by all tiles.
 */
package com.pelvatro.quizyapp.components.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.models.Subject;

import com.pelvatro.quizyapp.components.interfaces.CourseClickListener;
import com.pelvatro.quizyapp.components.views.CourseItemView;

import java.util.List;

/**
 * Has a single view type, so every holder is a CourseGroupViewHolder and the cast in
 * onBindViewHolder always holds.
 */
public class CourseGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<Subject> subjects;
    public CourseClickListener courseClickListener;

    public CourseGroupAdapter(Context context, List<Subject> subjects, CourseClickListener courseClickListener) {
        this.context = context;
        this.subjects = subjects;
        this.courseClickListener = courseClickListener;
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CourseItemView courseItemView = ((CourseGroupViewHolder) holder).courseItemView;
        // Every tile gets the same listener; setting it on each bind keeps recycled tiles wired to
        // it.
        courseItemView.setCourseClickListener(courseClickListener);
        courseItemView.setSubject(subjects.get(holder.getAdapterPosition()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CourseItemView courseItemView = new CourseItemView(context);
        // RecyclerView.LayoutParams sizes are raw pixels, so each tile is 200 by 200 px with a 10
        // px right gap whatever the screen density.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(200, 200);
        layoutParams.rightMargin = 10;
        courseItemView.setLayoutParams(layoutParams);
        return new CourseGroupViewHolder(courseItemView);
    }

    public class CourseGroupViewHolder extends RecyclerView.ViewHolder {
        public CourseItemView courseItemView;

        public CourseGroupViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever builds CourseItemView items.
            courseItemView = (CourseItemView) itemView;
        }
    }
}
