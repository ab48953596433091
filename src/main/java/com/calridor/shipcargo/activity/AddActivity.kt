/*
 * Hosts the publish screen, where a radio group swaps one of six publish form fragments into the
 * fm_add container, starting with the ship form. Leaving the screen, by the left toolbar button or
 * the back key, first shows a confirmation dialog. The activity finishes only when that dialog's
 * positive button is pressed.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.RadioGroup

import com.calridor.shipcargo.R
import com.calridor.shipcargo.fragment.AddBusinessDirectoryFragment
import com.calridor.shipcargo.fragment.AddCargoFragment
import com.calridor.shipcargo.fragment.AddGoodsFragment
import com.calridor.shipcargo.fragment.AddRecruitFragment
import com.calridor.shipcargo.fragment.AddResumeFragment
import com.calridor.shipcargo.fragment.AddShipFragment

class AddActivity : BaseActivity() {

    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes the current form, so its unsaved input is lost. The transaction is not
        // added to the back stack, so back never steps between forms.
        transaction.replace(R.id.fm_add, fragment)
        transaction.commit()
    }

    override fun getContentView(): Int {
        return R.layout.activity_add
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        setTitle("发布")
        showFragment(AddShipFragment())
        // Keeps the soft keyboard hidden when the screen opens, even if a form field takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        (findViewById(R.id.rg_add) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each check builds a new fragment instance, so switching back to a form starts it
                // empty.
                R.id.txt_add_one -> showFragment(AddShipFragment())
                R.id.txt_add_two -> showFragment(AddCargoFragment())
                R.id.txt_add_three -> showFragment(AddGoodsFragment())
                R.id.txt_add_four -> showFragment(AddBusinessDirectoryFragment())
                R.id.txt_add_five -> showFragment(AddRecruitFragment())
                R.id.txt_add_six -> showFragment(AddResumeFragment())
            }
        }
    }

    override fun onClickLeft() {
        // The negative button has a null listener, so it only dismisses the dialog and the user
        // stays on the screen.
        AlertDialog.Builder(this).setTitle("温馨提示").setMessage("你还没有发布，确定退出当前界面吗？").setNegativeButton("取消",null).setPositiveButton("确定",object :DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface, which: Int) {
                finish()
            }
        }).create().show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // For the back key super.onKeyDown is skipped, so the default close does not run and only
        // the dialog decides whether to finish.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickLeft()
            false
        } else super.onKeyDown(keyCode, event)

    }
}
