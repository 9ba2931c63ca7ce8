package com.ralroza.photocollage.collage.untility;

import android.content.Context;

import com.ralroza.photocollage.collage.beans.FrameInfo;
import com.ralroza.photocollage.collage.view.ControlPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads layout geometry from two asset files: coordinate.txt for resize layouts and
 * coordinate1.txt for moving layouts. Every public call re-reads and re-parses the whole file;
 * nothing is cached between calls.
 */
public class JsonLoader {
    String json = "";

    /**
     * It loads json.
     *
     * @param context as activity context
     * @return json as string
     */
    private String loadFile(Context context) {
        String json = null;
        try {
            // The buffer is sized from available() and filled by a single read(), so the whole
            // asset must arrive in that one call.
            InputStream is = context.getAssets().open("coordinate.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decodes with the platform default charset, which is UTF-8 on Android.
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            // Null tells the caller the asset could not be read.
            return null;
        }

        return json;
    }

    /**
     * It loads moving json.
     *
     * @param context as activity context
     * @return json as string
     */
    private String loadFileMovingGrids(Context context) {
        String json = null;
        try {
            // Same read pattern as loadFile, applied to the moving-layout asset.
            InputStream is = context.getAssets().open("coordinate1.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * It gives random control points from resize json.
     *
     * @param context     as activity context
     * @param gridLayouts key of the grid layout group
     * @param fileName    key of the layout inside the group
     * @return frame information containing control points
     */
    public FrameInfo getBlockControlPoints(Context context, String gridLayouts, String fileName) {
        try {

            // Expected entry shape: {base_width, base_height, blocks:[{points:[{x, y,
            // resize_direction, isDragable}]}]}, found under gridLayouts, then fileName.
            JSONObject obj = new JSONObject(loadFile(context));
            JSONArray coordinates = obj.getJSONObject(gridLayouts).getJSONArray(fileName);
            // The array must be non-empty. nextInt(0) throws IllegalArgumentException, which is
            // not a JSONException, so it escapes both handlers.
            int pos = new Random().nextInt(coordinates.length());

            JSONObject entry = coordinates.getJSONObject(pos);
            FrameInfo info = new FrameInfo();
            try {
                // getInt truncates fractional numbers, so base sizes are whole values stored as
                // floats.
                info.baseWidth = entry.getInt("base_width");
                info.baseHeight = entry.getInt("base_height");
                JSONArray coordinateArray = entry.getJSONArray("blocks");
                List<List<ControlPoint>> controlPointList = new ArrayList<>();

                // Each block becomes one inner list, and its points keep their file order.
                for (int j = 0; j < coordinateArray.length(); j++) {
                    JSONArray controlPointArray = coordinateArray.getJSONObject(j).getJSONArray("points");
                    ControlPoint controlPoint;
                    List<ControlPoint> controlPoints = new ArrayList<>();
                    for (int k = 0; k < controlPointArray.length(); k++) {

                        // x and y stay in base units here; scaling to pixels happens later in
                        // convertPointAsPerRequiredSize.
                        int x = controlPointArray.getJSONObject(k).getInt("x");
                        int y = controlPointArray.getJSONObject(k).getInt("y");
                        int resizeDirection = controlPointArray.getJSONObject(k).getInt("resize_direction");
                        boolean isDragable = controlPointArray.getJSONObject(k).getBoolean("isDragable");

                        controlPoint = new ControlPoint();
                        // The file's isDragable flag is stored as isActive.
                        controlPoint.isActive = isDragable;
                        controlPoint.x = x;
                        controlPoint.y = y;
                        controlPoint.resizeDirection = resizeDirection;

                        controlPoints.add(controlPoint);
                    }
                    controlPointList.add(controlPoints);
                }
                info.controlPoints = controlPointList;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
            return info;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * It gives random control points from moving json.
     *
     * @param context     as activity context
     * @param gridLayouts key of the grid layout group
     * @param fileName    key of the layout inside the group
     * @return frame information containing control points
     */
    public FrameInfo getBlockControlMovingPoints(Context context, String gridLayouts, String fileName) {
        try {
            // Parsing matches getBlockControlPoints but reads coordinate1.txt, so both files must
            // use the same entry shape. An empty array throws IllegalArgumentException here too.
            JSONObject obj = new JSONObject(loadFileMovingGrids(context));
            JSONArray coordinates = obj.getJSONObject(gridLayouts).getJSONArray(fileName);
            int pos = new Random().nextInt(coordinates.length());
            JSONObject entry = coordinates.getJSONObject(pos);
            FrameInfo info = new FrameInfo();
            try {
                info.baseWidth = entry.getInt("base_width");
                info.baseHeight = entry.getInt("base_height");
                JSONArray coordinateArray = entry.getJSONArray("blocks");
                List<List<ControlPoint>> controlPointList = new ArrayList<>();
                for (int j = 0; j < coordinateArray.length(); j++) {

                    JSONArray controlPointArray = coordinateArray.getJSONObject(j).getJSONArray("points");
                    ControlPoint controlPoint;
                    List<ControlPoint> controlPoints = new ArrayList<>();
                    for (int k = 0; k < controlPointArray.length(); k++) {

                        int x = controlPointArray.getJSONObject(k).getInt("x");
                        int y = controlPointArray.getJSONObject(k).getInt("y");
                        int resizeDirection = controlPointArray.getJSONObject(k).getInt("resize_direction");
                        boolean isDragable = controlPointArray.getJSONObject(k).getBoolean("isDragable");

                        controlPoint = new ControlPoint();
                        controlPoint.isActive = isDragable;
                        controlPoint.x = x;
                        controlPoint.y = y;
                        controlPoint.resizeDirection = resizeDirection;

                        controlPoints.add(controlPoint);
                    }
                    controlPointList.add(controlPoints);
                }
                info.controlPoints = controlPointList;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
            return info;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * It gives control points from moving json.
     *
     * @param context     as activity context
     * @param gridLayouts key of the grid layout group
     * @param fileName    key of the layout inside the group
     * @param pos         index of the entry to use
     * @return frame information containing control points
     */
    public FrameInfo getBlockControlMovingPoints(Context context, String gridLayouts, String fileName, int pos) {
        try {
            JSONObject obj = new JSONObject(loadFileMovingGrids(context));
            JSONArray coordinates = obj.getJSONObject(gridLayouts).getJSONArray(fileName);
            // pos must lie in 0..length-1. Out of range, getJSONObject throws JSONException and
            // the method returns null.
            JSONObject entry = coordinates.getJSONObject(pos);
            FrameInfo info = new FrameInfo();
            try {
                info.baseWidth = entry.getInt("base_width");
                info.baseHeight = entry.getInt("base_height");
                JSONArray coordinateArray = entry.getJSONArray("blocks");
                List<List<ControlPoint>> controlPointList = new ArrayList<>();
                for (int j = 0; j < coordinateArray.length(); j++) {

                    JSONArray controlPointArray = coordinateArray.getJSONObject(j).getJSONArray("points");
                    ControlPoint controlPoint;
                    List<ControlPoint> controlPoints = new ArrayList<>();
                    for (int k = 0; k < controlPointArray.length(); k++) {

                        int x = controlPointArray.getJSONObject(k).getInt("x");
                        int y = controlPointArray.getJSONObject(k).getInt("y");
                        int resizeDirection = controlPointArray.getJSONObject(k).getInt("resize_direction");
                        boolean isDragable = controlPointArray.getJSONObject(k).getBoolean("isDragable");

                        controlPoint = new ControlPoint();
                        controlPoint.isActive = isDragable;
                        controlPoint.x = x;
                        controlPoint.y = y;
                        controlPoint.resizeDirection = resizeDirection;

                        controlPoints.add(controlPoint);
                    }
                    controlPointList.add(controlPoints);
                }
                info.controlPoints = controlPointList;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
            return info;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * It gives control points from resize json.
     *
     * @param context     as activity context
     * @param gridLayouts key of the grid layout group
     * @param fileName    key of the layout inside the group
     * @param pos         index of the entry to use
     * @return frame information containing control points
     */
    public FrameInfo getBlockControlPoints(Context context, String gridLayouts, String fileName, int pos) {
        try {
            JSONObject obj = new JSONObject(loadFile(context));
            JSONArray coordinates = obj.getJSONObject(gridLayouts).getJSONArray(fileName);
            // Fixed-index variant: the same pos always yields the same entry, unlike the random
            // overload.
            JSONObject entry = coordinates.getJSONObject(pos);
            FrameInfo info = new FrameInfo();
            try {
                info.baseWidth = entry.getInt("base_width");
                info.baseHeight = entry.getInt("base_height");
                JSONArray coordinateArray = entry.getJSONArray("blocks");
                List<List<ControlPoint>> controlPointList = new ArrayList<>();
                for (int j = 0; j < coordinateArray.length(); j++) {

                    JSONArray controlPointArray = coordinateArray.getJSONObject(j).getJSONArray("points");
                    ControlPoint controlPoint;
                    List<ControlPoint> controlPoints = new ArrayList<>();
                    for (int k = 0; k < controlPointArray.length(); k++) {

                        int x = controlPointArray.getJSONObject(k).getInt("x");
                        int y = controlPointArray.getJSONObject(k).getInt("y");
                        int resizeDirection = controlPointArray.getJSONObject(k).getInt("resize_direction");
                        boolean isDragable = controlPointArray.getJSONObject(k).getBoolean("isDragable");

                        controlPoint = new ControlPoint();
                        controlPoint.isActive = isDragable;
                        controlPoint.x = x;
                        controlPoint.y = y;
                        controlPoint.resizeDirection = resizeDirection;

                        controlPoints.add(controlPoint);
                    }
                    controlPointList.add(controlPoints);
                }
                info.controlPoints = controlPointList;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return null;
            }
            return info;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * It converts points as per our required block size.
     *
     * @param info     as frame information for which we change control points
     * @param width    as required width of block
     * @param height   as required height of block
     * @param diffLeft as difference value for left side
     * @param diffTop  as difference value for top side
     * @return frame information containing the converted control points
     */
    public FrameInfo convertPointAsPerRequiredSize(FrameInfo info, float width, float height, float diffLeft, float diffTop) {
        // Maps every point from base units to the target size, then shifts it by the offsets. The
        // same FrameInfo is changed in place and returned, so a second call scales the points
        // again.
        float dx, dy;

        // Example: baseWidth 300, width 600 and diffLeft 10 give dx = 2, so x 150 becomes 150 * 2
        // + 10 = 310. A base size of 0 gives Infinity or NaN from float division, not an
        // exception.
        dx = width / (info.baseWidth);
        dy = height / (info.baseHeight);

        for (int i = 0; i < info.controlPoints.size(); i++) {
            for (int j = 0; j < info.controlPoints.get(i).size(); j++) {
                // The axes scale independently, so shapes stretch whenever width/height differs
                // from baseWidth/baseHeight.
                info.controlPoints.get(i).get(j).x = info.controlPoints.get(i).get(j).x * dx + diffLeft;
                info.controlPoints.get(i).get(j).y = info.controlPoints.get(i).get(j).y * dy + diffTop;
            }
        }
        return info;
    }
}
