/*
 * Shows the account tab. onCreateView inflates the layout, keeps the views that onResume later
 * changes in fields, and makes the fragment the click listener for the photo and every row.
 * onResume reads the cached sign-in flag, user name and photo path, and switches between the
 * signed-in header and the login/register buttons. onClick sends each row to its screen, and sends
 * signed-out users to login for the gated rows. The service row first checks the call permission:
 * if it is granted, getData fetches a number and asks before dialing; otherwise
 * onRequestPermissionsResult handles the reply under request code 1.
 */
package com.calridor.shipcargo.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.activity.AboutActivity
import com.calridor.shipcargo.activity.ComplainActivity
import com.calridor.shipcargo.activity.LoginActivity
import com.calridor.shipcargo.activity.MyIssueActivity
import com.calridor.shipcargo.activity.MyOrderActivity
import com.calridor.shipcargo.activity.MyWalletActivity
import com.calridor.shipcargo.activity.RegisterActivity
import com.calridor.shipcargo.activity.ShipFileActivity
import com.calridor.shipcargo.activity.UserDataActivity
import com.calridor.shipcargo.activity.WharfPShipActivity
import com.calridor.shipcargo.bean.AboutsBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils

import java.io.IOException

class UserFragment : Fragment(), View.OnClickListener {
    /**
     * These fields are set in onCreateView and read with !! in onResume. They depend on the view
     * being created first, which the fragment lifecycle ensures before onResume runs.
     */
    var btn_user_fragment_register: Button? = null
    var btn_user_fragment_login: Button? = null
    var img_user: ImageView? = null
    var layout_sign: LinearLayout? = null
    var txt_user_fragment_name: TextView? = null

