/*
 * Hook that RecycleListener calls when RecyclerView recycles a holder that implements it.
 */
package app.list.adapter;

public interface Recyclable {
    void recycle();
}
