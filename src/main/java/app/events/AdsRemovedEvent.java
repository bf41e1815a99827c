/*
 * An empty marker event whose class alone carries the message.
 */
package app.events;

public class AdsRemovedEvent {
}
