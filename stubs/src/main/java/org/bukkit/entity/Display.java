// Stand-in for Paper's API: a display entity, interpolating between the transformations set on it.
package org.bukkit.entity;

import org.bukkit.util.Transformation;

/**
 * Stores what is set and animates nothing; the transformation is null until set, where Paper gives
 * the identity.
 */
public class Display extends Entity {

    private Transformation transformation;
    private float viewRange = 1f;
    private Brightness brightness;
    private int interpolationDelay;
    private int interpolationDuration;

    public record Brightness(int blockLight, int skyLight) {}

    public Transformation getTransformation() { return transformation; }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
    public void setViewRange(float range) { this.viewRange = range; }
    public void setBrightness(Brightness brightness) { this.brightness = brightness; }
    public void setInterpolationDelay(int ticks) { this.interpolationDelay = ticks; }
    public int getInterpolationDuration() { return interpolationDuration; }
    public void setInterpolationDuration(int ticks) { this.interpolationDuration = ticks; }
}
