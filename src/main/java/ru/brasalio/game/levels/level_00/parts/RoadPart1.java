/*
 * Builds one static Box2D road body from a height map, plus two textured meshes: one draws the
 * ground under the road and one draws a surface band along it. create reads one height per line
 * from the map file and turns the heights into points 0.2 apart in x, unless a ready point array
 * is passed in. It then adds one edge fixture per point and fills both meshes from the same points
 * and a shared index array. destroy frees the meshes and the body and raises ratioY, so the next
 * create with generated points scales the heights up further.
 */
package ru.brasalio.game.levels.level_00.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import ru.brasalio.game.levels.level_00.Level_00;

public class RoadPart1 {

    private Mesh groundMesh, surfaceMesh;

    /**
     * Multiplier on every map height when points are generated; destroy raises it after each
     * rebuild.
     */
    private float ratioY = 1.0f;

    /**
     * Counts destroy calls starting from 1; destroy uses it to pick the ratioY step.
     */
    private int count = 1;

    private World world;
    private Body roadBody;

    /**
     * Road points from the last create, shared by the fixtures (as their user data), the meshes
     * and the end-point getters.
     */
    private Vector2[] vector;

    public RoadPart1(Level_00 level) {
        world = level.getWorld();
    }

    /**
     * Must run before destroy or any getter that reads the meshes, body or points; each call
     * replaces roadBody and both meshes.
     */
    public Body create(Level_00 level, float startX, float startY, Vector2[] vectorEnd) {

        ArrayList<Float> mapData = loadMap("levels/level-00/map/part1.dat", true);

        if(vectorEnd != null) {
            vector = vectorEnd;
        }else {
            // Generated points step 0.2 in x from startX and scale each height by ratioY; with
            // startX 10, startY 5, ratioY 1.5 and heights 0 and 2, the points are (10, 5) and
            // (10.2, 8).
            vector = new Vector2[mapData.size()];
            int x = 0;
            for (int i = 0; i < mapData.size(); i++) {
                vector[i] = new Vector2(x * 0.2f + startX, mapData.get(i) * ratioY + startY);
                x++;
            }
        }

        FixtureDef fixtureDef = new FixtureDef();

        EdgeShape shapeRoad = new EdgeShape();

        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;

        roadBody = world.createBody(bodyDef);
        roadBody.setUserData(level.getUserData());

        // One fixture per point, walking from the last point back to the first; the single
        // EdgeShape is reset on each pass, since Box2D copies the shape into each fixture, so one
        // dispose after the loop is enough.
        for (int n = vector.length - 1; n >= 0; n--) {
            // The previous point serves as the ghost vertex before the edge; for the first point
            // it falls back to index 0 itself.
            int preV = 0;
            if (n > 0) {
                preV = n - 1;
            }

            if (n < vector.length - 1) {
                int nxtV = n + 1;
                shapeRoad.set(vector[n], vector[nxtV]);
                shapeRoad.setVertex0(vector[preV]);
                shapeRoad.setVertex3(vector[nxtV]);

            } else {
                // The last point has no segment of its own; its fixture repeats the last segment.
                shapeRoad.set(vector[preV], vector[n]);
                shapeRoad.setVertex0(vector[preV]);
                shapeRoad.setVertex3(vector[n]);
            }
            shapeRoad.setHasVertex0(true);
            shapeRoad.setHasVertex3(true);

            fixtureDef.shape = shapeRoad;
            fixtureDef.friction = level.getFriction();
            // Category 2 with mask 1 lets road fixtures touch only category-1 fixtures, and the
            // negative group -2 keeps them from colliding with any other fixture in group -2.
            fixtureDef.filter.categoryBits = 2;
            fixtureDef.filter.maskBits = 1;
            fixtureDef.filter.groupIndex = -2;

            // Each fixture carries its own start point as user data.
            roadBody.createFixture(fixtureDef).setUserData(vector[n]);
        }

        shapeRoad.dispose();

        // Each of the mapData.size() - 1 segments gets a quad of 4 vertices and 6 indices, and
        // each vertex holds x, y, u, v.
        groundMesh = new Mesh(Mesh.VertexDataType.VertexArray, true, (mapData.size() - 1) * 4, (mapData.size() - 1) * 6,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));

