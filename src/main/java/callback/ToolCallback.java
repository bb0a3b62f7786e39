package callback;

/**
 * Undo and redo of a drawing tool, called by its panel's buttons.
 */
public interface ToolCallback {
    void undo();

    void redo();
}
