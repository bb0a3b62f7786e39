package listener;

import java.io.File;

/**
 * The shop's pick callback. A sticker tapped in a pack page of the sticker browser arrives as
 * addStickerView and is handed on as the pick of that sticker's pack.
 */
public interface StickerSelectionListener extends sticker.StickerSelectionListener {
    void onResult(StickerItem item, int position);

    @Override
    default void addStickerView(sticker.StickerItem item, int position) {
        onResult(new StickerItem(new File(item.getFilePath()).getParentFile().getName(), "sticker"), position);
    }
}
