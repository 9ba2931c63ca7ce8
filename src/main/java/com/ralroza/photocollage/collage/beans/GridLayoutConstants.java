/*
 * Groups drawable resource ids for collage layout previews by how many images each layout holds,
 * from two to six, and maps an image count to its group through one static lookup. Each array is
 * an ordered list of resource ids, so an index means a position in that array, not the number in a
 * resource name.
 */
package com.ralroza.photocollage.collage.beans;

import com.ralroza.photocollage.R;

public class GridLayoutConstants {

    /**
     * Thirteen two-image layouts; the names skip layout_2_9, so index 8 holds layout_2_10.
     */
    public static final int[] GRID_LAYOUT_2 = {R.drawable.layout_2_1,
            R.drawable.layout_2_2, R.drawable.layout_2_3,
            R.drawable.layout_2_4, R.drawable.layout_2_5,
            R.drawable.layout_2_6, R.drawable.layout_2_7,
            R.drawable.layout_2_8, R.drawable.layout_2_10,
            R.drawable.layout_2_11, R.drawable.layout_2_12,
            R.drawable.layout_2_13, R.drawable.layout_2_14,
    };

    /**
     * Twenty-four three-image layouts starting at layout_3_2; layout_3_21 comes before
     * layout_3_20, so index 16 is layout_3_21 and index 17 is layout_3_20.
     */
    public static final int[] GRID_LAYOUT_3 = {R.drawable.layout_3_2,
            R.drawable.layout_3_3, R.drawable.layout_3_4,
            R.drawable.layout_3_5, R.drawable.layout_3_6,
            R.drawable.layout_3_7, R.drawable.layout_3_8,
            R.drawable.layout_3_9, R.drawable.layout_3_10,
            R.drawable.layout_3_11, R.drawable.layout_3_12,
            R.drawable.layout_3_13, R.drawable.layout_3_14,
            R.drawable.layout_3_15, R.drawable.layout_3_16,
            R.drawable.layout_3_17, R.drawable.layout_3_21,
            R.drawable.layout_3_20, R.drawable.layout_3_22,
            R.drawable.layout_3_23, R.drawable.layout_3_24,
            R.drawable.layout_3_25, R.drawable.layout_3_26,
            R.drawable.layout_3_27,
    };

    /**
     * Thirty-three four-image layouts; the names skip layout_4_12, 4_13 and 4_16, so from index 11
     * onward a position is lower than its name number.
     */
    public static final int[] GRID_LAYOUT_4 = {R.drawable.layout_4_1,
            R.drawable.layout_4_2, R.drawable.layout_4_3,
            R.drawable.layout_4_4, R.drawable.layout_4_5,
            R.drawable.layout_4_6, R.drawable.layout_4_7,
            R.drawable.layout_4_8, R.drawable.layout_4_9,
            R.drawable.layout_4_10, R.drawable.layout_4_11,
            R.drawable.layout_4_14, R.drawable.layout_4_15,
            R.drawable.layout_4_17, R.drawable.layout_4_18,
            R.drawable.layout_4_19, R.drawable.layout_4_20,
            R.drawable.layout_4_21, R.drawable.layout_4_22,
            R.drawable.layout_4_23, R.drawable.layout_4_24,
            R.drawable.layout_4_25, R.drawable.layout_4_26,
            R.drawable.layout_4_27, R.drawable.layout_4_28,
            R.drawable.layout_4_29, R.drawable.layout_4_30,
            R.drawable.layout_4_31, R.drawable.layout_4_32,
            R.drawable.layout_4_33, R.drawable.layout_4_34,
            R.drawable.layout_4_35, R.drawable.layout_4_36,
    };

    /**
     * Thirty-one five-image layouts; the names skip layout_5_7, so index 6 holds layout_5_8.
     */
    public static final int[] GRID_LAYOUT_5 = {R.drawable.layout_5_1,
            R.drawable.layout_5_2, R.drawable.layout_5_3,
            R.drawable.layout_5_4, R.drawable.layout_5_5,
            R.drawable.layout_5_6, R.drawable.layout_5_8,
            R.drawable.layout_5_9, R.drawable.layout_5_10,
            R.drawable.layout_5_11, R.drawable.layout_5_12,
            R.drawable.layout_5_13, R.drawable.layout_5_14,
            R.drawable.layout_5_15, R.drawable.layout_5_16,
            R.drawable.layout_5_17, R.drawable.layout_5_18,
            R.drawable.layout_5_19, R.drawable.layout_5_20,
            R.drawable.layout_5_21, R.drawable.layout_5_22,
            R.drawable.layout_5_23, R.drawable.layout_5_24,
            R.drawable.layout_5_25, R.drawable.layout_5_26,
            R.drawable.layout_5_27, R.drawable.layout_5_28,
            R.drawable.layout_5_29, R.drawable.layout_5_30,
            R.drawable.layout_5_31, R.drawable.layout_5_32,
    };

    /**
     * Seventeen six-image layouts; the names skip layout_6_16, so index 15 holds layout_6_17.
     */
    public static final int[] GRID_LAYOUT_6 = {R.drawable.layout_6_1,
            R.drawable.layout_6_2, R.drawable.layout_6_3,
            R.drawable.layout_6_4, R.drawable.layout_6_5,
            R.drawable.layout_6_6, R.drawable.layout_6_7,
            R.drawable.layout_6_8, R.drawable.layout_6_9,
            R.drawable.layout_6_10, R.drawable.layout_6_11,
            R.drawable.layout_6_12, R.drawable.layout_6_13,
            R.drawable.layout_6_14, R.drawable.layout_6_15,
            R.drawable.layout_6_17, R.drawable.layout_6_18,
    };

    /**
     * This method is used to get array of resources of grid layouts according to number of images.
     *
     * @param images number of images
     * @return return corresponding grid layout array
     */
    public static int[] getLayoutPreviewArray(int images) {
        // The array returned is the shared static instance, not a copy, so any write by a caller
        // changes it for every later lookup.
        switch (images) {
            case 2:
                return GRID_LAYOUT_2;
            case 3:
                return GRID_LAYOUT_3;
            case 4:
                return GRID_LAYOUT_4;
            case 5:
                return GRID_LAYOUT_5;
            case 6:
                return GRID_LAYOUT_6;
        }
        // Any count outside two to six, such as 0, 1 or 7, falls through to null, so callers must
        // check the result before reading its length.
        return null;
    }
}
