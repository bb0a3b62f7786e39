package listener;

/**
 * Reports the position chosen in a colour or item list.
 */
public interface ColorSelectListener {
    void onItemSelected(int position);
}
