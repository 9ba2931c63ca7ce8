package com.ralroza.photocollage.drawlib.brushstyles;

/**
 * Reads the numbers of SVG path data one by one. pos is the index of the next unread character;
 * PathParser reads the command letters at pos itself.
 */
class ParserHelper {
    private final CharSequence s;
    private final int n;
    public int pos;

    public ParserHelper(CharSequence s) {
        this.s = s;
        this.n = s.length();
        this.pos = 0;
    }

    /**
     * Skips spaces, tabs, line breaks and commas, which all separate values in path data.
     */
    public void skipWhitespace() {
        while (pos < n) {
            char c = s.charAt(pos);
            if (c != ' ' && c != ',' && c != '\t' && c != '\n' && c != '\r' && c != '\f') {
                break;
            }
            pos++;
        }
    }

    public void advance() {
        pos++;
    }

    /**
     * Reads one number at pos and the separators after it. A number ends where it can no longer
     * go on, so "10-5" gives 10 then -5 and "1.5.5" gives 1.5 then 0.5. Returns NaN if no number
     * stands at pos.
     */
    public float nextFloat() {
        skipWhitespace();
        int start = pos;
        if (pos < n && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
            pos++;
        }
        int digits = skipDigits();
        if (pos < n && s.charAt(pos) == '.') {
            pos++;
            digits += skipDigits();
        }
        if (digits == 0) {
            pos = start;
            return Float.NaN;
        }
        if (pos < n && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
            int mark = pos;
            pos++;
            if (pos < n && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) {
                pos++;
            }
            if (skipDigits() == 0) {
                pos = mark;
            }
        }
        float value = Float.parseFloat(s.subSequence(start, pos).toString());
        skipWhitespace();
        return value;
    }

    private int skipDigits() {
        int count = 0;
        while (pos < n && s.charAt(pos) >= '0' && s.charAt(pos) <= '9') {
            pos++;
            count++;
        }
        return count;
    }
}
