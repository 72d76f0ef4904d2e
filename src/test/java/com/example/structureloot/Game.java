package com.example.structureloot;

import host.ExampleHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;

/** The mod booted through the example host's own start, in a game dir; lines go in as the example reads them. */
public final class Game {
    public final Path dir;
    public final ExampleHost host;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Game(Path dir, Dist side) throws IOException {
        this.dir = dir;
        host = new ExampleHost(dir, side, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    public Game(Path dir) throws IOException { this(dir, Dist.CLIENT); }

    /** Feeds the lines and returns what they printed. */
    public String run(String... lines) throws IOException {
        int start = out.size();
        for (String line : lines) host.handle(line);
        byte[] all = out.toByteArray();
        return new String(all, start, all.length - start, StandardCharsets.UTF_8);
    }

    /** Clicks a text field, empties it and types the text. */
    public void fill(int x, int y, String text) throws IOException {
        run("click " + x + " " + y);
        for (int i = 0; i < 24; i++) run("key BACKSPACE");
        run("type " + text);
    }

    public Path config(String relative) { return dir.resolve("config/structureloot").resolve(relative); }

    public String read(String relative) throws IOException { return Files.readString(config(relative)); }

    public void write(String relative, String content) throws IOException { Files.writeString(config(relative), content); }

    public static Screen screen() { return Minecraft.m_91087_().f_91080_; }

    /** The error line a dialog shows under its fields. */
    public static String error() throws ReflectiveOperationException {
        var field = screen().getClass().getDeclaredField("errorMsg");
        field.setAccessible(true);
        return (String) field.get(screen());
    }

    /** A random source that hands out the given floats in order, and bound - 1 for each int, noting the bound. */
    public static final class Scripted implements RandomSource {
        public final List<Integer> bounds = new ArrayList<>();
        private final Deque<Float> floats;

        public Scripted(Float... floats) { this.floats = new ArrayDeque<>(Arrays.asList(floats)); }

        @Override public int m_188503_(int bound) { bounds.add(bound); return bound - 1; }
        @Override public float m_188501_() { return floats.isEmpty() ? 0f : floats.pop(); }
        @Override public long m_188505_() { return 42L; }
    }
}
