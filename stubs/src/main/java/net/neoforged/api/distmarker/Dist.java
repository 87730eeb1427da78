/*
 * Stand-in for the host (NeoForge): the physical sides a mod can be limited to.
 */
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
