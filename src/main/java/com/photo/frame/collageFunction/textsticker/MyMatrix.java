package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

/**
 * The matrix type of decorations (stickers and texts) on the editor canvas.
 */
public class MyMatrix extends Matrix {

    public MyMatrix() {
    }

    public MyMatrix(Matrix src) {
        super(src);
    }
}
