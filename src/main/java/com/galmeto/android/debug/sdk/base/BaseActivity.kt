/*
 * Gives debug activities a stack of BaseFragment screens layered in one container. openFragment
 * adds each fragment on top and pushes it onto fragmentStack, whose first element is always the
 * newest. onBackPressed first lets that top fragment consume the press. Otherwise it pops the
 * fragment together with the fragment back stack and finishes the activity after the last one.
 */
package com.galmeto.android.debug.sdk.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.galmeto.android.debug.sdk.R

import java.util.ArrayDeque

internal abstract class BaseActivity : AppCompatActivity() {

    private val fragmentStack = ArrayDeque<BaseFragment>()

    override fun onBackPressed() {
        if (fragmentStack.isEmpty()) {
            super.onBackPressed()
            return
        }
        val topFragment = fragmentStack.first
        if (topFragment.interceptBackPressed()) {
            return
        }

        fragmentStack.removeFirst()
        super.onBackPressed()
        if (fragmentStack.isEmpty()) {
            finish()
        }
    }

    /** 以栈的形式打开 Fragment */
    @JvmOverloads
    fun openFragment(target: Class<out BaseFragment>, param: Bundle? = null) {
        try {
            // A class without a public no-argument constructor fails here, the error is printed,
            // and nothing is opened.
            val fragment = target.newInstance()
            if (param != null) {
                fragment.arguments = param
            }

            val fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, fragment)
                fragmentStack.push(fragment)
                addToBackStack("")
                commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
