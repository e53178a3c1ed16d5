/*
 * Stand-in for Fabric API's ServerPlayConnectionEvents: a player joining the server.
 */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>();

    /** The packet sender is the host's; the stand-in has none and passes null. */
    public interface Join {
        void onJoin(ServerGamePacketListenerImpl handler, Object sender, MinecraftServer server);
    }
}
