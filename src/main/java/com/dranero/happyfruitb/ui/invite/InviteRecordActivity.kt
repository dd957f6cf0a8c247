/*
 * Shows a three-page pager of invite records, one InviteRecordFragment per page, built with types
 * 1, 2 and 3 in that order, so pager position i holds type i + 1. Tapping one of the three header
 * rows moves the pager to its page. Each page change, from a tap or a swipe, runs onPageSelected,
 * which restyles the three header labels and indicators so only the selected one stands out. The
 * page listener is added when the tabs are built and removed in onDestroy.
 */
package com.dranero.happyfruitb.ui.invite

import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dranero.happyfruitb.R
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_invite_record.*

/**
 * @describe 邀请记录页
 */
class InviteRecordActivity : BaseActivity() {
    // Page fragments in pager order, shared by reference with InvitePagerAdapter; initTab clears
    // it first so building the tabs again does not leave six pages.
    private var mLists: MutableList<InviteRecordFragment> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initListener, because the synthetic view properties used
        // by initTab are looked up in the inflated content.
        setContentView(R.layout.activity_invite_record)
        initNormalTitleBar()
        initListener()
    }

    override fun loadData() {

    }

    override fun initListener() {
        initTab()
    }

    private fun initTab() {
        mLists.clear()
        // Types 1..3 land at pager positions 0..2; each fragment reads its type back from its
        // arguments and sends it with its list request.
        for (i in 1..3) {
            mLists.add(InviteRecordFragment.newInstance(i))
        }

        viewpager_invite.adapter = InvitePagerAdapter(supportFragmentManager, mLists)
        viewpager_invite.addOnPageChangeListener(onPageChangeListener)
        // Each header row selects its page by index; when that index differs from the current one
        // the pager calls onPageSelected, which does the restyling.
        rl_tudi.setOnClickListener {
            viewpager_invite.currentItem = 0
        }
        rl_tusun.setOnClickListener {
            viewpager_invite.currentItem = 1
        }
        rl_djh.setOnClickListener {
            viewpager_invite.currentItem = 2
        }
    }

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        // Selected label gets 17sp, fake bold and a visible indicator; the other two get 14sp,
        // regular weight and a gone indicator. For example, swiping to position 1 enlarges
        // tv_tusun and shows only indicator_tusun. Positions outside 0..2 change nothing.
        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> {
                    tv_tudi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
                    tv_tusun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    tv_djh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    indicator_tudi.visibility = View.VISIBLE
                    indicator_tusun.visibility = View.GONE
                    indicator_djh.visibility = View.GONE
                    tv_tudi.paint.isFakeBoldText = true
                    tv_tusun.paint.isFakeBoldText = false
                    tv_djh.paint.isFakeBoldText = false

                }
                1 -> {
                    tv_tudi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    tv_tusun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
                    tv_djh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    indicator_tudi.visibility = View.GONE
                    indicator_tusun.visibility = View.VISIBLE
                    indicator_djh.visibility = View.GONE
                    tv_tudi.paint.isFakeBoldText = false
                    tv_tusun.paint.isFakeBoldText = true
                    tv_djh.paint.isFakeBoldText = false

                }
                2 -> {
                    tv_tudi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    tv_tusun.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    tv_djh.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
                    indicator_tudi.visibility = View.GONE
                    indicator_tusun.visibility = View.GONE
                    indicator_djh.visibility = View.VISIBLE
                    tv_tudi.paint.isFakeBoldText = false
                    tv_tusun.paint.isFakeBoldText = false
                    tv_djh.paint.isFakeBoldText = true
                }
            }
        }
    }

    // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the shown page reach the resumed state while
    // other kept pages stop at started. getItem hands back the instance already in the shared
    // list, so a position always maps to the same fragment object.
    private class InvitePagerAdapter(fm: FragmentManager, private val mLists: MutableList<InviteRecordFragment>) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return mLists.size
        }

        override fun getItem(position: Int): Fragment {
            return mLists[position]
        }

        /**
         * POSITION_NONE tells the pager, on a data-set change, to treat every page as no longer at
         * its position and rebuild it.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener added in initTab so the pager no longer calls back into this
        // activity.
        viewpager_invite?.removeOnPageChangeListener(onPageChangeListener)
    }
}
