/*
 * An empty marker event, posted on EventBus after MainAct stores an uploaded building.
 */
package app.events;

public class BuildingsChangedEvent {
}
