// Stand-in for Minecraft's LocalPlayer (stubs/, not part of the mod): the client's player and its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientPacketListener connection) { this.f_108617_ = connection; }
}
