// Stand-in for the IRecyclerView library (com.aspsine.irecyclerview), written from the project's calls.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
