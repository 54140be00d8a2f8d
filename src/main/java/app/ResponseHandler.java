package app;

/**
 * Receives the response of an outcome request.
 */
public interface ResponseHandler {
}
