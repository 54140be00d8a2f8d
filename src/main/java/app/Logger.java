/*
 * Logger that reports errors and serves as an outcome dependency.
 */
package app;

import app.outcomes.OutcomeDependencies;

public interface Logger extends OutcomeDependencies {
    void error(String message, Throwable throwable);
}
