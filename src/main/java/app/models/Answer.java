package app.models;

/**
 * One answer option of a question; correct marks the right one.
 */
public class Answer {
    public String text;
    /**
     * Starts as false, so an answer counts as wrong unless this is set.
     */
    public boolean correct;
}
