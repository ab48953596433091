package com.calridor.shipcargo.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.e.b.x
import com.e.b.z
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShipReleBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.ErrorHandler
import com.calridor.shipcargo.util.HttpClient
import com.calridor.shipcargo.util.JsonUtils
import java.io.IOException

class ShipReleActivity:BaseActivity(){
    var toUserId:Int = 0
    var phone:String = ""
    override fun getContentView(): Int {
        return R.layout.activity_ship_rele
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("关联船舶")
        initTitleBar()
        findViewById<TextView>(R.id.txt_ship_rele_send).setOnClickListener {
            if(findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString().length==0){
                showToast("请输入手机号码")
                return@setOnClickListener
            }
            if(toUserId==0){
                showToast("请先搜索该账号下是否有船舶")
                return@setOnClickListener
            }
            requestVerifyCode()
        }
        findViewById<TextView>(R.id.txt_ship_rele_submit).setOnClickListener {
            if(findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString().length==0){
                showToast("请输入手机号码")
                return@setOnClickListener
            }
            if(findViewById<EditText>(R.id.edt_ship_rele_code).text.toString().length==0){
                showToast("请输入验证码")
                return@setOnClickListener
            }
            bindRelation()
        }
        findViewById<ImageView>(R.id.img_ship_rele).setOnClickListener {
            searchShipByPhone()
        }
    }

    //请求验证码
    private fun requestVerifyCode() {
        this.loadingDialog.show()
        val params = HashMap<String,String>()
        params.put("codetype","regin")
        params.put("str", ErrorHandler().encode(findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString())!!)
        params.put("phone",findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString())
        val client = HttpClient()
        client.request("http://api.example/chb/api/apiUserController/yanzhenma.jhtml",params,object: HttpClient.HttpCallback {
            override fun onFailure(call: x?, e: IOException?) {
                loadingDialog.dismiss()
            }
            override fun onSuccess(call: z?, response: String?) {
                this@ShipReleActivity.loadingDialog.dismiss()
                val map:Map<String,Any> = JsonUtils.toMap(response)
                val code = map.get("code").toString()
                if(code=="1"){
                    phone = findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString()
                    this@ShipReleActivity.showToast("验证码已成功发送")
                    ErrorHandler().createCountDown(findViewById<TextView>(R.id.txt_ship_rele_send)).start()
                }else{
                    Toast.makeText(this@ShipReleActivity.baseContext,JsonUtils.toMap(response).get("msg").toString(),Toast.LENGTH_LONG).show()
                }
            }
            override fun onError(call: z?, response: Int) {
                loadingDialog.dismiss()
            }
        })
    }
    //绑定船舶关联
    private fun bindRelation() {
        val params = HashMap<String,String>()
        params.put("user_company", CacheUtils.getString(this.baseContext,"id"))
        params.put("user_staff",toUserId.toString())
        params.put("smsCode",findViewById<EditText>(R.id.edt_ship_rele_code).text.toString())
        params.put("phone",phone)
        val client = HttpClient()
        client.request("http://api.example/chb/api/apiUserController/userRelation.jhtml",params,object: HttpClient.HttpCallback {
            override fun onFailure(call: x?, e: IOException?) {
            }
            override fun onSuccess(call: z?, response: String?) {
                this@ShipReleActivity.loadingDialog.dismiss()
                val map:Map<String,Any> = JsonUtils.toMap(response)
                val code = map.get("code").toString()
                if(code=="1"){
                    this@ShipReleActivity.showToast("关联成功")
                    finish()
                }else{
                    Toast.makeText(this@ShipReleActivity.baseContext,JsonUtils.toMap(response).get("msg").toString(),Toast.LENGTH_LONG).show()
                }
            }
            override fun onError(call: z?, response: Int) {
            }
        })
    }

    //通过手机号搜索船舶
    private fun searchShipByPhone() {
        this.loadingDialog.show()
        val params = HashMap<String,String>()
        params.put("phone",findViewById<EditText>(R.id.edt_ship_rele_phone).text.toString())
        val client = HttpClient()
        client.request("http://api.example/chb/api/apiUserController/getNewTheShipByPhone.jhtml",params,object: HttpClient.HttpCallback{
            override fun onFailure(call: x?, e: IOException?) {
                loadingDialog.dismiss()
            }
            override fun onSuccess(call: z?, response: String?) {
                this@ShipReleActivity.loadingDialog.dismiss()
                val bean = JsonUtils.fromJson(response,ShipReleBean::class.java)
                if(bean.code=="1"){
                    if(bean.theShip==null)
                        this@ShipReleActivity.showToast("该用户账号下无船舶")
                    else{
                        toUserId = bean.theShip.user_id
                        findViewById<TextView>(R.id.txt_ship_rele_name).text = bean.theShip.ship_name
                    }
                }else{
                    this@ShipReleActivity.showToast(bean.msg)
                }
            }
            override fun onError(call: z?, response: Int) {
                loadingDialog.dismiss()
            }
        })
    }
}
