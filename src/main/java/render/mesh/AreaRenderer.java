/*
 * Builds and draws a red overlay for one area in a single libGDX model: a box around each outline
 * vertex, running from just below the floor to above the ceiling, plus a flat cap over the
 * polygon. Each buildBoxes call rebuilds the model from scratch and replaces the previous one,
 * reusing eight scratch corner vectors for every box. render draws only after a first build.
 */
package render.mesh;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g3d.utils.shapebuilders.BoxShapeBuilder;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class AreaRenderer {
    private ModelBuilder modelBuilder;
    private Model model;
    private ModelInstance instance;

    /**
     * Set by the first buildBoxes; until then there is no model or instance, so render draws
     * nothing.
     */
    private boolean built;

    private FloatArray vertexData;
    private EarClippingTriangulator triangulator;

    /**
     * Scratch corners reused for every box, so a build allocates no vectors per vertex.
     */
    private Vector3 corner0;
    private Vector3 corner1;
    private Vector3 corner2;
    private Vector3 corner3;
    private Vector3 corner4;
    private Vector3 corner5;
    private Vector3 corner6;
    private Vector3 corner7;


    private Material material;
    private ModelBatch batch;

    public AreaRenderer(){

        modelBuilder = new ModelBuilder();

        vertexData = new FloatArray();
        triangulator = new EarClippingTriangulator();

        corner0 = new Vector3();
        corner1 = new Vector3();
        corner2 = new Vector3();
        corner3 = new Vector3();
        corner4 = new Vector3();
        corner5 = new Vector3();
        corner6 = new Vector3();
        corner7 = new Vector3();

        // GL_DST_COLOR with GL_ZERO yields source times destination, so the red multiplies
        // whatever is already drawn behind it. Cull face 0 keeps both sides of each face visible.
        material = new Material(ColorAttribute.createDiffuse(Color.RED),
                new BlendingAttribute(GL30.GL_DST_COLOR, GL30.GL_ZERO),
                new IntAttribute(IntAttribute.CullFace, 0));
        batch = new ModelBatch();

        built = false;

    }

    public void dispose(){
        if (batch != null) batch.dispose();
        if (vertexData != null) vertexData.clear();
        if (model != null) model.dispose();
    }

    public void render(PerspectiveCamera camera){
        if (built) {
            batch.begin(camera);
            batch.render(instance);
            batch.end();
        }
    }

    /**
     * vertices is the outline with x and z horizontal. poly must hold the same points as x,y pairs
     * in the same order, because the triangulator's indices into poly are used as indices into the
     * cap vertices built here.
     */
    public void buildBoxes(Array<Vector3> vertices, float[] poly, float floor_z, float ceil_z){
        final float size = 16;
        final float overlap = 0.5f;

        // Example: floor 0 and ceiling 128 give boxes from -0.5 up to 160.5.
        float CEILING = ceil_z + 32.0f + overlap;
        float FLOOR = floor_z - overlap;

        modelBuilder.begin();


        vertexData.clear();

        final MeshPartBuilder builder = modelBuilder.part("box", GL30.GL_TRIANGLES, VertexAttributes.Usage.Position, material);


        // one box per vertex, spanning floor to ceiling
        for (int i = 0; i < vertices.size; i++) {
                Vector3 first = vertices.get(i);



        // The offsets flip sign with the vertex's side, but the corners still land at x ± 16.5 and
        // z ± 16.5. For example, x = 10 gives offx = -16 and offxm = -0.5, with corners at 26.5
        // and -6.5, so every box is 33 wide and centred on its vertex.
        float offx = first.x > 0 ? -size : size;
        float offz = first.z > 0 ? -size : size;

        float offxm = first.x > 0 ? -overlap : overlap;
        float offzm = first.z > 0 ? -overlap : overlap;

        corner0.set(first.x - offx - offxm, FLOOR, first.z - offz - offzm);
        corner1.set(first.x - offx - offxm, FLOOR, first.z + offz + offzm);
        corner2.set(first.x - offx - offxm, CEILING, first.z - offz - offzm);
        corner3.set(first.x - offx - offxm, CEILING, first.z + offz + offzm);
        corner4.set(first.x + offx + offxm, FLOOR, first.z - offz - offzm);
        corner5.set(first.x + offx + offxm, FLOOR, first.z + offz + offzm);
        corner6.set(first.x + offx + offxm, CEILING, first.z - offz - offzm);
        corner7.set(first.x + offx + offxm, CEILING, first.z + offz + offzm);

        BoxShapeBuilder.build(builder, corner0, corner1, corner2, corner3, corner4, corner5, corner6, corner7);

        // One position-only vertex per outline point, 0.8 above the box tops, so cap vertex i
        // matches poly point i.
        vertexData.add(first.x);
        vertexData.add(CEILING+0.8f);
        vertexData.add(first.z);

            }

        // Fewer than three points enclose no area, so only the boxes are built.
        if (vertices.size >= 3) {
            builder.addMesh(vertexData.toArray(), triangulator.computeTriangles(poly).toArray());
        }

        if (model != null) model.dispose();
        model = modelBuilder.end();
        instance = new ModelInstance(model);

        built = true;

    }

}
