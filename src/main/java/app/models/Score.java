package app.models;

/**
 * A player's score in a challenge.
 */
public class Score {
}
