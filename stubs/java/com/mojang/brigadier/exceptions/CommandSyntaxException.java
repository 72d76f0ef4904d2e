// Stand-in for Brigadier's CommandSyntaxException (stubs/, not part of the mod): a command or input that could not be read.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
