// Stand-in for Forge's FMLEnvironment (stubs/, not part of the mod): the side this game runs as, set by the host.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
