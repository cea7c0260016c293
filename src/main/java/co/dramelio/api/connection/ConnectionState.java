/*
 * The two states a card connection reports: connected or disconnected.
 */
package co.dramelio.api.connection;

public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}
