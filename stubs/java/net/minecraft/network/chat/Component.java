// Stand-in for Minecraft's Component (stubs/, not part of the mod): chat text, and its JSON form.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

public interface Component {
    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    String getString();

    Style getStyle();

    class Serializer {
        /** toJson: {"text": …, "color": …, "italic": …}, the style keys only when set. */
        public static String m_130703_(Component c) {
            JsonObject json = new JsonObject();
            json.addProperty("text", c.getString());
            if (c.getStyle().color() != null) json.addProperty("color", c.getStyle().color().jsonName());
            if (c.getStyle().italic() != null) json.addProperty("italic", c.getStyle().italic());
            return json.toString();
        }
    }
}
