package com.calridor.shipcargo.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.widget.Toast
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.MessageBean
import com.calridor.shipcargo.bean.UserBean
import com.calridor.shipcargo.fragment.MainFragment
import com.calridor.shipcargo.fragment.UserFragment
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_home.*
import java.io.IOException

class HomeActivity : AppCompatActivity() {
    private var mExitTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        Util().porcessAndroidLollopop(window)
        supportFragmentManager.beginTransaction().replace(R.id.content, MainFragment()).commit()
        fragment_main_bottom.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.main_radio -> supportFragmentManager.beginTransaction().replace(R.id.content, MainFragment()).commit()
                R.id.user_radio -> supportFragmentManager.beginTransaction().replace(R.id.content, UserFragment()).commit()
            }
        }
        img_main_add.setOnClickListener {
            if (CacheUtils.getString(baseContext, "sign_in") != "1")
                startActivity(Intent(baseContext, LoginActivity::class.java))
            else
                startActivity(Intent(this, AddActivity::class.java))
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val mPermissionList = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS)
            val notGranted = mutableListOf<String>()
            for (permission in mPermissionList) {
                if (ActivityCompat.checkSelfPermission(baseContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permission)
                }
            }
            ActivityCompat.requestPermissions(this, notGranted.toTypedArray(), 123)
        }
    }

    override fun onStart() {
        super.onStart()
        if (CacheUtils.getString(baseContext, "sign_in") == "1") {
            getLogin()
        }
    }

    /**
     * 获取消息（未读消息的数量）
     */
    private fun getMsg() {
        val map: MutableMap<String, String> = HashMap()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        map["pageNumber"] = "1"
        HttpUtils().post("http://shipcargo.example/chb/api/apiOtherController/getmessage.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json, MessageBean::class.java)
                if (model.code == "1") {
                    CacheUtils.setString(baseContext, "msg_count", model.total.toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
            }

            override fun onError(response: Response?, code: Int) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        if (CacheUtils.getString(baseContext, "sign_in") == "1") {
            getMsg()
        }
    }

    /**
     * 登录
     */
    private fun getLogin() {
        val map: MutableMap<String, String> = HashMap()
        map["userName"] = CacheUtils.getString(baseContext, "user_phone")
        map["password"] = CacheUtils.getString(baseContext, "pwd")
        map["JPushRegid"] = CacheUtils.getString(baseContext, "JPushRegid") ?: ""
        HttpUtils().post("https://shipcargo.example/chb/api/apiUserController/login.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val model = GsonUtil.GsonToBean(json, UserBean::class.java)
                if (model.code != "1") {
                    logout()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {

            }

            override fun onError(response: Response?, code: Int) {

            }
        })
    }

    /**
     * 退出登录
     */
    private fun logout() {
        AlertDialog.Builder(this)
                .setTitle("温馨提示").setMessage("身份验证失败，请重新登录").setPositiveButton("确定") { dialog, which ->
                    CacheUtils.setString(baseContext, "id", "")
                    CacheUtils.setString(baseContext, "pwd", "")
                    CacheUtils.setString(baseContext, "user_name", "")
                    CacheUtils.setString(baseContext, "user_phone", "")
                    CacheUtils.setString(baseContext, "user_img", "")
                    CacheUtils.setString(baseContext, "sex", "")
                    CacheUtils.setString(baseContext, "email", "")
                    CacheUtils.setString(baseContext, "shop", "")
                    CacheUtils.setString(baseContext, "integral", "")
                    CacheUtils.setString(baseContext, "sign_in", "")
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                }
                .setCancelable(false).create().show()
    }

    //退出程序
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            exit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //退出程序
    private fun exit() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(this, "再按一次退出船货宝", Toast.LENGTH_SHORT).show()
            mExitTime = System.currentTimeMillis()
        } else {
            System.exit(0)
        }
    }
}
