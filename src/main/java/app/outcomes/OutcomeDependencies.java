package app.outcomes;

/**
 * What an outcome sender is given besides its request; app.Logger is one.
 */
public interface OutcomeDependencies {
}
