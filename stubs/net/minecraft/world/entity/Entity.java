// Stand-in for Minecraft's Entity: a position and whether it is still alive.
package net.minecraft.world.entity;

public abstract class Entity {
    private double x;
    private double y;
    private double z;
    private boolean alive = true;

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Stays listed; Minecraft removes it.
     */
    public void discard() {
        alive = false;
    }
}
