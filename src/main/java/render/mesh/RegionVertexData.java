/*
 * Keeps vertices for many regions, keyed by ChunkPos, in one fixed-size native float buffer that
 * is drawn as a single GL vertex buffer. put appends a region's floats into a write window and
 * returns how many fit. removeRegion zeroes that region's ranges and returns them to a free list,
 * and later puts reuse that list lowest start first. Every change marks the data dirty, so the
 * next bind uploads the whole buffer before setting the attribute pointers. numVertices is
 * recomputed after each change from the highest range end still owned by a region.
 */
package render.mesh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.VertexData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import engine.ChunkPos;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

// Vertex buffer that keeps the written float ranges per region key and reuses freed ranges.
public class RegionVertexData implements VertexData {
    /**
     * Static and read only in the constructor, so a new value affects only buffers created
     * afterwards.
     */
    public static int maxVertices = 64800;
    private boolean dirty = false;
    private boolean bound = false;
    /**
     * Reports full capacity until the first put or removal recounts it.
     */
    public int numVertices = maxVertices;

    /**
     * Ranges are ChunkPos pairs of float offsets: x is the start and z the exclusive end. One
     * region may own several non-adjacent ranges.
     */
    private final HashMap<ChunkPos, Array<ChunkPos>> regions = new HashMap<>();
    /**
     * Ranges open for reuse, sorted by start after each removal; put takes the first one.
     */
    private final ArrayList<ChunkPos> freeRanges = new ArrayList<>();
    /**
     * Scratch list used only during the merge in removeRegion.
     */
    private final ArrayList<ChunkPos> pendingRemovals = new ArrayList<>();
    /**
     * writeOffset and writeLimit bound the window put writes into. It starts as the whole buffer
     * and later becomes one reused free range.
     */
    private int writeOffset = 0;

    private VertexAttributes attributes;
    private int floatsPerVertex;
    private int capacity;
    private int writeLimit;
    private ByteBuffer byteBuffer;
    private FloatBuffer floatBuffer;
    private int byteSize;
    private int usage;
    private int bufferHandle;

    /**
     * Dimension 1 gives 3D positions at 6 floats per vertex, and 0 gives 2D positions at 5. For 1,
     * capacity is 6 × 64800 = 388800 floats, or 1555200 bytes.
     */
    public RegionVertexData(int dimension) {
        if (dimension == 1) {

            attributes = new VertexAttributes(
                    new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"),
                    new VertexAttribute(VertexAttributes.Usage.Normal, 1, "a_shade"));

            floatsPerVertex = 6;
            capacity = floatsPerVertex * maxVertices;
        } else if (dimension == 0) {

            attributes = new VertexAttributes(
                    new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                    new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"),
                    new VertexAttribute(VertexAttributes.Usage.Normal, 1, "a_shade"));

            floatsPerVertex = 5;
            capacity = floatsPerVertex * maxVertices;
        } else {
            throw new GdxRuntimeException("Wrong dimension!");
        }

        writeLimit = capacity;
        byteSize = capacity * 4;
        bufferHandle = Gdx.gl20.glGenBuffer();

        byteBuffer = BufferUtils.newUnsafeByteBuffer(byteSize);

        // The float view is taken over the full byte capacity. The saved byte limit is then
        // restored, and the float limit is set to the same span in floats (bytes / 4).
        int position = byteBuffer.limit();
        ((Buffer) byteBuffer).limit(byteBuffer.capacity());
        floatBuffer = byteBuffer.asFloatBuffer();
        ((Buffer) byteBuffer).limit(position);
        ((Buffer) floatBuffer).limit(position / 4);

        setUsage(GL20.GL_STATIC_DRAW);
    }

    /**
     * Drawing covers everything up to the last live range, zeroed gaps included. For example,
     * ranges ending at 600 and 1800 with 6 floats per vertex give 300 vertices.
     */
    private void recountVertices() {
        int max = 0;
        for (Array<ChunkPos> ranges : regions.values()) {
            for (ChunkPos range : ranges) {
                if (range.z > max) {
                    max = range.z;
                }
            }
        }
        numVertices = max / floatsPerVertex;
    }

    /**
     * Writes up to length floats from buffer for key and returns how many went in. A short count
     * means the window ran out, and the caller must call again with the rest, which may land in a
     * separate, non-adjacent range.
     */
    public int put(ChunkPos key, FloatBuffer buffer, int length) {

        // When the window is used up, the lowest free range leaves the list and becomes the new
        // window. The limit is then widened so the position can move anywhere in the buffer.
        if (writeOffset >= writeLimit) {
            if (freeRanges.isEmpty())
                return length;
            ChunkPos position = freeRanges.get(0);
            freeRanges.remove(0);
            writeOffset = position.x;
            writeLimit = position.z;
            ((Buffer) floatBuffer).limit(capacity);
        }

        if (!regions.containsKey(key)) {
            // ChunkPos is mutable (its fields are public), so the map keeps its own copy of the key.
            regions.put(new ChunkPos(key.x, key.z), new Array<>());
        }

        ((Buffer) floatBuffer).position(writeOffset);

        int lengthToWrite;

        // Writes are clipped to the window. For example, a window [1200,1500) at offset 1200 with
        // length 600 writes 300 floats and returns 300.
        if (writeOffset + length >= writeLimit)
            lengthToWrite = writeLimit - writeOffset;
        else
            lengthToWrite = length;

        // Recording exactly the floats placed lets removeRegion clear and free precisely them.
        regions.get(key).add(new ChunkPos(writeOffset, writeOffset + lengthToWrite));

        writeOffset = writeOffset + lengthToWrite;

        BufferUtils.copy(buffer, floatBuffer, lengthToWrite);
        dirty = true;
        recountVertices();
        return lengthToWrite;
    }

