/*
 * Stand-in for the host (NeoForge): posted on the game bus at the end of every client tick.
 */
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {

    public static class Post extends ClientTickEvent {
    }
}
