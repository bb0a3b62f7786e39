/*
 * Exposes one static, mutable list of sticker items, null until assigned.
 */
package app.startup;

import java.util.List;

import sticker.StickerItem;

public class ItemRegistry {

    public static List<StickerItem> items;

}