    /**
     * v is forced non-null and the branch is picked by view id. An id with no branch does nothing,
     * and any sign_in value other than "1" counts as signed out.
     */
    override fun onClick(v: View?) {
        // Pages that need an account send signed-out users to the login screen
        when (v!!.id) {
            // Tapping the photo opens the profile screen only when signed in.
            R.id.img_user_fragment_photo ->
                if (CacheUtils.getString(activity, "sign_in") != "1") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, UserDataActivity::class.java))
                }
            // The login and register buttons get this listener only in onResume's signed-out
            // branch, so these two cases are reached only from that state.
            R.id.btn_user_fragment_login ->
                startActivity(Intent(activity, LoginActivity::class.java))
            R.id.btn_user_fragment_register ->
                startActivity(Intent(activity, RegisterActivity::class.java))
            R.id.layout_user_fragment_wharfp ->
                if (CacheUtils.getString(activity, "sign_in") != "1") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, WharfPShipActivity::class.java))
                }
            R.id.layout_user_fragment_issue ->
                if (CacheUtils.getString(activity, "sign_in") != "1") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, MyIssueActivity::class.java))
                }
            R.id.layout_user_fragment_order ->
                if (CacheUtils.getString(activity, "sign_in") != "1") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, MyOrderActivity::class.java))
                }
            R.id.layout_user_fragment_ship_file ->
                if (CacheUtils.getString(activity, "sign_in") != "1") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, ShipFileActivity::class.java))
                }
            R.id.layout_user_fragment_wallet ->
                if (CacheUtils.getString(activity, "sign_in") != "1") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, MyWalletActivity::class.java))
                }
            // About needs no account, like login and register.
            R.id.layout_user_fragment_about ->
                startActivity(Intent(activity, AboutActivity::class.java))
            // This is the only row that needs a runtime permission, because ACTION_CALL dials
            // without going through the dialer. Request code 1 must match the case in
            // onRequestPermissionsResult.
            R.id.layout_user_fragment_call_service ->
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // The fragment's own requestPermissions is used so that the answer arrives in
                    // this fragment's onRequestPermissionsResult.
                    requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
                } else {
                    getData()
                }
            R.id.layout_user_fragment_complain ->
                if (CacheUtils.getString(activity, "sign_in") != "1") {
                    startActivity(Intent(activity, LoginActivity::class.java))
                } else {
                    startActivity(Intent(activity, ComplainActivity::class.java))
                }
        }
    }

    /**
     * Posts a one-field form to the about endpoint and parses the reply into AboutsBean. When code
     * is "1" it offers to call model.about.phone. Any other code, a network failure or an HTTP
     * error shows nothing, because onFail and onError have empty bodies.
     */
    fun getData() {
        val map = HashMap<String, String>()
        map.put("test", "test")
        HttpUtils().post("http://cargo-service.example/chb/api/apiTwelveController/about.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val model: AboutsBean = GsonUtil.GsonToBean(json, AboutsBean::class.java)
                // The code is compared as a string, so only the exact text "1" opens the dialog.
                if (model.code == "1") {
                    AlertDialog.Builder(activity)
                            .setTitle("温馨提示")
                            .setMessage("是否拨打号码：" + model.about.phone)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    // A tel: URI with ACTION_CALL starts the call at once, so this
                                    // relies on the CALL_PHONE grant that onClick checked before
                                    // calling getData.
                                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + model.about.phone)))
                                }
                            })
                            .create().show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {

            }

            override fun onError(response: Response?, code: Int) {

            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because the parent passed is null, the layout_ attributes on the layout's root element
        // are ignored and the container decides the size.
        val view = inflater!!.inflate(R.layout.fragment_user, null)
        txt_user_fragment_name = view.findViewById(R.id.txt_user_fragment_name) as TextView
        img_user = view.findViewById(R.id.img_user_fragment_photo) as ImageView
        // The rows stay local because only their listeners are needed. The photo, name, sign
        // layout and buttons are fields because onResume changes them.
        val layout_complain = view.findViewById(R.id.layout_user_fragment_complain) as RelativeLayout
        val layout_call = view.findViewById(R.id.layout_user_fragment_call_service) as RelativeLayout
        val layout_about = view.findViewById(R.id.layout_user_fragment_about) as RelativeLayout
        val layout_issue = view.findViewById(R.id.layout_user_fragment_issue) as RelativeLayout
        val layout_shipfile = view.findViewById(R.id.layout_user_fragment_ship_file) as RelativeLayout
        val layout_wharfp = view.findViewById(R.id.layout_user_fragment_wharfp) as RelativeLayout
        val layout_order = view.findViewById(R.id.layout_user_fragment_order) as RelativeLayout
        val layout_wallet = view.findViewById(R.id.layout_user_fragment_wallet) as RelativeLayout
        btn_user_fragment_register = view.findViewById(R.id.btn_user_fragment_register) as Button
        btn_user_fragment_login = view.findViewById(R.id.btn_user_fragment_login) as Button
        layout_sign = view.findViewById(R.id.layout_user_fragment_sign) as LinearLayout
        layout_complain.setOnClickListener(this)
        layout_call.setOnClickListener(this)
        // The register and login buttons are not wired here; onResume does that when the user is
        // signed out.
        img_user!!.setOnClickListener(this)
        layout_about.setOnClickListener(this)
        layout_issue.setOnClickListener(this)
        layout_wharfp.setOnClickListener(this)
        layout_order.setOnClickListener(this)
        layout_wallet.setOnClickListener(this)
        layout_shipfile.setOnClickListener(this)
        return view
    }

    /**
     * This runs on every return to the tab, so a sign-in or sign-out done on another screen shows
     * up without rebuilding the view.
     */
    override fun onResume() {
        super.onResume()
        if (CacheUtils.getString(activity, "sign_in") == "1") {
            // When signed in, the login/register block is hidden and the cached name takes its
            // place.
            layout_sign!!.visibility = View.GONE
            txt_user_fragment_name!!.visibility = View.VISIBLE
            txt_user_fragment_name!!.text = CacheUtils.getString(activity, "user_name")
            // The cached user_img value is appended directly to the fixed server prefix with no
            // separator added, and the load is decoded as a bitmap so it can be rounded.
            Glide.with(activity)
                    .load("http://cargo-service.example/chb" + CacheUtils.getString(activity, "user_img"))
                    .asBitmap()
                    .error(R.mipmap.img_userphoto)
                    .into(object : BitmapImageViewTarget(img_user) {
                        // Only a successful load passes through here and is cropped to a circle.
                        // The error image goes through Glide's failure path and is shown as is.
                        override fun setResource(resource: Bitmap?) {
                            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.resources, resource)
                            circularBitmapDrawable.setCircular(true)
                            img_user!!.setImageDrawable(circularBitmapDrawable)
                        }
                    })
        } else {
            layout_sign!!.visibility = View.VISIBLE
            txt_user_fragment_name!!.visibility = View.GONE

            // setOnClickListener replaces any earlier listener, so setting it again on each resume
            // still leaves a single listener.
            btn_user_fragment_register!!.setOnClickListener(this)
            btn_user_fragment_login!!.setOnClickListener(this)
        }
    }

    /**
     * Only request code 1, sent from the service row in onClick, is handled. Other codes fall
     * through to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            1 ->
                if (grantResults.isNotEmpty() && grantResults.get(0) == PackageManager.PERMISSION_GRANTED) {
                    // On a grant this shows a dialog with a fixed number and does not call
                    // getData, so the server's number is not fetched on this path.
                    AlertDialog.Builder(activity)
                            .setTitle("温馨提示")
                            .setMessage("是否拨打号码：0100-5550123")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:0100-5550123")))
                                }
                            })
                            .create().show()
                } else {
                    Toast.makeText(activity, "授权失败，请打开相关权限", Toast.LENGTH_LONG).show()
                }
        }
        // super is called after the dialog or toast has been shown, so the base Fragment still
        // sees every permission result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
