/*
 * Lets a user reset a forgotten password in two steps: request an SMS code for a phone number,
 * then submit that code with a new password. Both buttons go through onClick. The send button
 * validates the number, posts the code request and stores the number in phone. The submit button
 * checks the form with checkIsNull and refuses if the number no longer equals phone, then calls
 * getUpdatePwd. Each request shows the shared loading dialog and dismisses it in every callback,
 * and a successful reset opens the login screen and closes this one.
 */
package com.calridor.shipcargo.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_forget_pwd.*
import java.io.IOException
import java.util.HashMap
import java.util.regex.Pattern

class ForgetPwdActivity : BaseActivity(), View.OnClickListener {
    /**
     * Number the last code was requested for. It stays null until a valid number is sent, so
     * submitting before requesting a code always takes the mismatch branch.
     */
    var phone :String?= null
    override fun onClick(v: View?) {
        when (v!!.getId()) {
            R.id.btn_forget_submit -> {
                if (checkIsNull()) {
                    // the code itself is checked by the server, against the phone it was sent to
                    if (phone != edt_forget_phone.text.toString().trim()) {
                        Toast.makeText(this, "验证码已过期", Toast.LENGTH_LONG).show()
                        return
                    }
                    getUpdatePwd()
                } else {
                    toast("请完善填写的信息")
                }
            }
            R.id.txt_forget_send_autncode -> {
                val pattern = Pattern.compile("^1[3-9]\\d{9}$")
                // Because the pattern is anchored, find needs the whole trimmed text to match: 11
                // digits, starting with 1, with a second digit from 3 to 9. So 13812345678 passes
                // and 12812345678 fails.
                if (pattern.matcher(edt_forget_phone.text.toString().trim()).find()) {
                    Util().sendAuthCode(txt_forget_send_autncode).start()
                    getAutnCode()
                    // Stored before any server answer, since the request is asynchronous and its
                    // callbacks run later.
                    phone =edt_forget_phone.text.toString().trim()
                } else {
                    Toast.makeText(baseContext, "请填写正确的手机号码", Toast.LENGTH_LONG).show()

                }
            }
        }
    }


    /***
     * 提交新密码
     */
    private fun getUpdatePwd() {
        loading.show()
        val map = HashMap<String, String>()
        map.put("user_phone", edt_forget_phone.text.toString())
        map.put("password", edt_forget_pwd.text.toString())
        map.put("smsCode", edt_forget_authcode.text.toString().trim())
        HttpUtils().post("https://cargo-api.example/chb/api/apiUserController/revamppwd.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // Success means the code field's string form is exactly "1"; anything else shows
                // the server's msg field.
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("密码修改成功！")
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())

                }
            }

            // Network failures and error responses only close the dialog, so the user sees no
            // message.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }

    /**
     * 获取验证码
     */
    private fun getAutnCode() {
        loading.show()
        val map = HashMap<String, String>()
        map["codetype"] = "editpsw"
        // The non-null assertion throws if Util().MD5 returns null for the phone text.
        map["str"] = Util().MD5(edt_forget_phone.text.toString())!! //加密字符
        map["phone"] = edt_forget_phone.text.toString()
        HttpUtils().post("https://cargo-api.example/chb/api/apiUserController/yanzhenma.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                if (GsonUtil.GsonToMaps(json).get("code").toString() == "1") {
                    toast("验证码已成功发送")
                } else {
                    Toast.makeText(baseContext, GsonUtil.GsonToMaps(json).get("msg").toString(), Toast.LENGTH_LONG).show()
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }

    override fun getContentView(): Int = R.layout.activity_forget_pwd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        setTitle("忘记密码")
        txt_forget_send_autncode.setOnClickListener(this@ForgetPwdActivity)
        btn_forget_submit.setOnClickListener(this@ForgetPwdActivity)
    }

    /**
     * True only when the trimmed phone has 11 characters and both password fields are non-blank
     * and equal after trimming. The code field itself is not checked here.
     */
    private fun checkIsNull(): Boolean {
        return edt_forget_phone.text.trim().toString() != "" && edt_forget_phone.text.trim().toString().length == 11 &&
                edt_forget_pwd.text.trim().toString() != "" &&
                edt_forget_pwds.text.trim().toString() != "" &&
                edt_forget_pwd.text.trim().toString() == edt_forget_pwds.text.trim().toString()
    }
}
