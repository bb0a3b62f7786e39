package sticker;

/**
 * Receives a sticker the user picked from a pack, with its position in that pack.
 */
public interface StickerSelectionListener {
    void addStickerView(StickerItem item, int position);
}
