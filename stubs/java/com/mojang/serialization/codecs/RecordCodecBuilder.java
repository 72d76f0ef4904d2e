// Stand-in for DataFixerUpper's RecordCodecBuilder (stubs/, not part of the mod): a record read field by field
// from a JSON object, then handed to the record's constructor.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class RecordCodecBuilder<O, F> {
    /** The builder's context; a record codec is built inside create. */
    public static final class Instance<O> {
        private Instance() {}
    }

    private final Function<JsonObject, F> reader;

    private RecordCodecBuilder(Function<JsonObject, F> reader) { this.reader = reader; }

    /** A field (or fields) of the record, read from the JSON object. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<JsonObject, F> reader) {
        return new RecordCodecBuilder<>(reader);
    }

    /** Turns what was read into the record. */
    public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function<F, R> constructor) {
        return new RecordCodecBuilder<>(reader.andThen(constructor));
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return json -> {
            if (!json.isJsonObject()) throw new IllegalArgumentException("Not a JSON object: " + json);
            return record.reader.apply(json.getAsJsonObject());
        };
    }
}
