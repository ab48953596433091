/*
 * Signs a user in with a phone number and password, then caches the returned profile for other
 * screens. The forget-password and register links open those screens and close this one. The
 * submit button checks the inputs before getLogin posts them. A response with code "1" writes the
 * profile fields and a sign_in flag of "1" into CacheUtils, then finishes. Any other code shows
 * the server's message and keeps the screen open.
 */
package com.calridor.shipcargo.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.UserBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_login.*

import java.io.IOException
import java.util.HashMap
import java.util.regex.Pattern

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.txt_login_forget -> {
                startActivity(Intent(this, ForgetPwdActivity::class.java))
                finish()
            }
            R.id.txt_login_regitser -> {
                startActivity(Intent(this, RegisterActivity::class.java))
                finish()
            }
            R.id.btn_login_submit -> {
                // The pattern needs exactly 11 digits, starting with 1 and with a second digit
                // from 3 to 9; for example, an 11-digit number starting 13 passes and one starting
                // 12 fails. The input is trimmed before matching.
                var pattern = Pattern.compile("^1[3-9]\\d{9}\$")
                val phone: String = edt_login_phone.text.toString()
                if (!pattern.matcher(phone.trim()).find()) {
                    toast("请输入正确的手机号码")
                    return
                }
                if (edt_login_phone.text.toString().trim() == "") {
                    toast("请输入手机号码")
                    return
                }
                // The password only has to be non-blank after trimming; no length or format rule
                // is applied.
                if (edt_login_pwd.text.toString().trim() == "") {
                    toast("请输入密码")
                    return
                }
                getLogin()
            }
            else -> {
            }
        }

    }

    /**
     * Created in onCreate; getLogin shows it and every callback dismisses it, so getLogin depends
     * on onCreate having run.
     */
    var load_dialog: ProgressDialog? = null
    override fun getContentView(): Int {
        return R.layout.activity_login
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load_dialog = Util().loadDialog(this, "正在登录...")
        finishLoadView()
        title = "登录"
        txt_login_forget.setOnClickListener(this)
        txt_login_regitser.setOnClickListener(this)
        btn_login_submit.setOnClickListener(this)
    }

    fun getLogin() {
        load_dialog!!.show()
        val map = HashMap<String, String>()
        // Both fields are sent trimmed, matching the trimmed checks in onClick.
        map["userName"] = edt_login_phone.text.trim().toString()
        map["password"] = edt_login_pwd.text.trim().toString()
        // Push registration id from the cache, sent as an empty string when none has been stored.
        map["JPushRegid"] = CacheUtils.getString(baseContext, "JPushRegid") ?: ""
        HttpUtils().post("https://app-host.example/chb/api/apiUserController/login.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                val model = GsonUtil.GsonToBean(json, UserBean::class.java)
                if (model.code == "1") {
                    Toast.makeText(baseContext, "登录成功", Toast.LENGTH_LONG).show()
                    // Profile values are cached as strings; user_img, sex, email and shop are
                    // stored as empty strings when the response leaves them null.
                    CacheUtils.setString(baseContext, "id", model.user.id.toString())
                    CacheUtils.setString(baseContext, "pwd", model.user.password.toString())
                    CacheUtils.setString(baseContext, "user_name", model.user.user_name.toString())
                    CacheUtils.setString(baseContext, "user_phone", model.user.user_phone.toString())
                    CacheUtils.setString(baseContext, "user_img", if (model.user.user_img != null) model.user.user_img else "")
                    CacheUtils.setString(baseContext, "sex", if (model.user.sex != null) model.user.sex else "")
                    CacheUtils.setString(baseContext, "email", if (model.user.email != null) model.user.email else "")
                    CacheUtils.setString(baseContext, "shop", if (model.user.shop != null) model.user.shop else "")
                    CacheUtils.setString(baseContext, "integral", model.user.integral.toString())
                    // JobsSearchActivity checks this flag before opening a detail screen.
                    CacheUtils.setString(baseContext, "sign_in", "1")
                    finish()
                } else {
                    Toast.makeText(baseContext, model.msg, Toast.LENGTH_LONG).show()
                }
            }

            // onFail handles network failures and onError handles error responses; each dismisses
            // the dialog and shows its own toast, leaving the screen open for another try.
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
                toast("网络超时，请检查你的网络")
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
                toast("服务器发生异常")
            }

        })
    }
}
