/*
 * Links a ship owner's account to the logged-in company account in three server steps. First a
 * phone search finds the ship and its user id. Then an SMS code is sent to that phone, and finally
 * the code is submitted to create the relation. The fields toUserId and phone carry state between
 * these steps: searchShipByPhone sets toUserId, requestVerifyCode records the phone, and
 * bindRelation posts both. Each request treats a reply code of "1" as success and otherwise shows
 * the server's msg.
 */
package com.calridor.shipcargo.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShipReleBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.Util
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import java.io.IOException

class ShipReleActivity:BaseActivity(){
    /**
     * User id of the account whose ship the last search matched; 0 means no match yet, which
     * blocks sending a code.
     */
    var toUserId:Int = 0
    /**
     * Phone number the last code was successfully sent to; bindRelation posts this value rather
     * than re-reading the field.
     */
    var phone:String = ""
    override fun getContentView(): Int {
        return R.layout.activity_ship_rele
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("关联船舶")
        finishLoadView()
        findViewById<TextView>(R.id.txt_ship_rele_send).setOnClickListener {
            if(findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString().length==0){
                toast("请输入手机号码")
                return@setOnClickListener
            }
            // A matched search is required because only searchShipByPhone sets toUserId, and
            // editing the phone resets it to 0.
            if(toUserId==0){
                toast("请先搜索该账号下是否有船舶")
                return@setOnClickListener
            }
            requestVerifyCode()
        }
        findViewById<TextView>(R.id.txt_ship_rele_submit).setOnClickListener {
            if(findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString().length==0){
                toast("请输入手机号码")
                return@setOnClickListener
            }
            if(findViewById<EditText>(R.id.edt_ship_rele_code).text.toString().length==0){
                toast("请输入验证码")
                return@setOnClickListener
            }
            bindRelation()
        }
        findViewById<ImageView>(R.id.img_ship_rele).setOnClickListener {
            searchShipByPhone()
        }
        // the account found belongs to the phone searched: another phone must be searched again
        findViewById<EditText>(R.id.edt_ship_rele_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                toUserId = 0
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    //请求验证码
    private fun requestVerifyCode() {
        this.loading.show()
        val params = HashMap<String,String>()
        params.put("codetype","regin")
        // The str parameter is the MD5 of the same phone text sent as phone, so both must come
        // from one reading of the field.
        params.put("str", Util().MD5(findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString())!!)
        params.put("phone",findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString())
        HttpUtils().post("https://api.example/chb/api/apiUserController/yanzhenma.jhtml",params,object: HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }
            override fun onSuccess(response: Response?, json: String?) {
                this@ShipReleActivity.loading.dismiss()
                val map:Map<String,Any> = GsonUtil.GsonToMaps(json)
                // The code is read as a string and compared to "1"; anything else falls to the msg
                // branch.
                val code = map.get("code").toString()
                if(code=="1"){
                    // Phone is captured only after the server confirms sending, so bindRelation
                    // posts the number the code went to even if the field is edited later.
                    phone = findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString()
                    this@ShipReleActivity.toast("验证码已成功发送")
                    Util().sendAuthCode(findViewById<TextView>(R.id.txt_ship_rele_send)).start()
                }else{
                    Toast.makeText(this@ShipReleActivity.baseContext,GsonUtil.GsonToMaps(json).get("msg").toString(),Toast.LENGTH_LONG).show()
                }
            }
            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }
    //绑定船舶关联
    private fun bindRelation() {
        val params = HashMap<String,String>()
        // The company id comes from the cache under the key id; user_staff is the ship owner's id
        // found by the search.
        params.put("user_company", CacheUtils.getString(this.baseContext,"id"))
        params.put("user_staff",toUserId.toString())
        params.put("smsCode",findViewById<EditText>(R.id.edt_ship_rele_code).text.toString())
        params.put("phone",phone)
        HttpUtils().post("https://api.example/chb/api/apiUserController/userRelation.jhtml",params,object: HttpUtils.BaseCallBack {
            override fun onFail(request: Request?, e: IOException?) {
            }
            override fun onSuccess(response: Response?, json: String?) {
                this@ShipReleActivity.loading.dismiss()
                val map:Map<String,Any> = GsonUtil.GsonToMaps(json)
                val code = map.get("code").toString()
                if(code=="1"){
                    this@ShipReleActivity.toast("关联成功")
                    // On success the activity closes and returns to the previous screen.
                    finish()
                }else{
                    Toast.makeText(this@ShipReleActivity.baseContext,GsonUtil.GsonToMaps(json).get("msg").toString(),Toast.LENGTH_LONG).show()
                }
            }
            override fun onError(response: Response?, code: Int) {
            }
        })
    }

    //通过手机号搜索船舶
    private fun searchShipByPhone() {
        this.loading.show()
        val params = HashMap<String,String>()
        params.put("phone",findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString())
        HttpUtils().post("https://api.example/chb/api/apiUserController/getNewTheShipByPhone.jhtml",params,object: HttpUtils.BaseCallBack{
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }
            override fun onSuccess(response: Response?, json: String?) {
                this@ShipReleActivity.loading.dismiss()
                val bean = GsonUtil.GsonToBean(json,ShipReleBean::class.java)
                if(bean.code=="1"){
                    // A success reply with no theShip only shows a notice and leaves toUserId as
                    // it was.
                    if(bean.theShip==null)
                        this@ShipReleActivity.toast("该用户账号下无船舶")
                    else{
                        // Storing the owner's id unlocks the send button's check, and the ship
                        // name is shown so the user can confirm the match.
                        toUserId = bean.theShip.user_id
                        findViewById<TextView>(R.id.txt_ship_rele_name).text = bean.theShip.ship_name
                    }
                }else{
                    this@ShipReleActivity.toast(bean.msg)
                }
            }
            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }
        })
    }
}
