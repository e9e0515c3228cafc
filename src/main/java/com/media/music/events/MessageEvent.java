/*
 * An EventBus message carrying only the EventType of what changed.
 */
package com.media.music.events;

public class MessageEvent {
    private final EventType type;

    public MessageEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }
}
