/*
 * Turns SVG path data text into an Android Path in one left-to-right pass, using a ParserHelper
 * cursor over the string. Each pass reads a command letter, or reuses the previous command when a
 * number comes first, then reads that command's numbers and appends the segment. Local variables
 * carry the current point, the last control point and the start of the subpath from one command to
 * the next. Arcs go through drawArc, which converts SVG endpoint form to the oval, start angle and
 * sweep that Path.addArc takes.
 */
package com.ralroza.photocollage.drawlib.brushstyles;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

class PathParser {
    private static final String TAG = SvgToPath.TAG;

    /**
     * Tokenize the SVG path data and build a {@link Path} from it. Relative
     * coordinates are resolved against the current point as each command is
     * reached.
     */
    public static Path doPath(final String d) {
        // Every pass must move ph.pos forward, by advance() on a letter or by nextFloat on
        // numbers, for the loop to end.
        final int length = d.length();
        final ParserHelper ph = new ParserHelper(d);
        ph.skipWhitespace();
        final Path p = new Path();
        float lastX = 0;
        float lastY = 0;
        float lastX1 = 0;
        float lastY1 = 0;
        float subPathStartX = 0;
        float subPathStartY = 0;
        // 'x' matches no drawing case, so a number before any command falls to the default branch,
        // which logs it and skips one character.
        char prevCmd = 'x'; // Invalid
        while (ph.pos < length) {
            char cmd = d.charAt(ph.pos);
            switch (cmd) {
                case '-':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case '.':
                    // Implicit command. Use previous command. But replace
                    // 'moveto' with
                    // 'lineto' as per spec.
                    if (prevCmd == 'M') {
                        // For example "M 10 10 20 20" moves to (10,10) and then draws a line to
                        // (20,20).
                        cmd = 'L';
                    } else if (prevCmd == 'm') {
                        cmd = 'l';
                    } else {
                        cmd = prevCmd;
                    }
                    break;
                default:
                    // The letter is consumed here so nextFloat starts on the first argument. In
                    // the numeric cases pos is left alone, because the digit is that argument.
                    ph.advance();
                    break;
            }

            // Marks commands that leave a control point for a following S or T to reflect.
            boolean wasCurve = false;
            p.computeBounds(new RectF(), true);
            switch (cmd) {
                case 'A':
                case 'a': {
                    final float rx = ph.nextFloat();
                    final float ry = ph.nextFloat();
                    final float theta = ph.nextFloat();
                    // The flags are read as floats and truncated, so 1 up to just under 2 counts
                    // as set and anything else counts as unset.
                    final int largeArc = (int) ph.nextFloat();
                    final int sweepArc = (int) ph.nextFloat();
                    float x1 = ph.nextFloat();
                    float y1 = ph.nextFloat();

                    // Only the end point is relative; the radii, rotation and flags are used as
                    // read.
                    if (cmd == 'a') {
                        x1 += lastX;
                        y1 += lastY;
                    }
                    drawArc(p, lastX, lastY, x1, y1, rx, ry, theta,
                            largeArc == 1, sweepArc == 1);
                    lastX = x1;
                    lastY = y1;
                    break;

                }

                case 'C':
                case 'c': {
                    float x1 = ph.nextFloat();
                    float y1 = ph.nextFloat();
                    // The second control point goes straight into lastX1/lastY1 so that a
                    // following S can reflect it.
                    lastX1 = ph.nextFloat();
                    lastY1 = ph.nextFloat();
                    float x2 = ph.nextFloat();
                    float y2 = ph.nextFloat();
                    if (cmd == 'c') {
                        x1 += lastX;
                        x2 += lastX;
                        lastX1 += lastX;
                        y1 += lastY;
                        y2 += lastY;
                        lastY1 += lastY;
                    }
                    p.cubicTo(x1, y1, lastX1, lastY1, x2, y2);
                    lastX = x2;
                    lastY = y2;
                    wasCurve = true;
                    break;
                }

                case 'H':
                case 'h': {
                    float x = ph.nextFloat();
                    if (cmd == 'h') {
                        // rLineTo advances the Path by the same offset that is added to lastX, and
                        // y stays unchanged.
                        p.rLineTo(x, 0);
                        lastX += x;
                    } else {
                        p.lineTo(x, lastY);
                        lastX = x;
                    }
                    break;
                }

                case 'V':
                case 'v': {
                    float y = ph.nextFloat();
                    if (cmd == 'v') {
                        p.rLineTo(0, y);
                        lastY += y;
                    } else {
                        p.lineTo(lastX, y);
                        lastY = y;
                    }
                    break;
                }
                case 'L':
                case 'l': {
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();
                    if (cmd == 'l') {
                        // rLineTo must get the raw offsets before they are made absolute for the
                        // current point, or the segment would be offset twice.
                        p.rLineTo(x, y);
                        x += lastX;
                        y += lastY;
                    } else {
                        p.lineTo(x, y);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                }
                case 'M':
                case 'm': {
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();
                    if (cmd == 'm') {
                        p.rMoveTo(x, y);
                        lastX += x;
                        lastY += y;
                    } else {
                        p.moveTo(x, y);
                        lastX = x;
                        lastY = y;
                    }
                    // Each move starts a new subpath, so a later Z returns the current point here;
                    // "M 5 5 L 10 5 Z" leaves it at (5,5).
                    subPathStartX = lastX;
                    subPathStartY = lastY;
                    break;
                }
                case 'Z':
                case 'z': {
                    p.close();
                    lastX = subPathStartX;
                    lastY = subPathStartY;

                    break;
                }
                case 'Q':
                case 'q': {
                    // The control point is kept so that a following T can reflect it.
                    lastX1 = ph.nextFloat();
                    lastY1 = ph.nextFloat();
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();

                    if (cmd == 'q') {
                        x += lastX;
                        y += lastY;
                        lastX1 += lastX;
                        lastY1 += lastY;
                    }

                    p.quadTo(lastX1, lastY1, x, y);
                    lastX = x;
                    lastY = y;
                    wasCurve = true;
                    break;
                }

                case 'T':
                case 't': {
                    float x = ph.nextFloat();
                    float y = ph.nextFloat();

                    if (cmd == 't') {
                        x += lastX;
                        y += lastY;
                    }

                    // Reflect the previous control point about the current point
                    lastX1 = lastX * 2 - lastX1;
                    lastY1 = lastY * 2 - lastY1;

                    // With current point (10,0) and previous control (5,5) the new control is
                    // (15,-5). After a non-curve command the control equals the current point, so
                    // the segment comes out straight.
                    p.quadTo(lastX1, lastY1, x, y);
                    lastX = x;
                    lastY = y;
                    wasCurve = true;
                    break;
                }
                case 'S':
                case 's': {
                    float x1 = ph.nextFloat();
                    float y1 = ph.nextFloat();
                    float x2 = ph.nextFloat();
                    float y2 = ph.nextFloat();

                    if (cmd == 's') {
                        x1 += lastX;
                        x2 += lastX;
                        y1 += lastY;
                        y2 += lastY;
                    }

                    // First control point is the reflection of the previous one
                    p.cubicTo(lastX * 2 - lastX1, lastY * 2 - lastY1, x1, y1, x2, y2);

                    // The S's second control point becomes the one reflected by a following S or
                    // T.
                    lastX1 = x1;
                    lastY1 = y1;
                    lastX = x2;
                    lastY = y2;
                    wasCurve = true;
                    break;
                }
                default:
                    // For an unknown letter this skips a second character after the letter already
                    // consumed. For a number with no earlier command it skips only that number's
                    // first character.
                    Log.w(TAG, "Invalid path command: " + cmd);
                    ph.advance();
                    break;

            }
            // After a line, move, close or arc the control point collapses onto the current point,
            // so a following S or T reflects nothing and gets no bend from it.
            if (!wasCurve) {
                lastX1 = lastX;
                lastY1 = lastY;
            }
            ph.skipWhitespace();
            // Stored after the implicit substitution, so every number pair after an M keeps
            // repeating L and not M.
            prevCmd = cmd;

        }

        return p;
    }

    /**
     * Adds an elliptical arc from (lastX, lastY) to (x, y), converting the SVG
     * endpoint parameters to a center, start angle and sweep.
     */
    private static void drawArc(Path p, double lastX, double lastY, double x,
            double y, double rx, double ry, double theta, boolean largeArc,
            boolean sweepArc) {
        // Half the chord from end to start; the center is solved relative to the chord's midpoint
        // and then moved back.
        double dx2 = (lastX - x) / 2.0;
        double dy2 = (lastY - y) / 2.0;

        // The rotation is reduced mod 360 and turned into radians, then its sine and cosine rotate
        // the half-chord into the ellipse's own axes.
        double angle = Math.toRadians(theta % 360.0);
        double cos_th = Math.cos(angle);
        double sin_th = Math.sin(angle);

        // Start point in the ellipse's rotated coordinate system
        double x1 = cos_th * dx2 + sin_th * dy2;
        double y1 = -sin_th * dx2 + dy2 * cos_th;

        // Negative radii are treated as their magnitude.
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        double rxSq = rx * rx;
        double rySq = ry * ry;
        double x1Sq = x1 * x1;
        double y1Sq = y1 * y1;

        // Scale up radii that are too small to reach the end point
        double lambda = x1Sq / rxSq + y1Sq / rySq;
        // For example a half-chord of (10,0) with rx = ry = 5 gives lambda 4, so both radii double
        // to 10 and the arc becomes a half circle.
        if (lambda > 1.0) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
            rxSq = rx * rx;
            rySq = ry * ry;
        }

        double a = rxSq * y1Sq;
        double b = rySq * x1Sq;
        // sq is the squared scale factor from the chord midpoint to the center. Rounding can make
        // it slightly negative, for instance just after the radii are scaled, so it is clamped to
        // zero and the center then sits on the midpoint.
        double sq = (rxSq * rySq - a - b) / (a + b);
        // Equal flags put the center on the other side of the chord.
        double sign = (largeArc == sweepArc) ? -1 : 1;
        double coef = sign * Math.sqrt(sq < 0 ? 0 : sq);
        double cx1 = rx * y1 / ry * coef;
        double cy1 = coef * -(ry * x1 / rx);

        // The center offset is rotated back out of the ellipse axes and added to the chord
        // midpoint.
        double cx = (lastX + x) / 2.0 + (cos_th * cx1 - sin_th * cy1);
        double cy = (lastY + y) / 2.0 + (sin_th * cx1 + cos_th * cy1);

        // u and v are the start and end points relative to the center, scaled by the radii into
        // unit-circle vectors; acos of their dot product gives the angles.
        double ux = (x1 - cx1) / rx;
        double uy = (y1 - cy1) / ry;
        double vx = (-x1 - cx1) / rx;
        double vy = (-y1 - cy1) / ry;
        double uLenSq = ux * ux + uy * uy;

        // compute the angle start
        double th0 = Math.toDegrees(Math.acos(ux / Math.sqrt(uLenSq)) * (uy < 0 ? -1 : 1));

        // compute the angle extent
        double th_arc = Math.toDegrees(Math.acos((ux * vx + uy * vy) / Math.sqrt(uLenSq * (vx * vx + vy * vy)))
                * (ux * vy - uy * vx < 0 ? -1 : 1));

        // acos gives at most 180 degrees, so the sweep flag fixes the sign of the extent. Unset
        // needs a negative extent and set needs a positive one, so 90 with the flag unset becomes
        // -270.
        if (!sweepArc && th_arc > 0) {
            th_arc -= 360;
        } else if (sweepArc && th_arc < 0) {
            th_arc += 360;
        }

        // The oval is axis-aligned around the center, so theta affects only where the center and
        // angles fall and not the oval itself.
        RectF oval = new RectF((float) (cx - rx), (float) (cy - ry), (float) (cx + rx),
                (float) (cy + ry));
        // Path.addArc takes the start angle and the extent in degrees.
        p.addArc(oval, (float) (th0 % 360.0), (float) (th_arc % 360.0));
    }
}
