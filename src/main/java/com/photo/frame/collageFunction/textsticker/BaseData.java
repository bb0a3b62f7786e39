package com.photo.frame.collageFunction.textsticker;

import android.graphics.Matrix;

/**
 * Where a decoration sits: its content is drawn at (xPos, yPos) through the canvas matrix. The
 * editor also keeps here the photo's display matrix of the decoration's last touch-up.
 */
public class BaseData {
    public float xPos;
    public float yPos;
    private final MyMatrix canvasMatrix = new MyMatrix();
    private MyMatrix imageSaveMatrix;

    public MyMatrix getCanvasMatrix() {
        return canvasMatrix;
    }

    // Stores a copy; null clears it.
    public void setImageSaveMatrix(Matrix matrix) {
        imageSaveMatrix = matrix == null ? null : new MyMatrix(matrix);
    }

    public MyMatrix getImageSaveMatrix() {
        return imageSaveMatrix;
    }
}
