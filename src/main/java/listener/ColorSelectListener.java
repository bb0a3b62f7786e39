package listener;

/**
 * A one-int selection callback: the position (or colour) the user picked.
 */
public interface ColorSelectListener {
    void onItemSelected(int position);
}
