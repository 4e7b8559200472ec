/*
 * Immutable value for one music zone, filled from the /zones form and read back through getters;
 * nothing is checked here, so a field may be null and the range may be negative.
 */
package talbenia.server;

/** A music zone: centre, range, dimension and the music (a URL) played in it. */
public class MusicZone {
    private final String name, dimension, music;
    private final double x, y, z, range;

    public MusicZone(String name, String dimension, double x, double y, double z, double range, String music) {
        this.name = name;
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.range = range;
        this.music = music;
    }

    public String getName() { return name; }
    public String getDimension() { return dimension; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getRange() { return range; }
    public String getMusic() { return music; }
}
