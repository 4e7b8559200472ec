package talbenia;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import talbenia.server.MusicZone;

/**
 * Thread-safe registry for MusicZone regions.
 * - synchronizes an internal set
 * - provides getZonesNear(...) which uses region.getRange().
 * - ignores player identity (all zones eligible regardless of who created them)
 */
public class MusicManager {
    /**
     * Static, so every caller shares one registry; duplicates collapse according to MusicZone's
     * equals and hashCode.
     */
    private static final Set<MusicZone> regions = Collections.synchronizedSet(new HashSet<>());

    // Add/remove
    public static void addRegion(MusicZone region) {
        // Null zones are dropped, so getZonesNear never reads a null entry.
        if (region == null) return;
        regions.add(region);
    }

    public static void removeRegion(MusicZone region) {
        if (region == null) return;
        regions.remove(region);
    }

    /**
     * Return an immutable copy of the current regions set.
     * Safe to iterate without external synchronization.
     */
    public static Set<MusicZone> getRegions() {
        // The copy iterates the set, which the synchronized wrapper only guards when its own lock
        // is held.
        synchronized (regions) {
            return Collections.unmodifiableSet(new HashSet<>(regions));
        }
    }

    /**
     * Return zones near the provided coordinates in the specified dimension.
     * This method matches both dimension and the zone's range (getRange()).
     *
     * NOTE: does not consider who owns/created the zone - all zones are eligible.
     */
    public static Set<MusicZone> getZonesNear(double x, double y, double z, String dimension) {
        Set<MusicZone> nearby = new HashSet<>();
        synchronized (regions) {
            for (MusicZone zone : regions) {
                // A null dimension argument matches no zone, and zones without a dimension never
                // match.
                if (zone.getDimension() == null || !zone.getDimension().equals(dimension)) continue;

                double dx = x - zone.getX();
                double dy = y - zone.getY();
                double dz = z - zone.getZ();
                // For example, an offset of (3, 4, 0) gives 25, which is inside a range of 5
                // because 25 <= 25. Squaring avoids a square root per zone.
                double distSq = dx * dx + dy * dy + dz * dz;

                // compare squared distance against the squared range
                if (distSq <= zone.getRange() * zone.getRange()) {
                    nearby.add(zone);
                }
            }
        }
        // A fresh set, so changes to it leave the registry untouched.
        return nearby;
    }
}
