/*
 * Immutable pair of a block position and a dimension key that TpaManager records before a teleport
 * and that teleportBack later returns to. toNBT and fromNBT convert the pair to and from a
 * CompoundTag.
 */
package fox.mods.tpa.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record BackLocation(BlockPos pos, ResourceKey<Level> dimension) {
    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("pos", pos.m_121878_());
        tag.m_128359_("dim", dimension.m_135782_().toString());
        return tag;
    }
    /**
     * Reads the same "pos" and "dim" keys that toNBT writes, so the key names in the two methods
     * must stay in step for a round trip to work.
     */
    public static BackLocation fromNBT(CompoundTag tag) {
        BlockPos pos = BlockPos.m_122022_(tag.m_128454_("pos"));
        ResourceLocation dimId = ResourceLocation.parse(tag.m_128461_("dim"));
        return new BackLocation(pos, ResourceKey.m_135785_(Registries.f_256858_, dimId));
    }
}
