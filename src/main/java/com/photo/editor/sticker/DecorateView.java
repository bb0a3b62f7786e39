package com.photo.editor.sticker;

import android.content.Context;
import android.graphics.Matrix;

import com.photo.frame.collageFunction.textsticker.BaseData;

/**
 * A decoration the user moves over the photo. It reports each lifted finger with its data.
 */
public abstract class DecorateView extends StickerBase {

    public interface OnTouchUpListener {
        void onTouchUp(BaseData data);
    }

    // Told when the user picks a decoration, so the others can be let go.
    public interface TextAndStickerSelectedListener {
        void onTextAndStickerSelected(DecorateView view);
    }

    protected OnTouchUpListener touchUpListener;

    public DecorateView(Context context) {
        super(context);
    }

    public void setOnDecorateViewTouchUp(OnTouchUpListener listener) {
        touchUpListener = listener;
    }

    public abstract BaseData getData();

    // Places the decoration through the given canvas matrix.
    public void setMatrix(Matrix matrix) {
        getData().getCanvasMatrix().set(matrix);
        invalidate();
    }
}
