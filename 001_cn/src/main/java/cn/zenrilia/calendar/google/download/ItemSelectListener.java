package cn.zenrilia.calendar.google.download;

/**
 * Receives only real positions, never RecyclerView.NO_POSITION.
 */
public interface ItemSelectListener {
    /**
     * Called with the snapped position once scrolling has stopped.
     *
     * @param position selected position
     */
    void onItemSelected(int position);
}
