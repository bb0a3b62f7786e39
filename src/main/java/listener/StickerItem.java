package listener;

/**
 * An item picked in the shop: its name (a pack folder name) and its kind ("sticker").
 */
public class StickerItem {
    public String name;
    public String type;

    public StickerItem(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
