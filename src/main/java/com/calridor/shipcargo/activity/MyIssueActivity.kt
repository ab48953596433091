/*
 * Acts as a menu screen that links to the user's own list of each published item type: ships,
 * cargo, goods, recruitment, resumes, business directory and dinas. onCreate registers the
 * activity as the click listener on each of the seven layouts. onClick maps the clicked view's id
 * to the activity that opens.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.calridor.shipcargo.R
import kotlinx.android.synthetic.main.activity_my_issue.*

/**
 * 我的发布
 */

class MyIssueActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // v is asserted non-null, and a view id with no branch here does nothing.
        when (v!!.id) {
            R.id.layout_my_issue_ship -> {
                startActivity(Intent(baseContext, MyShipOrderActivity::class.java))
            }
            R.id.layout_my_issue_cargo -> {
                startActivity(Intent(baseContext, MyCargoOrderActivity::class.java))
            }
            R.id.layout_my_issue_goods -> {
                startActivity(Intent(baseContext, MyGoodsActivity::class.java))
            }
            R.id.layout_my_issue_recruit -> {
                startActivity(Intent(baseContext, MyRecruitActivity::class.java))
            }
            R.id.layout_my_issue_resume -> {
                startActivity(Intent(baseContext, MyResumeActivity::class.java))
            }
            R.id.layout_my_issue_business -> {
                startActivity(Intent(baseContext, MyBusinessDirectoryActivity::class.java))
            }
            R.id.layout_my_issue_dinas -> {
                startActivity(Intent(baseContext, MyDinasActivity::class.java))
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_issue
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "我的发布"

        // finishLoadView is called at once because this screen makes no request, while
        // MyGoodsActivity calls it only after its first page arrives.
        finishLoadView()

        // A branch in onClick only fires if its layout is registered here as well.
        layout_my_issue_ship.setOnClickListener(this)
        layout_my_issue_cargo.setOnClickListener(this)
        layout_my_issue_goods.setOnClickListener(this)
        layout_my_issue_recruit.setOnClickListener(this)
        layout_my_issue_resume.setOnClickListener(this)
        layout_my_issue_business.setOnClickListener(this)
        layout_my_issue_dinas.setOnClickListener(this)
    }
}