    protected void setUsage(int usage) {
        if (bound)
            throw new GdxRuntimeException("Cannot change usage while VBO is bound");
        this.usage = usage;
    }

    /**
     * Does nothing, like updateVertices below; data enters only through put.
     */
    @Override
    public void setVertices(float[] vertices, int offset, int length) {
    }

    @Override
    public void updateVertices(int targetOffset, float[] vertices, int sourceOffset, int count) {
    }

    @Override
    public void bind(ShaderProgram shader) {
        bind(shader, null);
    }

    public boolean hasRegion(ChunkPos chunkPos){
        return regions.containsKey(chunkPos);
    }

    /**
     * chunkPos must be a known region; for an unknown key, regions.get returns null and the loop
     * throws NullPointerException. The region's ranges are zeroed, so they draw only empty
     * triangles, and join the free list, which is sorted by start and then merged. The vertex
     * count is then recounted.
     */
    public void removeRegion(ChunkPos chunkPos) {
        ((Buffer) floatBuffer).limit(capacity);
        // The freed ChunkPos objects are the region's own, and the merge below mutates them. That
        // is harmless because the region entry is removed afterwards.
        for (ChunkPos segment : regions.get(chunkPos)) {
            for (int i = segment.x; i < segment.z; i++) {
                floatBuffer.put(i, 0f);
            }
            freeRanges.add(segment);
        }
        Collections.sort(freeRanges, new Comparator<ChunkPos>() {
            @Override
            public int compare(ChunkPos o1, ChunkPos o2) {
                if (o1.x < o2.x)
                    return -1;
                else
                    return 1;
            }
        });
        // merge adjacent free ranges
        for (ChunkPos a : freeRanges) {
            // Any range b that starts where a ends is folded into a and queued for removal.
            // Because b is visited in start order, [0,600), [600,900) and [900,1200) become
            // [0,1200) in one pass.
            for (ChunkPos b : freeRanges) {
                if (a.z == b.x) {
                    a.z = b.z;
                    pendingRemovals.add(b);
                }
            }
        }
        // Removal waits until after the loops, because changing freeRanges while iterating it
        // would throw ConcurrentModificationException.
        freeRanges.removeAll(pendingRemovals);
        pendingRemovals.clear();
        regions.remove(chunkPos);
        dirty = true;
        recountVertices();

    }

    @Override
    public void dispose() {
        GL20 gl = Gdx.gl20;
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        gl.glDeleteBuffer(bufferHandle);
        bufferHandle = 0;
        try {
            BufferUtils.disposeUnsafeByteBuffer(byteBuffer);
        } catch (IllegalArgumentException ex) {
            // ignored
        }
        regions.clear();
        freeRanges.clear();
        pendingRemovals.clear();
    }

    /**
     * True while the window has room or a freed range is waiting; it says nothing about how many
     * floats fit.
     */
    public boolean hasRemaining() {
        if (writeOffset < writeLimit || !freeRanges.isEmpty())
            return true;
        else
            return false;
    }

    public int regionCount() {
        return regions.size();
    }

    @Override
    public VertexAttributes getAttributes() {
        return attributes;
    }

    @Override
    public int getNumVertices() {
        return numVertices;
    }

    @Override
    public int getNumMaxVertices() {
        return maxVertices;
    }

    /**
     * Callers may write through the returned buffer, so it is queued for re-upload.
     */
    @Override
    public FloatBuffer getBuffer() {
        dirty = true;
        return floatBuffer;
    }

    @Override
    public FloatBuffer getBuffer(boolean forWriting) {
        dirty |= forWriting;
        return floatBuffer;
    }

    @Override
    public void invalidate() {
        // The next bind sees dirty and uploads the data into the new handle.
        bufferHandle = Gdx.gl20.glGenBuffer();
        dirty = true;
    }

    @Override
    public void bind(ShaderProgram shader, int[] locations) {
        GL20 gl = Gdx.gl20;
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);
        // Each dirty bind uploads the whole buffer, however little changed.
        if (dirty) {
            gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteSize, byteBuffer, usage);
            dirty = false;
        }
        final int numAttributes = attributes.size();
        // Without locations, each attribute is looked up by alias, and any the shader lacks is
        // skipped.
        if (locations == null) {
            for (int i = 0; i < numAttributes; i++) {
                final VertexAttribute attribute = attributes.get(i);
                final int location = shader.getAttributeLocation(attribute.alias);
                if (location < 0)
                    continue;
                shader.enableVertexAttribute(location);

                shader.setVertexAttribute(location, attribute.numComponents, attribute.type,
                        attribute.normalized, attributes.vertexSize, attribute.offset);
            }
        } else {
            for (int i = 0; i < numAttributes; i++) {
                final VertexAttribute attribute = attributes.get(i);
                final int location = locations[i];
                if (location < 0)
                    continue;
                shader.enableVertexAttribute(location);

                shader.setVertexAttribute(location, attribute.numComponents, attribute.type,
                        attribute.normalized, attributes.vertexSize, attribute.offset);
            }
        }
        bound = true;
    }

    @Override
    public void unbind(ShaderProgram shader) {
        unbind(shader, null);
    }

    @Override
    public void unbind(ShaderProgram shader, int[] locations) {
        final GL20 gl = Gdx.gl20;
        final int numAttributes = attributes.size();
        if (locations == null) {
            for (int i = 0; i < numAttributes; i++) {
                shader.disableVertexAttribute(attributes.get(i).alias);
            }
        } else {
            for (int i = 0; i < numAttributes; i++) {
                int location = locations[i];
                if (location >= 0)
                    shader.disableVertexAttribute(location);
            }
        }
        gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
        // Clearing this lets setUsage change the usage again.
        bound = false;
    }
}
