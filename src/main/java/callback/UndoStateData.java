package callback;

/**
 * Shows whether undo and redo are possible, for example by enabling their buttons.
 */
public interface UndoStateData {
    void setUndoEnabled(boolean undoEnabled);

    void setRedoEnabled(boolean redoEnabled);
}
