/*
 * Base fragment that builds its ViewBinding in onCreateView and ties data loading to
 * userVisibleHint. Whichever comes second, the view being created or the fragment becoming
 * visible, triggers loading. onLazyLoad runs on every such trigger, while loadData runs once per
 * fragment instance.
 */
package com.galmeto.meshow.main.makefriends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<T : ViewBinding> : Fragment() {


    /**
     * Reading binding before onCreateView has run throws, because this lateinit field is still
     * unset.
     */
    private lateinit var _binding: T

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    protected val binding: T get() = _binding

    private var isViewCreated = false
    private var isDataLoaded = false

    //首次可见时加载数据，只会执行一次
    abstract fun loadData()


    //这方法只会在可见的时候执行
    protected open fun onLazyLoad() {}

    private fun loadIfVisible() {
        // Both checks are needed because the visibility hint can arrive before the view exists. In
        // that case nothing runs until onViewCreated.
        if (userVisibleHint && isViewCreated) {
            onLazyLoad()
        }
    }

    private fun loadOnceIfVisible() {
        if (userVisibleHint && isViewCreated && !isDataLoaded) {
            loadData()
            // This flag is never reset, so loadData does not run again even if the view is
            // recreated.
            isDataLoaded = true //只加载一次
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = createBinding(inflater, container)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The flag is set before the load calls, and both loads run before initView. So loadData
        // and onLazyLoad must not depend on setup done in initView.
        isViewCreated = true
        loadIfVisible()
        loadOnceIfVisible()
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Only a change to visible triggers loading. Becoming hidden does nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            loadIfVisible()
            loadOnceIfVisible()
        }
    }


    abstract fun initView()


    override fun onDestroy() {
        super.onDestroy()
    }

}
