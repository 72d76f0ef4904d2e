// Stand-in for Minecraft's InputConstants (stubs/, not part of the mod): the kinds of input a key mapping binds.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM
    }
}
