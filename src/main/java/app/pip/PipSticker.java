package app.pip;

/**
 * A picture-in-picture sticker waiting for its filter while the filter panel is open. The editor
 * only asks whether it holds one.
 */
public class PipSticker {
}
