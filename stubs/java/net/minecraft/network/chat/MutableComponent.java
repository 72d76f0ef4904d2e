// Stand-in for Minecraft's MutableComponent (stubs/, not part of the mod): literal text with a style.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }

    /** withStyle */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override public String getString() { return text; }

    @Override public Style getStyle() { return style; }
}
