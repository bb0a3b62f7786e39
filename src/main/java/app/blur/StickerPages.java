package app.blur;

import androidx.fragment.app.Fragment;

/**
 * Makes the pages of the sticker-pack pager.
 */
public class StickerPages {

    // A pack folder under assets, e.g. "stickers/sticker1".
    public static Fragment newAssetStickerFragment(String assetPath) {
        return StickerPageFragment.newInstance(assetPath, true);
    }

    // A downloaded pack folder, given by its absolute path.
    public static Fragment newFolderStickerFragment(String folderPath) {
        return StickerPageFragment.newInstance(folderPath, false);
    }
}
