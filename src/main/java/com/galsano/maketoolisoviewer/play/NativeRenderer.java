/*
 * Turns chunk geometry produced by native code into drawable vertex batches and draws them with a
 * fog shader. buildChunk opens a region for the chunk in a pooled ChunkMesh staging buffer, runs
 * the native 2D or 3D build, and records where the region ends. getFloatBuffer hands out the
 * current buffer and moves to a fresh mesh once the native vertex position reaches vertexLimit.
 * scheduleMeshBuild posts MeshBuildTask to the render thread, which copies every recorded region
 * into RegionVertexData batches and returns the meshes to the pool. The static lock orders chunk
 * builds against that copy, and renderWithFog draws each batch in the chunks list.
 */
package com.galsano.maketoolisoviewer.play;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Pool;
import com.galsano.maketoolisoviewer.tools.leveldb.DatabaseCorruptException;
import com.galsano.maketoolisoviewer.tools.leveldb.InvalidArgumentException;
import com.galsano.maketoolisoviewer.tools.leveldb.NotFoundException;
import com.galsano.maketoolisoviewer.tools.leveldb.NotSupportedException;

import utils.BackgroundExecutor;
import engine.ChunkMesh;
import engine.ChunkPos;
import engine.NativeBase;
import util.ResourceManager;

import render.mesh.RegionVertexData;

import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

public class NativeRenderer extends NativeBase {
    /**
     * GPU-side batches drawn by renderWithFog; a chunk's vertices can be spread over several
     * batches, and one batch can hold regions of several chunks.
     */
    private Array<RegionVertexData> chunks = new Array<>();
    /**
     * Backed by a ConcurrentHashMap, so it can be read and changed from several threads without
     * external locking.
     */
    public final Set<ChunkPos> loadedChunks = Collections.newSetFromMap(new ConcurrentHashMap<ChunkPos, Boolean>());
    private ChunkPos currentChunk = new ChunkPos();
    /**
     * Staging meshes filled since the last mesh build, in the order they were taken; MeshBuildTask
     * copies them and freeAllMeshes returns them to the pool.
     */
    private Array<ChunkMesh> activeMeshes = new Array<>();

    /**
     * Every mesh the pool has ever created, including free ones, so release can dispose all of
     * them.
     */
    private Array<ChunkMesh> allMeshes = new Array<>();

    private Texture texture;
    private ShaderProgram shader;
    private FutureTask<Boolean> meshTask;
    private ChunkMesh currentMesh;

    /**
     * Vertical range passed to the 3D native build; the constructors may replace these defaults.
     */
    private int minY = -64;
    private int maxY = 383;
    private int dimension;
    /**
     * Static, so it is shared by every renderer instance; it orders chunk builds against
     * MeshBuildTask and carries the notify that ends the wait in scheduleMeshBuild.
     */
    private static final Object lock = new Object();

    /**
     * Native vertex position at which getFloatBuffer starts a new staging mesh.
     */
    private final int vertexLimit;

    /**
     * Filled on the first getPlayerPosition call and reused after that.
     */
    private Vector3 playerPosition;
    class MeshPool extends Pool<ChunkMesh>{

        @Override
        protected ChunkMesh newObject() {
            // Each new mesh is also recorded in allMeshes, since the pool itself keeps only the
            // free objects.
            ChunkMesh temp = new ChunkMesh(1);
            allMeshes.add(temp);
            return temp;
        }
    }
    private Pool<ChunkMesh> meshPool;

    private native void nativeSetVertexLimit(long handle, int vertexLimit);
    private native int nativeGetPlayerChunkX(long handle);

    private native int nativeGetPlayerChunkZ(long handle);

    private native int nativeGetWorldBottom(long handle);

    private native int nativeGetWorldTop(long handle);

    private native float nativeGetPlayerX(long handle);
    private native float nativeGetPlayerY(long handle);
    private native float nativeGetPlayerZ(long handle);

    public static native boolean nativeUVMapIsEmpty();

    public static native void nativeSetUV(String name, float[] uv);

