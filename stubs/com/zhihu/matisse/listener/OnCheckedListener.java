// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse.listener;

public interface OnCheckedListener {
    void onCheck(boolean isChecked);
}
