/*
 * Single-method listener that both adapters here call with the clicked row's position, after they
 * have updated the selection.
 */
package cn.oblevio.shop.adapter.subscribe;

public interface RecyclerViewClickListener {
    void onClick(int pos);
}
