package com.ralroza.photocollage.drawlib.brushstyles;

import android.graphics.Path;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Turns an SVG document into one {@link Path}: the d data of every path element, joined. The
 * svg element's width and height (or its viewBox) give the shape's size.
 */
public class SvgToPath {
    static final String TAG = "SvgToPath";

    /**
     * Returns null if the stream holds no SVG that can be read.
     */
    public static PathInfo getSVGFromInputStream(InputStream is) {
        final Path path = new Path();
        final float[] size = new float[2];
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new CopyInputStream(is).getCopy(),
                    new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName, String qName,
                                                 Attributes atts) {
                            String name = localName.isEmpty() ? qName : localName;
                            if (name.equals("svg")) {
                                size[0] = parseLength(atts.getValue("width"));
                                size[1] = parseLength(atts.getValue("height"));
                                String viewBox = atts.getValue("viewBox");
                                if ((size[0] <= 0 || size[1] <= 0) && viewBox != null) {
                                    ParserHelper ph = new ParserHelper(viewBox);
                                    ph.nextFloat();
                                    ph.nextFloat();
                                    size[0] = ph.nextFloat();
                                    size[1] = ph.nextFloat();
                                }
                            } else if (name.equals("path") && atts.getValue("d") != null) {
                                path.addPath(PathParser.doPath(atts.getValue("d")));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.w(TAG, "Could not read SVG: " + e);
            return null;
        }
        // A missing size reaches PathInfo as 0, which makes it measure the path instead.
        return new PathInfo(path, Float.isNaN(size[0]) ? 0 : size[0],
                Float.isNaN(size[1]) ? 0 : size[1]);
    }

    /**
     * "24", "24px" and "24.5" give their number; a missing value gives 0.
     */
    private static float parseLength(String value) {
        if (value == null) {
            return 0;
        }
        float f = new ParserHelper(value).nextFloat();
        return Float.isNaN(f) ? 0 : f;
    }
}
