/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.video.maker;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.video.maker.permission.C2D_MESSAGE";
    }
}
