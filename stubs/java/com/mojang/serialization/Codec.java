// Stand-in for DataFixerUpper's Codec (stubs/, not part of the mod): decodes a value from JSON.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    /** Throws IllegalArgumentException when the JSON does not hold such a value. */
    A parse(JsonElement input);
}
