/*
 * Registers three command trees with the Brigadier dispatcher when Forge fires
 * RegisterCommandsEvent, and routes each literal to one of five private handlers. Several aliases
 * share a handler: the shop builder is reachable by four paths, and the reload and debug handlers
 * by two each. The handlers read and refresh state held by the static ShopService,
 * ProgressionService and EconomyService. They open menus through NetworkHooks, writing each menu's
 * initial data to the buffer, and report back through the command source. On the failure paths
 * shown they return 0; otherwise they return 1 or, for settier, the number of players changed.
 */
package net.welmetro.migueleconomyeasynpc.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkHooks;
import net.welmetro.migueleconomyeasynpc.economy.EconomyService;
import net.welmetro.migueleconomyeasynpc.menu.ProgressionMenu;
import net.welmetro.migueleconomyeasynpc.menu.ShopBuilderMenu;
import net.welmetro.migueleconomyeasynpc.npc.EasyNpcBridge;
import net.welmetro.migueleconomyeasynpc.progression.ProgressionService;
import net.welmetro.migueleconomyeasynpc.progression.model.ProgressionTierDefinition;
import net.welmetro.migueleconomyeasynpc.shop.ShopAccessService;
import net.welmetro.migueleconomyeasynpc.shop.ShopService;

public class ModCommandEvents {
    /**
     * The method is non-static, so the event bus only calls it on an instance of this class that
     * has been registered with it.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // /level is the only top-level command with no requires predicate, so any source can run
        // it.
        event.getDispatcher().register(Commands.m_82127_("level").executes(this::openLevelGui));

        // Every /he subcommand uses the same requires predicate, called with 2. reloadshops and
        // debugshop run the same handlers that /shop reload and /shop debug run.
        event.getDispatcher().register(Commands.m_82127_("he")
                .then(Commands.m_82127_("reloadshops")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::reloadAll))
                .then(Commands.m_82127_("settier")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("tier", StringArgumentType.word())
                                        .suggests((context, builder) -> {
                                            // Suggestions are rebuilt from the currently loaded
                                            // tier ids on each completion request, so they follow
                                            // the last reload. setTier still rechecks the typed
                                            // id, because suggestions do not restrict what can be
                                            // entered.
                                            for (String tierId : ProgressionService.allTierIds()) {
                                                builder.suggest(tierId);
                                            }
                                            return builder.buildFuture();
                                        })
                                        .executes(this::setTier))))
                .then(Commands.m_82127_("debugshop")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::debugShop))
                .then(Commands.m_82127_("shopbuilder")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::openShopBuilder)));

        // /shop create, /shop builder and /shop builder open all run openShopBuilder. The open
        // node has no predicate of its own because Brigadier only reaches it through the gated
        // builder node.
        event.getDispatcher().register(Commands.m_82127_("shop")
                .then(Commands.m_82127_("create")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::openShopBuilder))
                .then(Commands.m_82127_("builder")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::openShopBuilder)
                        .then(Commands.m_82127_("open").executes(this::openShopBuilder)))
                .then(Commands.m_82127_("reload")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::reloadAll))
                .then(Commands.m_82127_("debug")
                        .requires(source -> source.m_6761_(2))
                        .executes(this::debugShop)));
    }

    /**
     * Opens the shop builder for the calling player and sends every shop id the registry holds at
     * that moment. If getting the player throws, the source gets an error message, nothing is
     * opened and the result is 0.
     */
    private int openShopBuilder(CommandContext<CommandSourceStack> context) {
        ServerPlayer player;
        try {
            player = context.getSource().m_81375_();
        } catch (Exception ex) {
            context.getSource().m_81352_(Component.m_237113_("This command must be used by a player."));
            return 0;
        }

        // The server-side ShopBuilderMenu is built from only the container id and the inventory.
        // The shop id list travels only in the buffer written by writeInitialData.
        NetworkHooks.openScreen(player, new SimpleMenuProvider((containerId, inventory, p) -> new ShopBuilderMenu(containerId, inventory), Component.m_237113_("NPC Shop Builder")),
            buf -> ShopBuilderMenu.writeInitialData(buf, ShopService.getRegistry().allShopIds()));
        return 1;
    }

