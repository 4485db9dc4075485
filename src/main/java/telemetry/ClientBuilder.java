package telemetry;

/**
 * Builds the telemetry client that kind 3 holds.
 */
public class ClientBuilder {
}
