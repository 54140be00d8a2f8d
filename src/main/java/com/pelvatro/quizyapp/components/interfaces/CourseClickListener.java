/*
 * Callback handed the Subject whose course tile was clicked.
 */
package com.pelvatro.quizyapp.components.interfaces;

import app.models.Subject;

public interface CourseClickListener {
    void courseClicked(Subject subject);
}
