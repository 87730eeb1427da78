/*
 * Stand-in for the host (Minecraft): a mouse click at GUI coordinates.
 */
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {
}
