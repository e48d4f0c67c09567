package app.ui.paging;

import android.database.DataSetObservable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside of a pager.
 *
 * <p>Subclasses must override {@link #getPageCount()},
 * {@link #isViewForPage(View, Object)} and
 * {@link #destroyPage(ViewGroup, int, Object)}.</p>
 */
public abstract class PagerAdapter {

    /**
     * Observers registered here are notified through this observable; the adapter itself never
     * calls notify in the code shown.
     */
    public final DataSetObservable pageObservers = new DataSetObservable();

    /**
     * Return the number of views available.
     */
    public abstract int getPageCount();

    /**
     * Remove a page for the given position. The default implementation
     * throws, so subclasses must override it.
     *
     * @param container The containing View from which the page will be removed.
     * @param position The position of the page to be removed.
     * @param object The object representing the page.
     */
    public void destroyPage(ViewGroup container, int position, Object object) {
        // The message names destroyItem, not destroyPage; any subclass that pagers call this on
        // must override it or every removal throws.
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }


    /**
     * Determine whether a page View is associated with a specific key object.
     *
     * @param view Page View to check for association with {@code object}
     * @param object Object to check for association with {@code view}
     * @return true if {@code view} is associated with the key object {@code object}
     */
    public abstract boolean isViewForPage(View view, Object object);

}