    private native int nativeGetVertexPosition(long handle);
    private native void nativeSetVertexPosition(long handle, int vertexPosition);
    private native void nativePutBuildingInMinecraft(long handle, long worldHandle, int rotation, float x, int y, float z) throws IOException, DatabaseCorruptException, NotFoundException, NotSupportedException, InvalidArgumentException;

    private native int nativeGetPlayerChunkY(long handle);

    private native void nativeDispose(long handle);

    private native void nativeBuildChunk2D(long handle, int chunkX, int chunkZ);

    private native void nativeBuildChunk3D(long handle, int chunkX, int chunkZ, int minY, int maxY);

    private native int nativeGetTopY(long handle);
    private static float maxAnisotropy = 1;
    private static boolean anisotropySupported;

    private static boolean anisotropyChecked;

    /**
     * Pushes atlas UVs to native code only when the native map is empty, so calls after the first
     * fill do nothing. For each region it sends u, v, u2, v2, the reciprocal of the region width
     * in pixels and the reciprocal of the whole texture width, keyed by region name.
     */
    public static void loadUVs() {
        if (nativeUVMapIsEmpty()) {
            Array<TextureAtlas.AtlasRegion> regions = ResourceManager.getInstance().getAtlas().getRegions();

            // One array is reused for every region and overwritten before each nativeSetUV call.
            float[] uv = new float[6];
            //gather uv's
            for (int i = 0; i < regions.size; i++) {
                TextureAtlas.AtlasRegion r = regions.get(i);
                uv[0] = r.getU();
                uv[1] = r.getV();
                uv[2] = r.getU2();
                uv[3] = r.getV2();
                uv[4] = 1f / r.getRegionWidth();
                uv[5] = 1f / ResourceManager.getInstance().getTexture().getWidth();
                nativeSetUV(r.name, uv);
            }
        }
    }

    /**
     * Posted by scheduleMeshBuild to the render thread. It copies each recorded region out of the
     * staging meshes into batches with room, then frees the meshes and wakes the waiting
     * scheduler.
     */
    class MeshBuildTask implements Callable<Boolean>{
        @Override
        public Boolean call() throws Exception{

            synchronized (lock){
                for(ChunkMesh ce:activeMeshes){
                    Set<Map.Entry<ChunkPos, ChunkPos>> entries = ce.getRegions().entrySet();

                    for(Map.Entry<ChunkPos, ChunkPos> entry:entries)
                    {
                        ChunkPos regionPos = entry.getKey();

                        // The region value is read as a span: x is the first vertex in the mesh
                        // buffer and z the end, so x=100 and z=700 give 600 vertices.
                        int posInBuffer = entry.getValue().x;
                        int vertices = entry.getValue().z - posInBuffer;

                        // A region may not fit in one batch: put returns how many vertices it
                        // took, so if it takes 250 of 600, the next pass starts 250 further on
                        // with 350 left. As a do-while it runs once even for an empty region.
                        do{
                            //go find a regionChunk.
                            RegionVertexData chunk = findFreeChunk();
                            // Positions the mesh buffer at the region start before put reads from
                            // it.
                            ce.setPosition(posInBuffer);
                            int put = chunk.put(regionPos, ce.getBuffer(), vertices);
                            posInBuffer=posInBuffer + put;
                            vertices = vertices - put;
                        }while(vertices!=0);
                    }
                }
                // Still under the lock, so no chunk build can add to the meshes between the copy
                // and the free.
                freeAllMeshes();
                // Wakes scheduleMeshBuild before its 500 ms timeout if it is still waiting on the
                // lock.
                lock.notify();
                return Boolean.TRUE;
            }
        }
    }

    /**
     * Delegates first, so the minY taken from the native world bottom is then overridden by the
     * one given here.
     */
    public NativeRenderer(String vert, String frag, int dimension, long handle, int minY, int maxY){
        this(vert,frag,dimension, handle);

        this.minY=minY;
        this.maxY=maxY;
    }

