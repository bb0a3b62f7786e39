package sticker;

/**
 * Told which sticker the user picked and its position in the list.
 */
public interface StickerSelectionListener {
    void addStickerView(StickerItem sticker, int index);
}
