/*
 * Registers a new account by phone number in two steps. Tapping the send-code text checks the
 * number against a pattern, starts a countdown on that text, asks the server to send a code, and
 * remembers the number in phone. Submit first validates the form, then requires the field to still
 * hold that remembered number, then posts the registration. A successful reply's user fields are
 * cached, HomeActivity opens and this screen closes. load_dialog is created in onCreate and must
 * exist before either request runs, because each request shows it and each callback dismisses it.
 */
package com.calridor.shipcargo.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.UserBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import java.io.IOException
import java.util.HashMap
import java.util.regex.Pattern

class RegisterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until a code is requested, so submitting before that always fails the phone
     * comparison. Changing the number after requesting a code also fails it.
     */
    var phone: String? = null

    override fun getContentView(): Int = R.layout.activity_register

    var load_dialog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("快速注册")
        // finishLoadView is called at once because the screen loads nothing on start.
        finishLoadView()
        load_dialog= Util().loadDialog(this)
        findViewById<Button>(R.id.btn_register_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_register_remark).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_register_send_autncode).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_register_submit -> {
                // checkIsNull returns true when the form is valid, not when it is empty.
                if (checkIsNull()) {
                    // the code itself is checked by the server, against the phone it was sent to
                    if(phone==findViewById<EditText>(R.id.edt_register_phone).text.toString().trim()){
                        getRegister()
                    }else{
                        // On a mismatch only a toast is shown and no request is sent.
                        Toast.makeText(this,"验证码已过期", Toast.LENGTH_LONG).show()
                    }

                } else {
                    Toast.makeText(baseContext, "信息填写有误", Toast.LENGTH_LONG).show()
                }
            }
            R.id.txt_register_remark -> startActivity(Intent(baseContext, RegisterServiceAgreementActivity::class.java))
            R.id.txt_register_send_autncode -> {
                // Anchored at both ends, so find() must match the whole text: 11 digits, a leading
                // 1, then a 3 to 9. For example, 13812345678 passes and 12812345678 fails.
                val p = Pattern.compile("^1[3-9]\\d{9}\$")
                if (p.matcher(findViewById<EditText>(R.id.edt_register_phone).text.toString().trim()).find()) {
                    // The countdown starts before the request and runs whether or not the request
                    // succeeds.
                    Util().sendAuthCode(findViewById<TextView>(R.id.txt_register_send_autncode)).start()
                    getAutnCode()
                    phone = findViewById<EditText>(R.id.edt_register_phone).text.toString().trim()
                } else {
                    Toast.makeText(baseContext, "请填写正确的手机号码", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Returns true only if all of these hold: the phone has exactly 11 characters after trimming,
     * the name and both passwords are non-empty, and the two passwords match after trimming.
     * Unlike the send-code check, the phone is tested by length only.
     */
    private fun checkIsNull(): Boolean {
        return (findViewById<EditText>(R.id.edt_register_phone).text.toString().trim() != ""
                && findViewById<EditText>(R.id.edt_register_phone).text.toString().trim().length == 11
                && findViewById<EditText>(R.id.edt_register_name).text.toString().trim() != ""
                && findViewById<EditText>(R.id.edt_register_pwd).text.toString().trim() != ""
                && findViewById<EditText>(R.id.edt_register_pwds).text.toString().trim() != ""
                && findViewById<EditText>(R.id.edt_register_pwd).text.toString().trim() == findViewById<EditText>(R.id.edt_register_pwds).text.toString().trim())

    }

    private fun getAutnCode() {
        load_dialog!!.show()
        val params = HashMap<String, String>()
        params.put("codetype", "regin")
        // str is the MD5 of the phone text; the !! throws if Util().MD5 returns null. These two
        // parameters use the field text untrimmed, while phone stores the trimmed text.
        params.put("str", Util().MD5(findViewById<EditText>(R.id.edt_register_phone).text.toString())!!)
        params.put("phone", findViewById<EditText>(R.id.edt_register_phone).text.toString())

        HttpUtils().post("https://api.example/chb/api/apiUserController/yanzhenma.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }

            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                // The reply is parsed into a map twice, once for code and once for msg. Any code
                // other than "1" shows the server's msg.
                if (GsonUtil.GsonToMaps(json)["code"].toString() == "1") {
                    toast("验证码已成功发送")
                } else {
                    Toast.makeText(baseContext, GsonUtil.GsonToMaps(json)["msg"].toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

        })
    }

    private fun getRegister() {
        load_dialog!!.show()
        val params = HashMap<String, String>()
        params.put("user_phone", findViewById<EditText>(R.id.edt_register_phone).text.toString().trim())
        params.put("password", findViewById<EditText>(R.id.edt_register_pwd).text.toString().trim())
        params.put("user_name", findViewById<EditText>(R.id.edt_register_name).text.toString().trim())
        // Falls back to an empty string when no JPushRegid is cached.
        params.put("JPushRegid", CacheUtils.getString(baseContext, "JPushRegid") ?: "")
        params.put("smsCode", findViewById<EditText>(R.id.edt_register_authcode).text.toString().trim())

        HttpUtils().post("https://api.example/chb/api/apiUserController/regin.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }

            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                val bean = GsonUtil.GsonToBean(json, UserBean::class.java)
                // Only code "1" caches the user and leaves the screen; any other code shows the
                // server's msg and keeps the form.
                if (bean.code == "1") {
                    Toast.makeText(baseContext, bean.msg, Toast.LENGTH_LONG).show()
                    // Fields copied with toString() store the text "null" when the value is null,
                    // while the ?: "" fields store an empty string instead.
                    CacheUtils.setString(baseContext, "id", bean.user.id.toString())
                    CacheUtils.setString(baseContext, "pwd", bean.user.password.toString())
                    CacheUtils.setString(baseContext, "user_name", bean.user.user_name.toString())
                    CacheUtils.setString(baseContext, "user_phone", bean.user.user_phone.toString())
                    CacheUtils.setString(baseContext, "user_img", bean.user.user_img ?: "")
                    CacheUtils.setString(baseContext, "sex", bean.user.sex ?: "")
                    CacheUtils.setString(baseContext, "email", bean.user.email ?: "")
                    CacheUtils.setString(baseContext, "shop", bean.user.shop ?: "")
                    CacheUtils.setString(baseContext, "integral", bean.user.integral.toString())
                    // sign_in is always set to "1" here, whatever the reply contains.
                    CacheUtils.setString(baseContext, "sign_in",  "1")
                    startActivity(Intent(baseContext, HomeActivity::class.java))
                    // finish() removes this screen, so pressing Back from HomeActivity does not
                    // return to registration.
                    this@RegisterActivity.finish()
                } else {
                    Toast.makeText(baseContext, bean.msg, Toast.LENGTH_LONG).show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

        })
    }
}
