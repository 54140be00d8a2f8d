package app.models;

/**
 * A quiz question; type is a QuestionType value and timeMillis the time allowed to answer it.
 */
public class Question {
    public String uid, text, imageUrl;
    /**
     * type holds QuestionType.value, which runs from 1 to 3, not the enum ordinal.
     */
    public int type, timeMillis;
}
