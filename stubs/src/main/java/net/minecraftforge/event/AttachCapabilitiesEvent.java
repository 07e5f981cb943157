// Stand-in for Forge's AttachCapabilitiesEvent: gathers the providers of a new object.
package net.minecraftforge.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public record AttachCapabilitiesEvent<T>(T getObject, List<ICapabilityProvider> providers) {
    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        providers.add(provider);
    }
}
