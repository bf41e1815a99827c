package engine;

import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Pool;

import render.mesh.RegionVertexData;

import java.nio.FloatBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A direct float buffer that the native mesher writes vertices into, and the float range each
 * chunk took in it: key chunk, value x = start and z = end.
 */
public class ChunkMesh implements Pool.Poolable {
    private final FloatBuffer buffer;
    /**
     * Insertion order is kept, so the regions come back in the order the mesher began them.
     */
    private final Map<ChunkPos, ChunkPos> regions = new LinkedHashMap<>();

    /**
     * Room for a full vertex buffer of the given dimension: 6 floats a vertex in 3D (1), 5 in 2D.
     */
    public ChunkMesh(int dimension) {
        buffer = BufferUtils.newFloatBuffer((dimension == 1 ? 6 : 5) * RegionVertexData.maxVertices);
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public void setPosition(int position) {
        buffer.position(position);
    }

    public Map<ChunkPos, ChunkPos> getRegions() {
        return regions;
    }

    public void beginRegion(ChunkPos chunk, int start) {
        // The key is copied, so the caller may reuse or change its ChunkPos. The range starts
        // empty as [start, start).
        regions.put(new ChunkPos(chunk.x, chunk.z), new ChunkPos(start, start));
    }

    /**
     * beginRegion must come first for an equal chunk, or there is no range to end.
     */
    public void endRegion(ChunkPos chunk, int end) {
        regions.get(chunk).z = end;
    }

    @Override
    public void reset() {
        regions.clear();
        // Position goes back to 0 and limit to capacity; old floats stay in place until they are
        // overwritten.
        buffer.clear();
    }

    public void dispose() {
        reset();
    }
}
