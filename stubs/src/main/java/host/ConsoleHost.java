// Stand-in for Forge's and Minecraft's launcher: loads the mod, runs a server with one player and reads the player's actions from standard input.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import easynpc.EasyNpcEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ConsoleHost {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private ConsoleHost(File serverDir, String name, int permissionLevel) {
        server = new MinecraftServer(serverDir);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Inventory inventory = new Inventory();
        ServerLevel overworld = server.m_129783_();
        player = new ServerPlayer(server, overworld, name, uuid, inventory, permissionLevel);
        overworld.m_7967_(player);
        server.getPlayers().add(player);
        // The client player gets the same Inventory object as the server player, so client code
        // sees each server change at once, while the real game keeps separate client and server
        // inventories kept in step by packets.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new Level(true), name, uuid, inventory, permissionLevel);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        System.out.println("[host] " + name + " joined the game");
    }

    public static void main(String[] args) throws Exception {
        File serverDir = new File(args.length > 0 ? args[0] : "run");
        String name = args.length > 1 ? args[1] : "Steve";
        int permissionLevel = args.length > 2 ? Integer.parseInt(args[2]) : 4;
        System.out.println("[host] " + BuiltInRegistries.f_257033_.m_6566_().size() + " items registered");
        loadMods();
        ConsoleHost host = new ConsoleHost(serverDir, name, permissionLevel);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                host.act(line.stripLeading());
            }
        }
        // Players are not logged out before stopping, so no PlayerLoggedOutEvent is posted, as a
        // real server would post when it shuts down.
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(host.server));
        host.server.saveAll();
        System.out.println("[host] server stopped");
    }

    private static void loadMods() throws Exception {
        ModList.get().add("minecraft");
        ModList.get().add("forge");
        List<Class<?>> classes = new ArrayList<>();
        Enumeration<URL> tomls = ConsoleHost.class.getClassLoader().getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
            // Only the first modId after [[mods]] is taken from each mods.toml, while FML adds
            // every [[mods]] entry the file lists.
            String modsSection = text.substring(text.indexOf("[[mods]]")).split("\\[\\[dependencies")[0];
            ModList.get().add(modsSection.replaceAll("(?s).*?modId\\s*=\\s*\"([^\"]+)\".*", "$1"));
            for (String className : classNamesBeside(toml)) {
                // Every class file beside the mods.toml is loaded, though not initialized, to read
                // its annotations, while FML finds these annotations by scanning class bytes.
                classes.add(Class.forName(className, false, ConsoleHost.class.getClassLoader()));
            }
        }
        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext.setCurrent(new FMLJavaModLoadingContext(modBus));
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getDeclaredConstructor().newInstance();
                System.out.println("[host] loaded mod " + type.getAnnotation(Mod.class).value());
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // RegisterEvent is posted for the menu type registry alone, while Forge posts one for each
        // registry, so other registries get no RegisterEvent here.
        modBus.post(new RegisterEvent(ForgeRegistries.MENU_TYPES));
        System.out.println("[host] menu types " + ForgeRegistries.MENU_TYPES.getKeys().stream().map(Object::toString).sorted().toList());
        FMLCommonSetupEvent commonSetup = new FMLCommonSetupEvent();
        modBus.post(commonSetup);
        commonSetup.runQueuedWork();
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        modBus.post(clientSetup);
        clientSetup.runQueuedWork();
    }

    private static List<String> classNamesBeside(URL toml) throws IOException {
        if (toml.getProtocol().equals("jar")) {
            return ((JarURLConnection) toml.openConnection()).getJarFile().stream()
                    .map(entry -> entry.getName())
                    .filter(entryName -> entryName.endsWith(".class") && !entryName.contains("module-info"))
                    .map(entryName -> entryName.substring(0, entryName.length() - 6).replace('/', '.'))
                    .toList();
        }
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException ex) {
            throw new IOException(ex);
        }
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(root::relativize)
                    .map(Path::toString)
                    .filter(fileName -> fileName.endsWith(".class"))
                    .map(fileName -> fileName.substring(0, fileName.length() - 6).replace(File.separatorChar, '.'))
                    .toList();
        }
    }

    private void act(String line) {
        String[] words = line.split(" ", 2);
        String typed = words.length > 1 ? words[1] : "";
        String argument = typed.trim();
        try {
            switch (line.startsWith("/") ? "/" : words[0]) {
                case "/" -> dispatcher.execute(line.strip().substring(1), new CommandSourceStack(server, player, permissionLevel()));
                case "tab" -> System.out.println("[suggestions] " + dispatcher.getCompletionSuggestions(
                        typed.startsWith("/") ? typed.substring(1) : typed,
                        new CommandSourceStack(server, player, permissionLevel())).join().getList());
                case "npc" -> spawnNpc(argument);
                case "interact" -> interact(argument);
                case "give" -> give(argument.split(" ", 3));
                case "inv" -> printInventory();
                case "tick" -> tick(argument.isEmpty() ? 1 : Integer.parseInt(argument));
                case "list" -> printTabList();
                // Only a Clone event with the one existing player is posted, while a real respawn
                // builds a new player and passes the old one with it.
                case "respawn" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player));
                // The dimension event is posted without moving the player and without the from and
                // to dimensions that a real change carries.
                case "dimension" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
                default -> {
                    if (!ScreenActions.handle(words[0], argument)) {
                        System.out.println("[host] unknown action: " + words[0]);
                    }
                }
            }
        } catch (CommandSyntaxException ex) {
            System.out.println("[chat] " + ex.getMessage());
        } catch (RuntimeException ex) {
            System.out.println("[host] " + words[0] + " failed: " + ex);
        }
    }

    private int permissionLevel() {
        return player.getPermissionLevel();
    }

    private void spawnNpc(String argument) {
        int space = argument.lastIndexOf(' ');
        String name = argument;
        EasyNpcEntity npc = new EasyNpcEntity(server.m_129783_());
        if (space > 0 && argument.substring(space + 1).matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}")) {
            npc.m_20084_(UUID.fromString(argument.substring(space + 1)));
            name = argument.substring(0, space);
        }
        npc.m_6593_(Component.m_237113_(name));
        server.m_129783_().m_7967_(npc);
        System.out.println("[npc] " + name + " " + npc.m_20148_());
    }

    private void interact(String name) {
        for (Entity entity : server.m_129783_().m_8583_()) {
            if (entity != player && entity.m_7755_().getString().equalsIgnoreCase(name)) {
                MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, entity));
                return;
            }
        }
        System.out.println("[host] no entity named " + name);
    }

    private void give(String[] parts) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.m_135820_(parts[0]);
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || new ItemStack(item, 1).m_41619_()) {
            System.out.println("[host] unknown item " + parts[0]);
            return;
        }
        ItemStack stack = new ItemStack(item, parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
        if (parts.length > 2) {
            stack.m_41751_(TagParser.m_129359_(parts[2]));
        }
        System.out.println("[host] gave " + stack);
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    private void printInventory() {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            if (!inventory.m_8020_(slot).m_41619_()) {
                System.out.println("[inv] slot " + slot + ": " + inventory.m_8020_(slot));
            }
        }
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            if (player.f_36096_ != null) {
                player.f_36096_.m_38946_();
            }
            ScreenActions.tick();
        }
    }

    private void printTabList() {
        for (ServerPlayer listed : server.getPlayers()) {
            PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(listed);
            MinecraftForge.EVENT_BUS.post(event);
            Component name = event.getDisplayName() != null ? event.getDisplayName() : listed.m_7755_();
            PlayerTeam team = server.m_129896_().m_83500_(listed.m_6302_());
            System.out.println("[tab list] " + name.getString() + (team == null ? "" : " | team " + team.m_5758_()
                    + " prefix '" + team.m_83364_().getString() + "' " + team.m_7414_()));
        }
    }
}
