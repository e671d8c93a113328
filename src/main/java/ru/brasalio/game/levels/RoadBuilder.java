/*
 * Turns a height-map text file into a level's road: a static Box2D body made of edge fixtures,
 * plus two meshes, one for the ground under the road and one for a surface strip along it. create
 * must run before the getters. It loads and normalises the heights through loadMap, converts them
 * to world points, builds the collider and fills both meshes. The collider and both meshes come
 * from the same points array, so they line up. Each call replaces the stored points, body and
 * meshes.
 */
package ru.brasalio.game.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class RoadBuilder {

    private Vector2 [] vector;
    private Body roadBody;
    private Body secondRoad;
    private Mesh groundMesh;
    private Mesh surfaceMesh;

    public void create(Level level, String mapFile, boolean reverse, float dispX, float dispY, float x, float y) {

        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape edgeShape = new EdgeShape();
        BodyDef bodyDef = new BodyDef();

//        dispX - на сколько развернуть полученные данные в метрах от автомобиля по X
//        dispY - на сколько развернуть полученные данные в метрах от автомобиля по Y

        ArrayList<Float> data = loadMap(mapFile, reverse);

        vector = new Vector2[data.size()];

        int count = 0;
        for (int i = 0; i < data.size(); i ++) {
            // With dispX 2, dispY 0.5, x 10 and y 0, the height 4 at index 3 becomes the point
            // (16, 2).
            vector[i] = new Vector2(count * dispX + x, data.get(i) * dispY + y);
            count ++;
        }

//        твердое тело для коллайдера
        bodyDef.type = BodyDef.BodyType.StaticBody;
        roadBody = level.getWorld().createBody(bodyDef);
        roadBody.setUserData(level.getUserData());

//        фигура для коллайдера (по точкам )
        for (int i = vector.length - 1; i >= 0; i--) {

            int leftIndex, rightIndex;

            // The first point has no left neighbour, so its vertex0 falls back to the point
            // itself.
            if (i > 0) leftIndex = i - 1; else leftIndex = 0;
            // Every point but the last owns the segment to its right neighbour. vertex0 is the
            // left neighbour and vertex3 repeats the segment's own end point.
            if (i < vector.length - 1) {
                rightIndex = i + 1;

                edgeShape.set(vector[i], vector[rightIndex]);
                edgeShape.setVertex0(vector[leftIndex]);
                edgeShape.setVertex3(vector[rightIndex]);
            } else {
                // The last point has no segment of its own. Its fixture repeats the last segment,
                // so that every point keeps a fixture: the levels read point 1000 by its index.
                edgeShape.set(vector[leftIndex], vector[i]);
                edgeShape.setVertex0(vector[leftIndex]);
                edgeShape.setVertex3(vector[i]);
            }

            // Box2D uses these ghost vertices to smooth contacts across the joins between adjacent
            // edges.
            edgeShape.setHasVertex0(true);
            edgeShape.setHasVertex3(true);

            fixtureDef.shape = edgeShape;
            fixtureDef.friction = level.getFriction();
            // Road fixtures are category 2 and collide only with fixtures whose category includes
            // bit 1. A fixture that shares the negative group -2 never collides with them.
            fixtureDef.filter.categoryBits = 2;
            fixtureDef.filter.maskBits = 1;
            fixtureDef.filter.groupIndex = -2;

            // Each fixture carries its own point as user data, so a contact with it yields that
            // point.
            roadBody.createFixture(fixtureDef).setUserData(vector[i]);
        }

        // Box2D copies the shape into each fixture, which is why one EdgeShape serves the whole
        // loop and is disposed only after it.
        edgeShape.dispose();


// ground mesh
        groundMesh = new Mesh(Mesh.VertexDataType.VertexArray, true, (data.size() - 1) * 4, (data.size() - 1) * 6,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

// surface mesh
        surfaceMesh = new Mesh(true, (data.size() - 1) * 4, (data.size() - 1) * 6,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

        int scaleGround = level.getScaleGround();
        int scaleSurface = level.getScaleSurface();
        float heightSurface = level.getHeightSurface();

        // Each segment between points i and i+1 becomes a quad of 4 vertices, each holding x, y, u
        // and v, so every segment needs 16 floats and 6 indices.
        float [] verticesGround = new float[(data.size() - 1) * 16];
        float [] verticesSurface = new float[(data.size() - 1) * 16];

        for (int i = 0; i < data.size() - 1; i ++) {

            // The ground quad has its top corners on the road and its bottom corners at y = -1000.
            // Its texture coordinates are the world coordinates divided by scaleGround, with y
            // negated: with scaleGround 10, the point (25, 3) maps to (2.5, -0.3) and its bottom
            // corner to (2.5, 100).
            verticesGround[i * 16 + 0] = vector[i].x;
            verticesGround[i * 16 + 1] = vector[i].y;
            verticesGround[i * 16 + 2] = vector[i].x / scaleGround;
            verticesGround[i * 16 + 3] = -vector[i].y / scaleGround;
            verticesGround[i * 16 + 4] = vector[i].x;
            verticesGround[i * 16 + 5] = -1000;
            verticesGround[i * 16 + 6] = vector[i].x / scaleGround;
            verticesGround[i * 16 + 7] = 1000f / scaleGround;
            verticesGround[i * 16 + 8] = vector[i + 1].x;
            verticesGround[i * 16 + 9] = vector[i + 1].y;
            verticesGround[i * 16 + 10] = vector[i + 1].x / scaleGround;
            verticesGround[i * 16 + 11] = -vector[i + 1].y / scaleGround;
            verticesGround[i * 16 + 12] = vector[i + 1].x;
            verticesGround[i * 16 + 13] = -1000;
            verticesGround[i * 16 + 14] = vector[i + 1].x / scaleGround;
            verticesGround[i * 16 + 15] = 1000f / scaleGround;

            // The surface quad is a band reaching heightSurface above and below the road line. u
            // is x / scaleSurface, and v runs from 0 on the top edge to 1 on the bottom edge.
            verticesSurface[i * 16 + 0] = vector[i].x;
            verticesSurface[i * 16 + 1] = vector[i].y + heightSurface - 0;
            verticesSurface[i * 16 + 2] = vector[i].x / scaleSurface;
            verticesSurface[i * 16 + 3] = 0;
            verticesSurface[i * 16 + 4] = vector[i].x;
            verticesSurface[i * 16 + 5] = vector[i].y - heightSurface - 0f;
            verticesSurface[i * 16 + 6] = vector[i].x / scaleSurface;
            verticesSurface[i * 16 + 7] = 1;
            verticesSurface[i * 16 + 8] = vector[i + 1].x;
            verticesSurface[i * 16 + 9] = vector[i + 1].y + heightSurface - 0;
            verticesSurface[i * 16 + 10] = vector[i + 1].x / scaleSurface;
            verticesSurface[i * 16 + 11] = 0;
            verticesSurface[i * 16 + 12] = vector[i + 1].x;
            verticesSurface[i * 16 + 13] = vector[i + 1].y - heightSurface - 0f;
            verticesSurface[i * 16 + 14] = vector[i + 1].x / scaleSurface;
            verticesSurface[i * 16 + 15] = 1;
        }

        short [] indices = new short[(data.size() - 1) * 6];

        for (int i = 0; i < data.size() - 1; i ++) {
            // In both meshes the vertices of each quad are ordered top-left, bottom-left,
            // top-right, bottom-right, so the triangles (0,1,2) and (2,1,3) cover it and the two
            // meshes share one index array.
            indices[i * 6 + 0] = (short) (i * 4 + 0);
            indices[i * 6 + 1] = (short) (i * 4 + 1);
            indices[i * 6 + 2] = (short) (i * 4 + 2);
            indices[i * 6 + 3] = (short) (i * 4 + 2);
            indices[i * 6 + 4] = (short) (i * 4 + 1);
            indices[i * 6 + 5] = (short) (i * 4 + 3);
        }

        groundMesh.setVertices(verticesGround);
        groundMesh.setIndices(indices);

        surfaceMesh.setVertices(verticesSurface);
        surfaceMesh.setIndices(indices);
    }

    public Vector2[] getVector() {
        return vector;
    }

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
     * Reads one float per line and shifts the values so the first becomes 0 and the rest are
     * offsets from it, rounded to two places. When reverse is false the list is reversed first, so
     * the last line becomes the zero start.
     */
    private ArrayList<Float> loadMap(String filename, boolean reverse) {

        ArrayList<Float> data = new ArrayList<Float>();
        String text;

        try {
            // A line that is not a float makes parseFloat throw a NumberFormatException, which is
            // not caught here.
            BufferedReader inputStream = Gdx.files.internal(filename).reader(8 * 1024);

            while ((text = inputStream.readLine()) != null) {
                data.add(Float.parseFloat(text));
            }
            inputStream.close();

            if (reverse) {
                for (int i = 1; i < data.size(); i ++) {
                    data.set(i, data.get(i)  - data.get(0));
                    data.set(i, round(data.get(i), 2));
                }
                data.set(0, 0f);
            } else {
                Collections.reverse(data);
                for (int i = 1; i < data.size(); i ++) {
                    data.set(i, data.get(i)  - data.get(0));
                    data.set(i, round(data.get(i), 2));
                }
                data.set(0, 0f);
            }

            return data;

        } catch (IOException e) {
            // On a read failure the stack trace is printed and null is returned instead of a list.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales by 10 for each decimal place, with any decimalPlace below 2 still using 10, then
     * truncates with an int cast. It adds one when the dropped fraction is at least 0.5: 1.236
     * gives 123.6, then 124, then 1.24. For negative values the dropped fraction is never
     * positive, so -1.236 gives -1.23.
     */
    private float round (float value, int decimalPlace) {
        int multiplier = 10;
        for (int i = 1; i < decimalPlace; i ++) multiplier = multiplier * 10;
        value = value * multiplier;
        int result = (int) value;
        if (value - result >= 0.5f) result++;
        float a = result;
        return a / multiplier;
    }
}
