/*
 * Sets up the mod when Forge constructs it: a deferred register adds the loot modifier codec under
 * the id "inject", common setup loads the pool rules and chest configs, and a command handler
 * joins the Forge event bus. The key handler is wired only on the client. Both config loaders run
 * inside queued setup work, each calling init before loadAll, and the log line reads their counts
 * only after both have loaded.
 */
package com.example.structureloot;

import com.example.structureloot.client.SLIKeyHandler;
import com.example.structureloot.config.ChestConfigLoader;
import com.example.structureloot.config.PoolConfigLoader;
import com.example.structureloot.event.CommandHandler;
import com.example.structureloot.event.SLIGlobalLootModifier;
import com.mojang.serialization.Codec;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("structureloot")
public class StructureLootMod {

    public static final String MODID = "structureloot";
    public static final Logger LOGGER = LogManager.getLogger(MODID);

    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> GLM_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MODID);
    /**
     * Holds the codec for SLIGlobalLootModifier under the id "inject"; it is filled in only once
     * the registry event on the mod bus has run.
     */
    public static final RegistryObject<Codec<SLIGlobalLootModifier>> INJECT_CODEC =
            GLM_SERIALIZERS.register("inject", SLIGlobalLootModifier.CODEC);

    public StructureLootMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Binding the deferred register to the mod bus here, in the constructor, lets its entries
        // be added when the registry event fires.
        GLM_SERIALIZERS.register(modBus);
        modBus.addListener(this::commonSetup);
        // The key handler is registered here, before RegisterKeyMappingsEvent fires (it comes before
        // client setup), and only on the client, so a dedicated server never loads the key handler class.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> SLIKeyHandler::register);
        MinecraftForge.EVENT_BUS.register(new CommandHandler());
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            PoolConfigLoader.init();
            PoolConfigLoader.loadAll();
            ChestConfigLoader.init();
            ChestConfigLoader.loadAll();
            LOGGER.info("[SLI] Pool rules: {}  |  Chest configs: {}",
                    PoolConfigLoader.getRuleCount(),
                    ChestConfigLoader.getCount());
        });
    }
}
