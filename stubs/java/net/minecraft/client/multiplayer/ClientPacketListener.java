// Stand-in for Minecraft's ClientPacketListener (stubs/, not part of the mod): the player's connection to the
// server; a command sent through it runs on the server as that player.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> server;

    public ClientPacketListener(Consumer<String> server) { this.server = server; }

    /** sendCommand: the command without its slash. */
    public void m_246623_(String command) { server.accept(command); }
}
