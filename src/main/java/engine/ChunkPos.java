package engine;

/**
 * A chunk's x and z, also used as an int range [x, z). Equal by value, so it can key maps and sets.
 */
public class ChunkPos {
    /**
     * Changing x or z of a ChunkPos that keys a map or set makes that entry unreachable.
     */
    public int x;
    public int z;

    public ChunkPos() {
    }

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    /**
     * Always a new instance, since render and build threads both ask for one.
     */
    public static ChunkPos of(int x, int z) {
        return new ChunkPos(x, z);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChunkPos)) {
            return false;
        }
        ChunkPos other = (ChunkPos) o;
        return x == other.x && z == other.z;
    }

    @Override
    public int hashCode() {
        // For example, (1, 0) and (0, 31) both hash to 31; equals still tells them apart.
        return 31 * x + z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + z + ")";
    }
}
