package listener;

/**
 * Reports the position of the item the user picked.
 */
public interface ColorSelectListener {
    void onItemSelected(int position);
}