    /**
     * Walks every entity in each level the server returns and keeps three independent counts: all
     * entities, entities EasyNpcBridge flags as likely EasyNPC entities, and entities for which
     * resolveForNpc returns a present value. Mapping is checked for every entity with a resolved
     * identity, not only for flagged ones, so an entity can be counted as mapped without being
     * counted as likely.
     */
    private int debugShop(CommandContext<CommandSourceStack> context) {
        int totalEntities = 0;
        int likelyEasyNpcEntities = 0;
        int mappedNpcEntities = 0;

        for (ServerLevel level : context.getSource().m_81377_().m_129785_()) {
            for (var entity : level.m_8583_()) {
                totalEntities++;
                if (EasyNpcBridge.isLikelyEasyNpcEntity(entity)) {
                    likelyEasyNpcEntities++;
                }
                var identity = EasyNpcBridge.resolveIdentity(entity);
                if (identity.isPresent()) {
                    var shops = ShopAccessService.resolveForNpc(
                            identity.get().uuid(), identity.get().name());
                    if (shops.isPresent()) {
                        mappedNpcEntities++;
                    }
                }
            }
        }

        // Example: with 2 shops, 1 binding and 40 entities, of which 3 are flagged and 1 is
        // mapped, the line reads Shops=2, Bindings=1, MappedNpcEntities=1,
        // LikelyEasyNpcEntities=3, TotalEntities=40, Economy{...}.
        final String line = "Shops=" + ShopService.getRegistry().getShopCount()
            + ", Bindings=" + ShopService.getRegistry().getBindingCount()
            + ", MappedNpcEntities=" + mappedNpcEntities
            + ", LikelyEasyNpcEntities=" + likelyEasyNpcEntities
            + ", TotalEntities=" + totalEntities
            + ", Economy{" + EconomyService.statusLine() + "}";

        // Passes false here, while reloadAll and setTier pass true for their success messages.
        context.getSource().m_288197_(() -> Component.m_237113_(line), false);
        return 1;
    }

    /**
     * Refreshes the caller's progress, reads the current tier, path nodes and balance, and opens
     * the progression menu with them. It returns 0 without opening anything when no player can be
     * obtained from the source.
     */
    private int openLevelGui(CommandContext<CommandSourceStack> context) {
        ServerPlayer player;
        try {
            player = context.getSource().m_81375_();
        } catch (Exception ex) {
            context.getSource().m_81352_(Component.m_237113_("This command must be used by a player."));
            return 0;
        }

        // Called before the reads below, so they see whatever this refresh updates.
        ProgressionService.refreshPlayerProgress(player);
        ProgressionTierDefinition current = ProgressionService.getCurrentTier(player);
        var pathNodes = ProgressionService.buildPathNodes(player);
        long currentMoney = EconomyService.adapter().getBalance(player);

        // Both menus get the same tier id, display name, balance and path nodes: the server
        // instance through its constructor, the client through writeInitData. When adding a field,
        // keep both argument lists in step.
        NetworkHooks.openScreen(player, new SimpleMenuProvider((containerId, inventory, p) -> new ProgressionMenu(containerId, inventory,
            current.getId(), current.getDisplayName(), currentMoney, pathNodes), Component.m_237113_("Progression")),
            buf -> ProgressionMenu.writeInitData(buf, current.getId(), current.getDisplayName(), currentMoney, pathNodes));
        return 1;
    }

    /**
     * All three reloads run every time, because both booleans are computed before the check. A
     * failed shop reload therefore does not skip the progression or economy reload.
     */
    private int reloadAll(CommandContext<CommandSourceStack> context) {
        boolean shops = ShopService.reload(context.getSource().m_81377_());
        boolean progression = ProgressionService.reloadConfig(context.getSource().m_81377_());
        EconomyService.reloadAdapter();

        // Success needs both config loads to return true. The economy adapter reload has no result
        // to check here.
        if (shops && progression) {
            context.getSource().m_288197_(() -> Component.m_237113_("MiguelEconomy X EasyNPC config reloaded successfully."), true);
            return 1;
        }

        context.getSource().m_81352_(Component.m_237113_("Reload failed. Check logs for detailed JSON validation errors."));
        return 0;
    }

    /**
     * Rejects an unknown tier id before any player is touched, so a bad id changes nobody.
     * Otherwise it sets the tier on each resolved target and returns how many were updated; for
     * example, three targets return 3.
     */
    private int setTier(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        final String tierId = StringArgumentType.getString(context, "tier");
        if (!ProgressionService.isKnownTier(tierId)) {
            context.getSource().m_81352_(Component.m_237113_("Unknown tier id: " + tierId));
            return 0;
        }

        int changed = 0;
        for (var target : EntityArgument.m_91477_(context, "targets")) {
            ProgressionService.setPlayerTier(target, tierId);
            changed++;
        }

        // The lambda below needs an effectively final value, and changed is reassigned in the
        // loop.
        final int finalChanged = changed;
        context.getSource().m_288197_(() -> Component.m_237113_("Updated tier for " + finalChanged + " player(s)."), true);
        return changed;
    }
}
