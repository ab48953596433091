/*
 * Lets the user move the account to a new phone number, confirmed by an SMS code sent to that new
 * number. A send tap checks the format, starts Util's sendAuthCode on the control, posts an
 * editphone code request and records the number in phone. A submit tap needs an 11-character
 * number, a non-empty password and a phone field that still matches the recorded number. On
 * success the new number is cached under "user_phone", result code 4 is set for the caller and the
 * screen finishes.
 */
package com.calridor.shipcargo.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import kotlinx.android.synthetic.main.activity_set_phone.*
import java.io.IOException
import java.util.regex.Pattern

/**
 *  SetPhoneActivity
 *  @fn description: 修改手机号页面
 */
class SetPhoneActivity :BaseActivity(),View.OnClickListener{
    /**
     * Trimmed number the last code was sent to; it stays null until a valid send tap, so every
     * submit is refused until then.
     */
    var phone:String?=null
    var load_dialog: ProgressDialog?=null

    override fun getContentView(): Int = R.layout.activity_set_phone

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        load_dialog = Util().loadDialog(this)
        title = "修改手机号码"
        finishLoadView()
        txt_set_phone_send_autncode.setOnClickListener(this)
        btn_set_phone_submit.setOnClickListener(this)
    }

    override fun onClick(v: View?) { when(v!!.id){
        R.id.txt_set_phone_send_autncode->{
            // Same rule as the password screen: a leading 1, a digit from 3 to 9, then nine more
            // digits.
            val p = Pattern.compile("^1[3-9]\\d{9}\$");
            if(p.matcher(edt_set_phone_phone.text.toString().trim()).find()){
                Util().sendAuthCode(txt_set_phone_send_autncode).start()
                getAutnCode()
                phone = edt_set_phone_phone.text.toString().trim()
            }else{
                Toast.makeText(baseContext,"请填写正确的手机号码",Toast.LENGTH_LONG).show()
            }
        }
        R.id.btn_set_phone_submit->{
            if(checkIsNull()){
                // the code itself is checked by the server, against the phone it was sent to
                if(this.phone==edt_set_phone_phone.text.toString().trim()){
                    getUpdate()
                }else Toast.makeText(this,"验证码已过期",Toast.LENGTH_LONG).show()
            }else{
                Toast.makeText(baseContext,"信息填写有误",Toast.LENGTH_LONG).show()
            }
        }
    }}

    /**
     * True only when the phone has 11 characters and the password is non-empty after trimming; the
     * code field is left to the server.
     */
    private fun checkIsNull():Boolean{
        return   (edt_set_phone_phone.text.toString().trim()!="" && edt_set_phone_phone.text.toString().trim().length==11) &&
                 edt_set_phone_pwd.text.toString().trim()!=""
    }

    private  fun getAutnCode(){
        load_dialog!!.show()
        val mapdata = HashMap<String, String>()
        // Unlike the password screen, this request sends no MD5 str field.
        mapdata["codetype"] = "editphone"
        mapdata["phone"] = edt_set_phone_phone.text.toString()
        HttpUtils().post("https://api.example/chb/api/apiUserController/yanzhenma.jhtml",mapdata,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                // Only a failure shows a message; a code of "1" gives no confirmation toast.
                if("${GsonUtil.GsonToMaps(json)["code"]}" !="1"){
                    Toast.makeText(baseContext,"${GsonUtil.GsonToMaps(json)["msg"]}",Toast.LENGTH_LONG).show()
                }
            }

            // Network failures and error responses only dismiss the dialog, without telling the
            // user.
            override fun onFail(request: Request?, e: IOException?) {load_dialog!!.dismiss() }

            override fun onError(response: Response?, code: Int) {load_dialog!!.dismiss() }
        })
    }

    private fun getUpdate(){
        load_dialog!!.show()
        val mapdata = HashMap<String, String>()
        // The account is named by the id cached under "id", not by its old number.
        mapdata["user_id"] = CacheUtils.getString(baseContext,"id")
        mapdata["user_phone"] = edt_set_phone_phone.text.toString().trim()
        mapdata["password"] = edt_set_phone_pwd.text.toString().trim()
        mapdata["smsCode"] = edt_set_phone_authcode.text.toString().trim()
        HttpUtils().post("https://api.example/chb/api/apiUserController/revampphone.jhtml",mapdata,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                if("${GsonUtil.GsonToMaps(json)["code"]}" =="1"){
                    Toast.makeText(baseContext,"${GsonUtil.GsonToMaps(json)["msg"]}",Toast.LENGTH_LONG).show()
                    CacheUtils.setString(baseContext,"user_phone",edt_set_phone_phone.text.toString().trim())
                    // Result code 4 is set only on this success path; leaving the screen any other
                    // way keeps the default result.
                    setResult(4)
                    finish()
                }else{Toast.makeText(baseContext,"${GsonUtil.GsonToMaps(json)["msg"]}",Toast.LENGTH_LONG).show() }
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }
        })
    }
}