    /**
     * handle is assigned only after the private constructor; then the vertex limit goes to native
     * code and minY is set from the native world bottom.
     */
    public NativeRenderer(String vert, String frag, int dimension, long handle){
        this(vert,frag,dimension);

        this.handle=handle;
        nativeSetVertexLimit(handle, vertexLimit);
        setWorldBottom(nativeGetWorldBottom(this.handle));
    }

    /**
     * vertexLimit is final and set only here: 6 * maxVertices - 18 in dimension 1, 5 * maxVertices
     * - 15 otherwise, so a maxVertices of 1000 gives 5982 or 4985. A shader that fails to compile
     * is only logged.
     */
    private NativeRenderer(String vert, String frag, int dimension) {
        this.dimension=dimension;
        if (dimension == 1)
            vertexLimit = 6 * RegionVertexData.maxVertices - 3 * 6;
        else
            vertexLimit = 5 * RegionVertexData.maxVertices - 3 * 5;

        meshPool = new MeshPool();

        texture = ResourceManager.getInstance().getTexture();

        // With pedantic off, libGDX ignores uniforms the shader does not declare instead of
        // throwing.
        ShaderProgram.pedantic = false;
        shader = new ShaderProgram(vert, frag);
        if (!shader.isCompiled()) {
            Gdx.app.error("tester", "shader not compiled: " + shader.getLog());
        }
    }

    public int getLoadedChunkCount() {
        return loadedChunks.size();
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        // Matches by ChunkPos equality against the copies stored by markChunkLoaded.
        return loadedChunks.contains(ChunkPos.of(chunkX, chunkZ));
    }

    /**
     * Discards any geometry gathered so far, even if the task never ran. It waits for a chunk
     * being built, which holds the same lock.
     */
    public void cancelPendingBuild() {
        if (meshTask != null) {
            meshTask.cancel(true);
        }
        synchronized (lock) {
            freeAllMeshes();
        }
    }

    /**
     * Returns the current mesh's buffer and needs setCurrentChunk to have run first; returns null
     * once the background executor is shut down.
     */
    public FloatBuffer getFloatBuffer() {
        if(BackgroundExecutor.isShutdown()){
            return null;
        }
        // At the limit, the open region is closed at the current position, a fresh mesh is taken,
        // and the same chunk continues in a new region from vertex 0, so one chunk can span
        // several meshes.
        if (nativeGetVertexPosition(handle) >= vertexLimit) {
            if (currentMesh != null)
                currentMesh.endRegion(currentChunk, nativeGetVertexPosition(handle));

            ChunkMesh nextMesh = meshPool.obtain();
            activeMeshes.add(nextMesh);
            currentMesh = nextMesh;

            nativeSetVertexPosition(handle, 0);
            currentMesh.beginRegion(currentChunk, nativeGetVertexPosition(handle));
        }
        return currentMesh.getBuffer();
    }

    /**
     * Sets the lower bound that buildChunk passes to the 3D native build.
     */
    public void setWorldBottom(int bottom) {
        this.minY=bottom;
    }


    /**
     * The task is stored before the shutdown check, so cancelPendingBuild can still cancel it. The
     * wait ends early on notify and otherwise after 500 ms; a task that runs later waits for any
     * chunk being built. Called on the render thread itself, it always waits the full 500 ms,
     * because the posted task only runs once this returns.
     */
    public void scheduleMeshBuild() {
        meshTask = new FutureTask<Boolean>(new MeshBuildTask());
        if(BackgroundExecutor.isShutdown()){
            return;
        }
        synchronized (lock) {
            // The task runs on the render thread; wait releases the lock so the task can enter its
            // synchronized block.
            Gdx.app.postRunnable(meshTask);

            try {
                lock.wait(500);
            } catch (InterruptedException e) {
                Gdx.app.error("tester", "interrupt " + "createMeshesFromTempBuffers");
            }
        }
    }

