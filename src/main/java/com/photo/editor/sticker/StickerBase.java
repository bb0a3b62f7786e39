package com.photo.editor.sticker;

import android.content.Context;
import android.view.View;

/**
 * Base of every view laid over the photo (stickers and texts).
 */
public abstract class StickerBase extends View {

    public StickerBase(Context context) {
        super(context);
    }
}
