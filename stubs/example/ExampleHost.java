package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The example: it plays the host's part (the game and Fabric's loader) with the stand-ins in
 * stubs/, not the real game. It loads the mod from fabric.mod.json as the loader would, then runs
 * one command a line and prints what the mod shows: overlay messages, the clipboard, and the texts
 * and widgets drawn on the HUD or the open screen as "x,y text".
 */
public class ExampleHost {
    private final Minecraft mc = Minecraft.getInstance();

    public ExampleHost(Path gameDir) throws Exception {
        FabricLoader.getInstance().setGameDir(gameDir);
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
            for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                Class<?> type = Class.forName(entrypoint.getAsString());
                ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            try {
                System.out.print(host.run(line));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /** Runs one command and returns what the mod showed meanwhile, a line each. */
    public String run(String line) {
        String[] args = line.trim().split("\\s+");
        String rest = line.trim().substring(args[0].length()).trim();
        Screen screen = mc.gui.screen();
        boolean needsPlayer = args[0].matches("pos|yaw|look|leave");
        boolean needsScreen = args[0].matches("type|click|scroll|screen");
        if (needsPlayer && mc.player == null) {
            mc.show("join a world first");
        } else if (needsScreen && screen == null) {
            mc.show("no screen open");
        } else {
            switch (args[0]) {
                case "world" -> join(new IntegratedServer(rest), null);
                case "server" -> join(null, new ServerData(args[1], args[2]));
                case "leave" -> leave();
                case "pos" -> {
                    mc.player.setPos(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]));
                    if (args.length > 4) setDimension(args[4]);
                }
                case "yaw" -> mc.player.setYRot(Float.parseFloat(args[1]));
                case "look" -> mc.player.setLookTarget(args[1].equals("none") ? null
                        : new BlockPos(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])));
                case "key" -> pressKey(keyCode(args[1]));
                case "type" -> rest.chars().forEach(c -> screen.charTyped((char) c));
                case "click" -> screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(args[1]), Double.parseDouble(args[2])), false);
                case "scroll" -> screen.mouseScrolled(Double.parseDouble(args[1]), Double.parseDouble(args[2]), 0, Double.parseDouble(args[3]));
                case "tick" -> {
                    for (int i = 0, n = args.length > 1 ? Integer.parseInt(args[1]) : 1; i < n; i++) tick();
                }
                case "hud" -> draw(null);
                case "screen" -> draw(screen);
                case "f1" -> mc.gui.hud.setHidden(!mc.gui.hud.isHidden());
                case "" -> { }
                default -> mc.show("unknown command: " + args[0]);
            }
        }
        StringBuilder out = new StringBuilder();
        mc.takeShown().forEach(shown -> out.append(shown).append('\n'));
        return out.toString();
    }

    private void join(IntegratedServer server, ServerData serverData) {
        if (mc.player != null) leave();
        mc.singleplayerServer = server;
        mc.currentServer = serverData;
        mc.level = new Level(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
        mc.player = new Player(mc.level);
        mc.player.setPos(0, 64, 0);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new ClientPacketListener(), new PacketSender() { }, mc);
        mc.show("joined " + (server != null ? "world " + server.getWorldData().getLevelName() : "server " + serverData.name));
    }

    private void leave() {
        mc.gui.setScreen(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), mc);
        mc.player = null;
        mc.level = null;
        mc.singleplayerServer = null;
        mc.currentServer = null;
        mc.show("left the world");
    }

    private void setDimension(String id) {
        String[] parts = id.contains(":") ? id.split(":", 2) : new String[] {"minecraft", id};
        mc.level = new Level(Identifier.fromNamespaceAndPath(parts[0], parts[1]));
        mc.player.setLevel(mc.level);
    }

    /** Key codes as the mod uses them: a..z are 65..90, Escape 256, Enter 257, Backspace 259. */
    private static int keyCode(String name) {
        return switch (name.toLowerCase()) {
            case "enter" -> 257;
            case "esc", "escape" -> 256;
            case "backspace" -> 259;
            default -> name.length() == 1 && Character.isLetter(name.charAt(0)) ? 65 + Character.toLowerCase(name.charAt(0)) - 'a' : -1;
        };
    }

    /** A press goes to the open screen; with none, it clicks the mappings bound to it and the next tick runs. */
    private void pressKey(int code) {
        Screen screen = mc.gui.screen();
        if (screen != null) {
            screen.keyPressed(new KeyEvent(code));
            return;
        }
        // Mappings are matched by their default key only; in the game a mapping fires for whatever
        // key the player has bound in the options.
        for (KeyMapping mapping : KeyMappingHelper.registered()) {
            if (mapping.getDefaultKey() == code) mapping.click();
        }
        tick();
    }

    /**
     * One tick runs per call, whereas the game fires END_CLIENT_TICK on every tick by itself,
     * about twenty a second, whether or not a key was pressed.
     */
    private void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    private void draw(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(mc.guiWidth, mc.guiHeight);
        if (screen != null) {
            screen.extractRenderState(graphics, -1, -1, 0f);
        } else {
            for (HudElement element : HudElementRegistry.elements().values()) {
                element.extractRenderState(graphics, new DeltaTracker() { });
            }
        }
        graphics.drawn().forEach(mc::show);
    }
}