    /**
     * Queries the GL extension once a GL context exists and caches both the answer and the maximum
     * level; before that it returns false without marking the check done.
     */
    public static boolean isAnisotropicSupported() {
        if (!anisotropyChecked && Gdx.gl != null) {
            if (Gdx.graphics.supportsExtension("GL_EXT_texture_filter_anisotropic")) {
                anisotropySupported = true;
                FloatBuffer buffer = BufferUtils.newFloatBuffer(16);
                //noinspection deprecation
                Gdx.gl20.glGetFloatv(GL20.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT, buffer);
                // Only the first float of the buffer is read, as the maximum anisotropy.
                maxAnisotropy = buffer.get(0);
            }
            anisotropyChecked = true;
        }
        return anisotropySupported;
    }

    /**
     * Enables depth testing with back-face culling, binds the atlas to unit 0 with maximum
     * anisotropy when supported, sets the fog color, draws every batch as triangles, then turns
     * depth test and culling off again.
     */
    public void renderWithFog(PerspectiveCamera camera, int playerRadius, float sR, float sG, float sB, float sA) {
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);

        shader.begin();
        shader.setUniformMatrix("u_projViewTrans", camera.combined);
        // The fourth component works out to 1.1881 for any nonzero far.
        shader.setUniformf("u_cameraPosition", camera.position.x, camera.position.y, camera.position.z, 1.1881f / camera.far * camera.far);
        shader.setUniformf("u_playerRadius", playerRadius);
        texture.bind(0);
        if (isAnisotropicSupported())
            //noinspection deprecation
            Gdx.gl20.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAX_ANISOTROPY_EXT, maxAnisotropy);
        shader.setUniformi("u_diffuseTexture", 0);
        shader.setUniformf("u_fogColor", sR, sG, sB, sA);

        for (RegionVertexData chunk : chunks) {
            chunk.bind(shader);
            // Each batch draws its own numVertices from the buffers bound just before.
            Gdx.gl20.glDrawArrays(GL20.GL_TRIANGLES, 0, chunk.numVertices);
            chunk.unbind(shader);
        }

        shader.end();
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    }

    /**
     * A new batch is appended to chunks, so it is drawn from the next render on.
     */
    private RegionVertexData createChunk() {
        RegionVertexData c = new RegionVertexData(dimension);
        chunks.add(c);
        return c;
    }

    private void setCurrentChunk(ChunkPos chunkPos) {
        this.currentChunk = chunkPos;

        // Only when no mesh is open, as after freeAllMeshes or on first use, is a mesh taken and
        // the native position reset to 0; otherwise the new region starts right after the previous
        // chunk's vertices in the same mesh.
        if(currentMesh==null){
            ChunkMesh mesh = meshPool.obtain();
            activeMeshes.add(mesh);
            this.currentMesh=mesh;
            nativeSetVertexPosition(handle, 0);
        }

        currentMesh.beginRegion(currentChunk, nativeGetVertexPosition(handle));
    }

    /**
     * Cancels the pending build and frees staging meshes first, then disposes batches, every mesh
     * from allMeshes and the shader, and closes the base last.
     */
    public void release() {
        cancelPendingBuild();
        disposeChunks();

        for (ChunkMesh me : allMeshes) {
            me.dispose();
        }

        this.currentMesh = null;
        this.currentChunk = null;
        meshPool.clear();
        activeMeshes.clear();
        allMeshes.clear();

        shader.dispose();

        super.close();
    }

    /**
     * Both callers hold the lock. Resetting currentMesh and the native position makes the next
     * setCurrentChunk start a new mesh at vertex 0.
     */
    private void freeAllMeshes() {
        meshPool.freeAll(activeMeshes);
        activeMeshes.clear();
        currentMesh = null;
        nativeSetVertexPosition(handle, 0);
    }

    /**
     * The first batch with room wins, in list order; a new one is created only when every batch is
     * full.
     */
    private RegionVertexData findFreeChunk() {
        for (RegionVertexData c : chunks) {
            if (c.hasRemaining()) {
                return c;
            }
        }

        return createChunk();
    }

    private void removeEmptyChunks() {
        // The i-- after a removal revisits the index that now holds the next batch.
        for (int i = 0; i < chunks.size; i++) {
            RegionVertexData regionVertexData = chunks.get(i);
            if (regionVertexData.regionCount() == 0) {
                chunks.removeValue(regionVertexData, true);
                regionVertexData.dispose();
                i--;
            }
        }
    }

    /**
     * Removes the chunk's region from every batch holding it, then drops and disposes batches left
     * with no regions; does nothing once the executor is shut down.
     */
    public void unloadChunk(ChunkPos c) {
        if(BackgroundExecutor.isShutdown()){
            return;
        }
        loadedChunks.remove(c);
        for (int i = 0; i < chunks.size; i++) {
            RegionVertexData regionVertexData = chunks.get(i);
            if (regionVertexData.hasRegion(c)) {
                regionVertexData.removeRegion(c);
            }
        }
        removeEmptyChunks();
    }

    /**
     * Closes the open region at the native write position; skipped when no mesh or no chunk is
     * set.
     */
    private void flushCurrentMesh() {
        if (currentMesh != null && currentChunk != null)
            currentMesh.endRegion(currentChunk, nativeGetVertexPosition(handle));
    }

    /**
     * The current chunk must be set before the native build so getFloatBuffer has a mesh. It is
     * flushed afterwards to record where the region ends. A dimension other than 0 or 1 builds
     * nothing, but the chunk is still marked loaded. The build holds the shared lock, so a mesh
     * build task that runs late never reads or frees meshes while a chunk is half written.
     */
    public void buildChunk(int chunkX, int chunkZ) {
        ChunkPos c = new ChunkPos(chunkX, chunkZ);

        synchronized (lock) {
            setCurrentChunk(c);

            //build mesh using native.
            if(dimension ==1)
                nativeBuildChunk3D(handle, chunkX, chunkZ, minY, maxY);
            else if (dimension ==0)
                nativeBuildChunk2D(handle, chunkX, chunkZ);

            flushCurrentMesh();
            markChunkLoaded(c);
        }
    }

    /**
     * Forwards to native code with this renderer's handle; exceptions thrown there propagate to
     * the caller.
     */
    public void putBuilding(long worldHandle, int rotation, float x, int y, float z) throws IOException, DatabaseCorruptException, NotFoundException, NotSupportedException, InvalidArgumentException {
        nativePutBuildingInMinecraft(handle, worldHandle, rotation, x, y, z);
    }

    private void markChunkLoaded(ChunkPos c) {
        //force a new object to be made
        loadedChunks.add(new ChunkPos(c.x, c.z));
    }

    /**
     * Disposes all batches and forgets every loaded chunk, so isChunkLoaded returns false until
     * chunks are built again.
     */
    public void disposeChunks() {
        for (RegionVertexData chunk : chunks) {
            chunk.dispose();
        }
        chunks.clear();
        loadedChunks.clear();
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    @Override
    protected void releaseHandle(long handle) {
        nativeDispose(handle);
    }
    public int getChunkCount() {
        return chunks.size;
    }

    public int getPlayerChunkX(){
        return nativeGetPlayerChunkX(handle);
    }

    public int getPlayerChunkZ(){
        return nativeGetPlayerChunkZ(handle);
    }

    /**
     * Renders with a fixed fog color at full alpha.
     */
    public void render(PerspectiveCamera camera, int radius) {
        renderWithFog(camera, radius, 0.564f, 0.792f, 0.976f, 1);
    }

    /**
     * Computed once and cached, so later player movement is not reflected. Each native coordinate
     * is divided by 32 and 16, then multiplied by 512 and 32, a net factor of 32, and Y gains 32:
     * a native x of 10 gives 320.
     */
    public Vector3 getPlayerPosition() {
        if(playerPosition==null)
            playerPosition = new Vector3(nativeGetPlayerX(handle) / 32 / 16 *512 * 32,
                    nativeGetPlayerY(handle) / 32 / 16 *512 * 32 + 32,
                    nativeGetPlayerZ(handle) / 32 / 16 *512 * 32);

        return playerPosition;
    }

    public int getTopY() {
        return nativeGetTopY(handle);
    }

    public int getWorldTop() {
        return nativeGetWorldTop(handle);
    }
}
