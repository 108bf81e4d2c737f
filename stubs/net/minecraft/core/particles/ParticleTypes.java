// Stand-in for Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions FLAME = new ParticleOptions("flame");
    public static final ParticleOptions SMOKE = new ParticleOptions("smoke");
    public static final ParticleOptions LAVA = new ParticleOptions("lava");
    public static final ParticleOptions PORTAL = new ParticleOptions("portal");
    public static final ParticleOptions ENCHANT = new ParticleOptions("enchant");
}
