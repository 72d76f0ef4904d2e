// Stand-in for Minecraft's CommandSourceStack (stubs/, not part of the mod): who runs a command — a permission
// level, an optional player — and where its success and failure lines go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final int permissionLevel;
    private final ServerPlayer player;
    private final Consumer<String> output;

    public CommandSourceStack(int permissionLevel, ServerPlayer player, Consumer<String> output) {
        this.permissionLevel = permissionLevel;
        this.player = player;
        this.output = output;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) { output.accept(message.get().getString()); }

    /** sendFailure */
    public void m_81352_(Component message) { output.accept(message.getString()); }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }
}
