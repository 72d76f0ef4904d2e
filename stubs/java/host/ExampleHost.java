// Example host (stubs/, not part of the mod): plays Forge 1.20.1's part and no more. It starts the mod in Forge's
// order, then reads one line at a time from standard input (see the README for the lines it takes).
// Default: a client with an integrated server and one player, "Dev", at permission level 4.
// --server: a dedicated server whose console runs the commands; no client class is ever loaded.
package host;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.example.structureloot.StructureLootMod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.MappedRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

public class ExampleHost {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final List<IGlobalLootModifier> lootModifiers = new ArrayList<>();
    /** The player on the integrated server; null on a dedicated server. */
    public final ServerPlayer player;
    private final PrintStream out;
    private final CommandSourceStack source;
    private final Client client;

    public static void main(String[] args) throws IOException {
        Dist side = Arrays.asList(args).contains("--server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        ExampleHost host = new ExampleHost(Path.of("run"), side, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine())
            host.handle(line.trim());
    }

    /** Starts the mod in the game dir, as Forge 1.20.1 does on that side. */
    public ExampleHost(Path gameDir, Dist side, PrintStream out) throws IOException {
        this.out = out;
        FMLPaths.setGameDir(gameDir);
        FMLEnvironment.dist = side;
        MinecraftForge.EVENT_BUS = new EventBus();
        IEventBus modBus = new EventBus();

        // 1. construct the mod with its mod bus set
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        new StructureLootMod();
        // 2. registry events
        MappedRegistry<Codec<? extends IGlobalLootModifier>> lootCodecs =
                new MappedRegistry<>(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        // One RegisterEvent is posted, for the loot modifier serializers only, whereas Forge posts
        // one for every registry.
        modBus.post(new RegisterEvent(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, lootCodecs));
        // 3. client only: key mappings
        client = side == Dist.CLIENT ? new Client(modBus) : null;
        // 4. common setup, then its queued work
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runQueuedWork();
        // 5. client only: client setup
        if (client != null) client.setup(modBus);
        // 6. server start: commands, then the global loot modifiers from the data JSON
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        loadLootModifiers(lootCodecs);
        // 7. the player joins
        player = client != null ? new ServerPlayer("Dev", out::println) : null;
        source = new CommandSourceStack(4, player, this::chat);
        if (client != null) client.join(command -> runCommand(command, source));
    }

    private void loadLootModifiers(MappedRegistry<Codec<? extends IGlobalLootModifier>> codecs) throws IOException {
        ClassLoader loader = ExampleHost.class.getClassLoader();
        // Each global_loot_modifiers.json found on the classpath adds its entries, and its replace
        // field is never read, whereas Forge lets a file with replace true drop the entries listed
        // before it.
        for (URL list : Collections.list(loader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
            for (JsonElement entry : readJson(list).getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                URL file = loader.getResource("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
                if (file == null) throw new IOException("Missing loot modifier file for " + id);
                JsonObject json = readJson(file);
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                Codec<? extends IGlobalLootModifier> codec = codecs.getValue(type);
                if (codec == null) throw new IOException("No loot modifier codec registered as " + type);
                lootModifiers.add(codec.parse(json));
            }
        }
    }

    private static JsonObject readJson(URL url) throws IOException {
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** One line of input. */
    public void handle(String line) throws IOException {
        String[] parts = line.split(" ", 2);
        String arg = parts.length > 1 ? parts[1].trim() : "";
        if (line.isEmpty()) return;
        if (parts[0].equals("loot")) {
            rollLoot(arg);
        } else if (parts[0].equals("tab")) {
            String typed = arg.startsWith("/") ? arg.substring(1) : arg;
            try {
                dispatcher.suggest(typed, source).forEach(s -> out.println("  " + s));
            } catch (CommandSyntaxException e) {
                out.println(e.getMessage());
            }
        } else if (client == null) {
            runCommand(line.startsWith("/") ? line.substring(1) : line, source);
        } else if (line.startsWith("/")) {
            Minecraft.m_91087_().f_91074_.f_108617_.m_246623_(line.substring(1));
        } else if (!client.handle(parts[0], arg, out)) {
            out.println("Unknown line: " + line);
        }
        if (client != null) client.frame(out);
    }

    private void runCommand(String command, CommandSourceStack source) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    private void chat(String message) {
        out.println(message.replaceAll("§.", "").stripTrailing());
    }

    private void rollLoot(String table) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        LootContext context;
        try {
            context = new LootContext(new ResourceLocation(table), RandomSource.m_216327_());
        } catch (IllegalArgumentException e) {
            out.println(e.getMessage());
            return;
        }
        for (IGlobalLootModifier modifier : lootModifiers) loot = modifier.apply(loot, context);
        out.println("Loot of " + table + ": " + loot.size() + " stack(s)");
        loot.forEach(stack -> out.println("  " + stack));
    }

    /** The client's part: key mappings, screens and input. Loaded only on the client. */
    private static final class Client {
        private static final Map<String, Integer> KEYS = Map.of(
                "ESCAPE", GLFW.GLFW_KEY_ESCAPE, "ENTER", GLFW.GLFW_KEY_ENTER, "KP_ENTER", GLFW.GLFW_KEY_KP_ENTER,
                "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE, "TAB", GLFW.GLFW_KEY_TAB);

        private final List<KeyMapping> keyMappings = new ArrayList<>();
        private final BufferedImage frame =
                new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        private Minecraft minecraft;
        private int mouseX, mouseY;
        private Screen shown;

        Client(IEventBus modBus) { modBus.post(new RegisterKeyMappingsEvent(keyMappings)); }

        void setup(IEventBus modBus) { modBus.post(new FMLClientSetupEvent()); }

        void join(Consumer<String> server) {
            minecraft = new Minecraft(new LocalPlayer(new ClientPacketListener(server)));
        }

        boolean handle(String word, String arg, PrintStream out) throws IOException {
            Screen screen = minecraft.f_91080_;
            String[] a = arg.split(" ");
            switch (word) {
                case "key" -> {
                    // Only capital letters, whose GLFW codes equal their character codes, and the
                    // five keys in KEYS can be pressed.
                    Integer key = arg.matches("[A-Z]") ? Integer.valueOf(arg.charAt(0)) : KEYS.get(arg);
                    if (key == null) {
                        out.println("Unknown key: " + arg);
                    } else if (screen != null) {
                        // Scancode and modifiers are always 0 here, whereas the game passes the
                        // ones GLFW reports.
                        screen.m_7933_(key, 0, 0);
                    } else {
                        keyMappings.stream().filter(k -> k.getKey() == key).forEach(KeyMapping::click);
                        // The event is posted with no key, action or modifiers, unlike Forge's
                        // InputEvent.Key, which carries them.
                        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
                    }
                }
                case "type" -> {
                    if (screen == null) out.println("No screen is open.");
                    else arg.chars().forEach(c -> screen.charTyped((char) c));
                }
                case "click" -> {
                    mouseX = Integer.parseInt(a[0]);
                    mouseY = Integer.parseInt(a[1]);
                    // Every click is a press of button 0 with no release, whereas the game also
                    // sends mouseReleased.
                    if (screen != null) screen.m_6375_(mouseX, mouseY, 0);
                }
                case "scroll" -> {
                    if (screen != null) screen.m_6050_(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Double.parseDouble(a[2]));
                }
                case "shot" -> {
                    if (screen == null) {
                        out.println("No screen is open.");
                    } else {
                        ImageIO.write(frame, "png", Path.of(arg).toFile());   // drawn after the last line
                        out.println("Wrote " + arg);
                    }
                }
                default -> { return false; }
            }
            return true;
        }

        /** One frame of the open screen, as the game draws between inputs; a change of screen is reported. */
        void frame(PrintStream out) {
            Screen screen = minecraft.f_91080_;
            if (screen != shown)
                out.println("[screen] " + (screen == null ? "closed" : screen.getClass().getSimpleName()));
            shown = screen;
            // The open screen is drawn once per input line rather than every frame as in the game.
            if (screen != null) render(frame);
        }

        private void render(BufferedImage image) {
            GuiGraphics g = new GuiGraphics(image);
            g.m_280509_(0, 0, image.getWidth(), image.getHeight(), 0xFF3B5B2B);
            minecraft.f_91080_.m_88315_(g, mouseX, mouseY, 0f);
        }
    }
}
