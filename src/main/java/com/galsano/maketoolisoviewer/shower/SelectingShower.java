/*
 * Turns a list of corner points into a closed outline of block-center samples and draws it as an
 * area. buildSamples walks each edge between consecutive points and closes the loop back to the
 * first, filling sampledPoints. uploadPoints then flattens those samples to x,z pairs and passes
 * them to AreaRenderer with the lowest and highest corner heights. Subclasses fill points and must
 * call buildSamples before uploadPoints, since the upload reads sampledPoints. The area is drawn
 * after the world each frame, and the overlay, layer model and label factories return null.
 */
package com.galsano.maketoolisoviewer.shower;

import controls.LayerLabel;

import app.camera.SelectionOverlay;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import render.mesh.AreaRenderer;

import layers.LayerModel;

import app.media.GameHost;

public abstract class SelectingShower extends WorldShower {

    protected int minLayer = 0;
    protected int maxLayer = 0;

    protected AreaRenderer areaRenderer = new AreaRenderer();
    protected Array<Vector3> points = new Array<>();
    protected Array<Vector3> sampledPoints = new Array<>(Vector3.class);
    protected FloatArray flatPoints = new FloatArray();


    public SelectingShower(GameHost gameHost, boolean worldLoading, int dimension, String vertexShader, String fragmentShader) {
        super(gameHost, worldLoading, dimension, vertexShader, fragmentShader);
    }

    /**
     * Steps from start to end in 32-unit block steps, using an error term to choose a diagonal or
     * a straight step; e.g. dx=3, dz=1 gives straight, diagonal, straight and four samples.
     * Dividing by 32 truncates toward zero, so any part of a block left over at the end is not
     * walked.
     */
    private void sampleLine(int startX, int startY, int startZ, int endX, int endZ) {

        // distances in blocks
        int dx = (endX - startX) / 32;
        int dz = (endZ - startZ) / 32;

        // diagonal step
        int stepX = dx < 0 ? -32 : (dx > 0 ? 32 : 0);
        int stepZ = dz < 0 ? -32 : (dz > 0 ? 32 : 0);

        // straight step
        int stepXAlt = dx < 0 ? -32 : (dx > 0 ? 32 : 0);
        int stepZAlt;

        int absSteps = Math.abs(dx);
        int absOffset = Math.abs(dz);

        if (absSteps <= absOffset) {
            // mostly along z
            absSteps = Math.abs(dz);
            absOffset = Math.abs(dx);

            stepZAlt = dz < 0 ? -32 : (dz > 0 ? 32 : 0);
            stepXAlt = 0;
        } else {
            // mostly along x
            stepZAlt = 0;
        }
        // Starting at half the longer span spreads the diagonal steps evenly along the line.
        int err = absSteps >> 1;
        for (int i = 0; i <= absSteps; i++) {

            // Each sample moves half a block toward zero, so a coordinate of exactly 0 moves by
            // +16.
            int offsetXX = startX > 0 ? -16 : 16;
            int offsetZZ = startZ > 0 ? -16 : 16;
            Vector3 point = new Vector3(startX+offsetXX, startY, startZ+offsetZZ);

            // Identity is off, so Vector3.equals compares values; the endpoint shared by two edges
            // is kept once. The check scans the whole array for each sample.
            if (!sampledPoints.contains(point, false)) {
                sampledPoints.add(point);
            }

            err += absOffset;
            if (err >= absSteps) {
                err -= absSteps;
                startX += stepX;
                startZ += stepZ;
            } else {
                startX += stepXAlt;
                startZ += stepZAlt;
            }
        }
    }

    protected void buildSamples() {
        sampledPoints.clear();
        for (int i = 0; i < points.size; i++) {
            Vector3 start = points.get(i);
            Vector3 end;

            // The last point pairs with the first, which closes the outline.
            if (i < points.size-1) {
                end = points.get(i+1);
            } else {
                if (points.size > 1) {
                    end = points.get(0);
                } else {
                    // A single point only gets its own half-block-offset sample, using the same
                    // sign rule as sampleLine.
                    int offsetX = start.x > 0 ? -16 : 16;
                    int offsetZ = start.z <= 0 ? 16 : -16;

                    sampledPoints.add(new Vector3(start.x+offsetX, start.y, start.z+offsetZ));
                    break;
                }
            }
            sampleLine((int)start.x, (int)start.y, (int)start.z, (int)end.x, (int)end.z);
        }
    }

    protected float[] flattenPoints() {
        flatPoints.clear();
        for (int i = 0; i < sampledPoints.size; i++) {
            // Reading items directly is fine because the index stays below size.
            Vector3 point = sampledPoints.items[i];
            flatPoints.add(point.x);
            flatPoints.add(point.z);
        }
        return flatPoints.toArray();
    }

    protected void uploadPoints() {
        uploadWithHeights(flattenPoints());
    }

    /**
     * Sets lookAt to the middle of the points' x/z bounding rectangle, e.g. x from 0 to 64 gives
     * 32. lookAt.y is left alone, and an empty array leaves lookAt unchanged.
     */
    protected void computeCenter(Array<Vector3> areaPoints) {
        if (areaPoints.size > 0) {
            Vector3 first = areaPoints.first();
            float minX = first.x, maxX = first.x;
            float minZ = first.z, maxZ = first.z;

            for (Vector3 p : areaPoints) {
                if (p.x < minX) minX = p.x;
                if (p.x > maxX) maxX = p.x;
                if (p.z < minZ) minZ = p.z;
                if (p.z > maxZ) maxZ = p.z;
            }

            lookAt.x = (minX + maxX) / 2f;
            lookAt.z = (minZ + maxZ) / 2f;
        }
    }

    protected void uploadWithHeights(float[] flatPoints) {
        // Heights come from the corner points, not the samples; with no points both limits are 0.
        if (points.size > 0) {
            float max = points.first().y;
            float min = points.first().y;
            for (Vector3 p : points) {
                if (p.y < min) min = p.y;
                if (p.y > max) max = p.y;
            }
            uploadMesh(flatPoints, min, max);
        } else {
            uploadMesh(flatPoints, 0, 0);
        }
    }

    protected void uploadMesh(float[] flatPoints, float lowest, float top) {
        areaRenderer.buildBoxes(sampledPoints, flatPoints, lowest, top);
    }

    /**
     * Uses exact float equality, so only sample coordinates, which carry the 16 offset, can match.
     */
    protected boolean containsPoint(float x, float z) {
        for (int i = 0; i < sampledPoints.size; i++) {
            Vector3 point = sampledPoints.items[i];
            if (point.x == x && point.z == z) {
                return true;
            }
        }
        return false;
    }

    // Native methods
    protected native long nativeCreateSelectedArea(long renderPointer);
    protected native void nativeLoadChunkArea(long renderPointer, int chunkX, int chunkZ, boolean[][] selectedArea);
    protected native void nativeSaveSelectedChunksOnDisk(long renderPointer, String filePath, String fileName, int minChunkX, int minChunkZ, int minLayer, int maxLayer);

    @Override
    public void dispose() {
        super.dispose();
        areaRenderer.dispose();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        areaRenderer.render(viewCamera);
    }

    @Override
    protected SelectionOverlay createSelectionOverlay() {
        return null;
    }

    @Override
    protected LayerModel createLayerModel() {
        return null;
    }

    @Override
    protected LayerLabel createLayerLabel() {
        return null;
    }
}