        surfaceMesh = new Mesh(true, (mapData.size() - 1) * 4, (mapData.size() - 1) * 6,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));

        int scaleGround = level.getScaleGround();

        int scaleSurface = level.getScaleSurface();
        float heightSurface = level.getHeightSurface();

        int i, t;
        // 16 floats per segment: 4 vertices of 4 floats, ordered top of point i, bottom of point
        // i, top of point t, bottom of point t.
        float[] groundVertices = new float[(mapData.size() - 1) * 16];
        float[] surfaceVertices = new float[(mapData.size() - 1) * 16];

        for (i = 0; i < mapData.size() - 1; i++) {
            t = i + 1;

            // Ground quads run from the road line down to y = -1000. Texture coordinates are world
            // position divided by scaleGround, so the texture tiles in world space; v is -y /
            // scaleGround, which gives the bottom edge 1000 / scaleGround.
            groundVertices[i * 16 + 0] = vector[i].x;
            groundVertices[i * 16 + 1] = vector[i].y;
            groundVertices[i * 16 + 2] = vector[i].x / scaleGround;
            groundVertices[i * 16 + 3] = -vector[i].y / scaleGround;
            groundVertices[i * 16 + 4] = vector[i].x;
            groundVertices[i * 16 + 5] = -1000;
            groundVertices[i * 16 + 6] = vector[i].x / scaleGround;
            groundVertices[i * 16 + 7] = 1000f / scaleGround;

            groundVertices[i * 16 + 8] = vector[t].x;
            groundVertices[i * 16 + 9] = vector[t].y;
            groundVertices[i * 16 + 10] = vector[t].x / scaleGround;
            groundVertices[i * 16 + 11] = -vector[t].y / scaleGround;
            groundVertices[i * 16 + 12] = vector[t].x;
            groundVertices[i * 16 + 13] = -1000;
            groundVertices[i * 16 + 14] = vector[t].x / scaleGround;
            groundVertices[i * 16 + 15] = 1000f / scaleGround;

            // Surface quads form a band heightSurface above and below the road line, with u tiling
            // by x / scaleSurface and v running from 0 on the top edge to 1 on the bottom.
            surfaceVertices[i * 16 + 0] = vector[i].x;
            surfaceVertices[i * 16 + 1] = vector[i].y + heightSurface - 0;
            surfaceVertices[i * 16 + 2] = vector[i].x / scaleSurface;
            surfaceVertices[i * 16 + 3] = 0;
            surfaceVertices[i * 16 + 4] = vector[i].x;
            surfaceVertices[i * 16 + 5] = vector[i].y - heightSurface - 0;
            surfaceVertices[i * 16 + 6] = vector[i].x / scaleSurface;
            surfaceVertices[i * 16 + 7] = 1;

            surfaceVertices[i * 16 + 8] = vector[t].x;
            surfaceVertices[i * 16 + 9] = vector[t].y + heightSurface - 0;
            surfaceVertices[i * 16 + 10] = vector[t].x / scaleSurface;
            surfaceVertices[i * 16 + 11] = 0;
            surfaceVertices[i * 16 + 12] = vector[t].x;
            surfaceVertices[i * 16 + 13] = vector[t].y - heightSurface - 0;
            surfaceVertices[i * 16 + 14] = vector[t].x / scaleSurface;
            surfaceVertices[i * 16 + 15] = 1;
        }

        // Both meshes share this index array because their per-segment vertex layout is the same;
        // each quad splits into triangles (0, 1, 2) and (2, 1, 3). Indices are cast to short, so
        // the layout holds while (points - 1) * 4 stays within 32767.
        short[] meshIndices = new short[(mapData.size() - 1) * 6];

        for (i = 0; i < mapData.size() - 1; i++) {
            meshIndices[i * 6 + 0] = (short) (i * 4 + 0);
            meshIndices[i * 6 + 1] = (short) (i * 4 + 1);
            meshIndices[i * 6 + 2] = (short) (i * 4 + 2);

            meshIndices[i * 6 + 3] = (short) (i * 4 + 2);
            meshIndices[i * 6 + 4] = (short) (i * 4 + 1);
            meshIndices[i * 6 + 5] = (short) (i * 4 + 3);
        }

        groundMesh.setVertices(groundVertices);
        groundMesh.setIndices(meshIndices);

        surfaceMesh.setVertices(surfaceVertices);
        surfaceMesh.setIndices(meshIndices);

        return roadBody;
    }

    public Vector2[] getVector() {
        return vector;
    }

    /**
     * Frees both meshes and the body, then raises the height scale: count goes 2, 3, 4 with steps
     * of 0.5, then 0.25 from count 5 on, so ratioY runs 1.0, 1.5, 2.0, 2.5, 2.75, 3.0 over five
     * destroy calls.
     */
    public void destroy() {
        groundMesh.dispose();
        surfaceMesh.dispose();

        world.destroyBody(roadBody);
        roadBody = null;
        count++;
        if(count > 4) {
            ratioY = ratioY + 0.25f;
        }else {
            ratioY = ratioY + 0.5f;
        }
    }


    //Getters------------------------------------------------------

    public Body getRoadBody() {
        return roadBody;
    }

    public Mesh getGroundMesh() {
        return groundMesh;
    }

    public Mesh getSurfaceMesh() {
        return surfaceMesh;
    }

    /**
     * Both end-point getters read the last point of the last create.
     */
    public float getEndPointX() {
        return vector[vector.length - 1].x;
    }

    public float getEndPointY() {
        return vector[vector.length - 1].y;
    }

    //Helpers------------------------------------------------------

    private ArrayList<Float> loadMap(String fileName, boolean eachNext) {
        // Reads one float per line from an internal file and returns null when reading fails. With
        // eachNext false, the list is reversed and every value is made relative to the new first
        // value, rounded to two places. create passes true, so the list keeps file order.
        ArrayList<Float> mapData = new ArrayList<Float>();
        try {
            BufferedReader br = Gdx.files.internal(fileName).reader(8192);

            String line;

            while ((line = br.readLine()) != null) {
                mapData.add(Float.parseFloat(line));
            }
            br.close();
            if (!eachNext) {
                Collections.reverse(mapData);
                for (int i = 1; i < mapData.size(); i++) {
                    // mapData.get(0) is the base for every subtraction, so it is only zeroed after
                    // the loop.
                    mapData.set(i, mapData.get(i) - mapData.get(0));
                    mapData.set(i, round(mapData.get(i), 2));
                }
                mapData.set(0, 0f);
            }
            return mapData;
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            return null;
        }
    }

    /**
     * Scales by 10 to the power decimalPlace (10 when decimalPlace is below 2), rounds half up by
     * the fraction and scales back: 1.234 becomes 123.4, then 123, then 1.23. The int cast
     * truncates toward zero, so -1.237 gives fraction -0.7 and ends as -1.23.
     */
    private float round(float d, int decimalPlace) {
        int i = 10;
        for(int m=1;m<decimalPlace;m++) {
            i = i * 10;
        }
        float fPart;
        d= d*i;
        fPart = d - (int)d;
        if(fPart >= 0.5f) {
            d =(int)d+1;
        }
        else {
            d =(int)d;
        }
        return d/i;
    }

}
