/*
 * Builds the screen where a user books or edits a wharf schedule for one of their ships, listing
 * cargo rows and sending them to the cargo server. onCreate starts getUserShip, which fills the
 * ship arrays and then calls getWharfCargo, so the ship list is loaded before the port's cargo
 * catalogue. The dialogs, isNull and ComputeWeight all read and write the shared list_data and
 * cargo_data. For type "2" the submit button opens a payment popup; after a successful post,
 * getSubmit hands off to alipay or wxpay. When a "data" extra is present, the same form edits and
 * can cancel an existing schedule.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.WharfScheduleAdapter
import com.calridor.shipcargo.bean.ChbCouponBean
import com.calridor.shipcargo.bean.ShipBean
import com.calridor.shipcargo.bean.WharfCargoBean
import com.calridor.shipcargo.bean.WharfPShipBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.xgr.easypay.EasyPay
import com.xgr.easypay.alipay.AliPay
import com.xgr.easypay.alipay.AlipayInfoImpli
import com.xgr.easypay.callback.IPayCallback
import com.xgr.easypay.wxpay.WXPay
import com.xgr.easypay.wxpay.WXPayInfoImpli

import kotlinx.android.synthetic.main.activity_wharf_schedule.*

import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Runs in create mode when there is no "data" extra and in edit mode when there is one; type,
 * ship_id and the URL chosen in getSubmit depend on that mode.
 */
class WharfScheduleActivity : BaseActivity(), View.OnClickListener {
    /**
     * Port cargo catalogue, matched to rows by cargo_name; the dialogs and ComputeWeight
     * dereference it with !!, so it must be set before any of them runs.
     */
    var cargo_data: List<WharfCargoBean.DataBean.CargosBean>? =null
    /**
     * Rows being edited, where "请选择" and "0" are placeholders that isNull rejects before submit.
     */
    var list_data: MutableList<WharfPShipBean.DataBean.SchedulelistBean.SchCargoBean>? = null//货物信息
    /**
     * Only set in edit mode, by matching the schedule's ship_name; if nothing matches it stays
     * null and getSubmit sends the text "null".
     */
    var ship_id:Int?=null
    /**
     * "2" enables the time picker, coupons and payment popup; "1" submits straight away with
     * pay_style "1".
     */
    var type:String?=null
    /**
     * Coupon labels, kept index-aligned with coupon_id; index 0 is the "no coupon" entry whose id
     * is 0.
     */
    var coupon_msg: MutableList<String>?=null
    var coupon_id: MutableList<Int>?=null
    /**
     * Sent as use_couponget with !!, so it must not be null when a type "2" create submit runs.
     */
    var coupon: String? = ""
    var money_zong=0.0
    /**
     * Total weight rounded to one decimal, set just before the pay popup opens; 0.0 makes a
     * successful submit finish without payment.
     */
    var money=0.0
    /**
     * Index into shipIdArray picked in the ship dialog; getSubmit uses it in create mode.
     */
    var select_index=0
    /**
     * Both modes call getUserShip; only create mode makes the ship field clickable and pre-fills
     * the contact as "name,phone" from the cache.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type=intent.getStringExtra("type")
        title="普通排期"
        rcy_wharf_schedule.layoutManager= LinearLayoutManager(this)
        btn_wharf_schedule_submit.setOnClickListener(this)
        getUserShip()
        if(intent.getSerializableExtra("data")==null){
            txt_wharf_schedule_ship.setOnClickListener(this)
            edt_wharf_schedule_phone.setText(CacheUtils.getString(baseContext,"user_name")+","+CacheUtils.getString(baseContext,"user_phone"))

            // Type "2" takes its date from WharfSelectTimeActivity (request code 1, result read in
            // onActivityResult) and loads coupons; other types stamp the current time.
            if(intent.getStringExtra("type")=="2"){
                edt_wharf_schedule_time.setOnClickListener {
                    startActivityForResult(Intent(baseContext,WharfSelectTimeActivity::class.java).putExtra("id",intent.getStringExtra("id")), 1)
                }
                getCoupon()
                title = "预约排期"
            }else{
                edt_wharf_schedule_time.setText(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date()))
            }
        }else{
            val data=intent.getSerializableExtra("data") as WharfPShipBean.DataBean.SchedulelistBean
            // Only schedules whose state_id is "1" get the right button, which leads to
            // onClickRight and cancellation.
            if(data.state_id=="1"){
                setRightBtnVisible(true)
                setRightImage(R.mipmap.img_empty)
            }
            txt_wharf_schedule_ship.setText(data.ship_name)
            edt_wharf_schedule_phone.setText(data.contact_phone)
            edt_wharf_schedule_wahrf.setText(data.port_stop)
            edt_wharf_schedule_client.setText(data.user_name)
            edt_wharf_schedule_market.setText(data.salesman)
            edt_wharf_schedule_remark.setText(data.note)
            btn_wharf_schedule_submit.text="修改"
        }
    }
    override fun getContentView(): Int {
        return R.layout.activity_wharf_schedule
    }

    /**
     * Asks for confirmation; cancelPaiqi runs only on the positive button.
     */
    override fun onClickRight() {
        AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定要取消该排期吗")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定",object :DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        cancelPaiqi()
                    }

                })
                .create().show()
    }
    /**
     * Posts the user id and schedule id; a "code" of "1" closes the screen, any other code shows
     * the server's msg, and transport failures only hide the loader.
     */
    private fun cancelPaiqi() {
        loading.show()
        val map=HashMap<String,String>()
        val data=intent.getSerializableExtra("data") as WharfPShipBean.DataBean.SchedulelistBean
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        map.put("schid","${data.id}")
        HttpUtils().post("http://cargo-server.example/chb/api/apiUserController/canclepai.jhtml",map,object:HttpUtils.BaseCallBack{
            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                if("${GsonUtil.GsonToMaps(json)["code"]}"=="1"){
                    toast("已取消排期")
                    finish()
                }else{
                    toast("${GsonUtil.GsonToMaps(json)["msg"]}")
                }
            }

        })
    }

    /**
     * 用户船体
     */
    var shipIdArray:Array<Int>?=null
    var shipNameArray:Array<String>?=null
    /**
     * First step of the load chain; getWharfCargo runs only from this success path, so a failed
     * ship request also leaves the cargo catalogue unloaded.
     */
    private fun getUserShip(){
        val map=HashMap<String,String>()
        map.put("user_id",CacheUtils.getString(baseContext,"id"))
        HttpUtils().post("http://cargo-server.example/chb/api/apiUserController/getship.jhtml",map,object:HttpUtils.BaseCallBack{
            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@WharfScheduleActivity)
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@WharfScheduleActivity)
            }

            override fun onSuccess(response: Response?, json: String?) {
                val modelBean=GsonUtil.GsonToBean(json,ShipBean::class.java)
                // Only code "0" counts as failure here; every other code falls through to the
                // success branch.
                if(modelBean.code=="0"){
                    Toast.makeText(baseContext,modelBean.msg,Toast.LENGTH_LONG).show()
                }else{
                    // In edit mode the ship id is recovered by name; if names repeat, the last
                    // match wins.
                    if(intent.getSerializableExtra("data")!=null){
                        val data=intent.getSerializableExtra("data") as WharfPShipBean.DataBean.SchedulelistBean
                        for (m in modelBean.data.ships){
                            if(m.ship_name==data.ship_name){
                                ship_id=m.id
                            }
                        }
                    }
                    // Both arrays share indices, e.g. ships [{id 7,"A"},{id 9,"B"}] give ids [7,9]
                    // and names ["A","B"], so picking name index 1 sends ship 9.
                    shipIdArray= Array(modelBean.data.ships.size,{index -> modelBean.data.ships[index].id})
                    shipNameArray= Array(modelBean.data.ships.size,{index -> modelBean.data.ships[index].ship_name})
                    //获取货物信息
                    getWharfCargo()
                }
            }

        })
    }
    /**
     * 获取货物信息
     */
    private fun getWharfCargo(){
        // Edit mode takes the port id from the stored schedule's pory_id; create mode uses the
        // "id" extra.
        val map=HashMap<String,String?>()
        if(intent.getSerializableExtra("data")!=null){
            val data=intent.getSerializableExtra("data") as WharfPShipBean.DataBean.SchedulelistBean
            map.put("port_id","${data.pory_id.id}")
        }else{
            map.put("port_id",intent.getStringExtra("id"))
        }

        // The callback receives this activity and is the part that handles the cargo response.
        HttpUtils().post("http://cargo-server.example/chb/api/apiUserController/getportc.jhtml",map,WharfCargoCallback(this))
    }
    var myAdapter:WharfScheduleAdapter?=null
    /**
     * 添加货物
     */
    internal fun addCargo(){
        // New rows start as placeholders so isNull blocks submit until name, spec, amount and unit
        // are chosen.
        val data=WharfPShipBean.DataBean.SchedulelistBean.SchCargoBean()
        data.schedule_name="请选择"
        data.specifications="0"
        data.shu="0"
        data.conversion="请选择"
        list_data?.add(data)
        myAdapter?.notifyDataSetChanged() }
    /**
     * 选择货物名称,靠名称去对应规格,型号
     */
     fun showNameDialog(position: Int, cargoNames: List<String>){
        // Choosing a name copies cargo_style into type and resets specifications to "0" (must
        // choose) or "-1" when the cargo has no specs, so "-1" passes isNull.
        AlertDialog.Builder(this).setItems(cargoNames.toTypedArray(),object :DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface?, which: Int) {
                this@WharfScheduleActivity.list_data!![position].schedule_name=cargoNames[which]
                for (m in cargo_data!!) {
                    if (m.cargo_name == cargoNames[which]) {
                        this@WharfScheduleActivity.list_data!![position].type = m.cargo_style
                        if (m.cargo_specifications == null) this@WharfScheduleActivity.list_data!![position].specifications = "-1"
                        else this@WharfScheduleActivity.list_data!![position].specifications = "0"
                    }
                }
                myAdapter?.notifyDataSetChanged()
            }
        }).create().show()
    }
    /**
     * 选择货物单位
     */
    internal fun showUnitDialog(position: Int){
        // ComputeWeight adds "吨" amounts as they are and converts any other unit through the
        // cargo's conversion factor.
        val array_unit= arrayOf("吨","方")
        AlertDialog.Builder(this).setItems(array_unit,object :DialogInterface.OnClickListener{
            override fun onClick(p0: DialogInterface?, which: Int) {
                this@WharfScheduleActivity.list_data!![position].conversion=array_unit[which]
                myAdapter?.notifyDataSetChanged()
            }
        }).create().show()
    }
    /**
     *  选择货物规格
     */
    internal fun showTypeDialog(position: Int){
        // A spec can only be chosen once a name is set, because the spec list comes from the
        // catalogue entry with that name.
        if(list_data!![position].schedule_name== "请选择") toast("请先选择货物")
        else{
        for(m in cargo_data!!) {
            if (list_data!![position].schedule_name == m.cargo_name) {
                if(m.cargo_specifications==null) toast("当前货物无规格可选择")
                else {
                    // Specs come as a comma list and are stored as a 1-based index string, e.g.
                    // "A,B,C" picking B stores "2", which keeps "0" free as the placeholder.
                    val list_type = m.cargo_specifications.split(",")
                    AlertDialog.Builder(this).setItems(list_type.toTypedArray(), object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, which: Int) {
                            this@WharfScheduleActivity.list_data!![position].specifications = "${which + 1}"
                            myAdapter?.notifyDataSetChanged()
                        }
                    }).create().show()
                }
            }
        }
        }
    }
    /**
     * 提交之前判断
     */
    private fun isNull():Boolean
    {
        // Returns true at the first problem after showing its toast; cargo rows are checked first,
        // then ship, contact and wharf, while client, salesman and note are optional.
        for (m in list_data!!){
            if(m.schedule_name== "请选择"
                    ||m.specifications=="0"
                    ||m.shu.toDouble()==0.0
                    ||m.conversion=="请选择")
            {
                toast("检查货物信息是否填写完整")
                return true
            }
        }
        if(txt_wharf_schedule_ship.text.toString().isEmpty()){
            toast("请选择船舶名称")
            return true
        }
        else if(edt_wharf_schedule_phone.text.toString().isEmpty()){
            toast("请输入联系方式")
            return true
        }
        else if(edt_wharf_schedule_wahrf.text.toString().isEmpty()){
            toast("请输入目的码头")
            return true
        }
        return false
    }
    /**
     * 请求提交数据
     */
    private fun getSubmit(pay_style:String){
        loading.show()
        val map=HashMap<String,String?>()
        val url:String
        // Edit mode posts to mpai with the schedule id, the ship id matched by name and no payment
        // fields.
        if(intent.getSerializableExtra("data")!=null){
            val data=intent.getSerializableExtra("data") as WharfPShipBean.DataBean.SchedulelistBean
            map.put("pai_id","${data.id}")
            map.put("port_id","${data.pory_id.id}")
            map.put("ship_id","$ship_id")
            url="http://cargo-server.example/chb/api/apiUserController/mpai.jhtml"
        }else
        {
            map.put("port_id",intent.getStringExtra("id"))
            map.put("ship_id","${shipIdArray!![select_index]}")
            if(type=="2")
            {
                url="http://cargo-server.example/chb/api/apiPaymentController/payfor.jhtml"
                // The amount is 0.2 times the unrounded weight, e.g. 12.5 gives 2.5.
                map.put("total_amount","${ComputeWeight()*0.2}")
                map.put("pay_style",pay_style)
                map.put("use_couponget",coupon!!)
            }else {
                map.put("pay_style",pay_style)
                url="http://cargo-server.example/chb/api/apiPaymentController/ppai.jhtml"
            }
        }
        // Fields shared by every mode, read from the form at submit time.
        map.put("user_id", CacheUtils.getString(baseContext,"id"))
        map.put("contact_phone",edt_wharf_schedule_phone.text.toString())
        map.put("report_date",edt_wharf_schedule_time.text.toString())
        map.put("port_stop",edt_wharf_schedule_wahrf.text.toString())
        map.put("customer",edt_wharf_schedule_client.text.toString())
        map.put("salesman",edt_wharf_schedule_market.text.toString())
        map.put("note",edt_wharf_schedule_remark.text.toString())
        // Rows are sent as one JSON string, including their placeholder-free values checked by
        // isNull.
        map.put("cargoList",Gson().toJson(list_data))
        // Unlike money, dun is the unrounded weight.
        map.put("dun","${ComputeWeight()}")
        map.put("type_id","$type")
        HttpUtils().post(url,map,object:HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                if("${GsonUtil.GsonToMaps(json)["code"]}"=="1"){
                    // For type "2", a zero money finishes at once; otherwise pay_type "0" goes to
                    // Alipay with orderInfo and anything else to WeChat with the smap object.
                    // Every other type goes to WeChat.
                    if(type=="2"){
                        if(money==0.0){
                            finish()
                            toast("已排期，等待码头确认")
                        }else if(pay_type=="0"){
                            alipay("${GsonUtil.GsonToMaps(json)["orderInfo"]}")
                        }else{
                            wxpay(GsonUtil.GsonToMaps(json)["smap"] as Map<*, *>)
                        }
                    }
                    else{
                        wxpay(GsonUtil.GsonToMaps(json)["smap"] as Map<*, *>)
                    }
                }else{
                    toast("${GsonUtil.GsonToMaps(json)["msg"]}")
                }
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }
        })
    }

    /**
     * Only result code 1 carrying data updates the time field; any other result leaves the text as
     * it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == 1) {
            edt_wharf_schedule_time.text = data.getStringExtra("time")
        }
    }
    /**
     * 计算货物总重量
     */
    private fun ComputeWeight():Double{
        // A "吨" row adds its amount; any other unit adds amount times cargo_conversion for each
        // catalogue entry with the same name, each product rounded to one decimal, e.g. 3 吨 plus
        // 10 方 at 1.55 gives 3 + 15.5 = 18.5.
        var weight=0.0
        for (m in list_data!!) {
            if(m.conversion=="吨"){
                weight+=m.shu.toDouble()
            }else{
                for (e in cargo_data!!) {
                    if (m.schedule_name == e.cargo_name) {
                        weight+=DecimalFormat("#.#").format(m.shu.toDouble()*e.cargo_conversion.toDouble()).toDouble()
                    }
                }
            }
        }
        return weight
    }
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.txt_wharf_schedule_ship->{
                // Picking a name both fills the field, which isNull checks, and records
                // select_index for getSubmit.
                AlertDialog.Builder(this).setTitle("选择船舶").setItems(shipNameArray,object :DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, which: Int) {
                        findViewById<TextView>(R.id.txt_wharf_schedule_ship).setText(shipNameArray!![which])
                        select_index=which
                    }
                }).create().show()
            }
            R.id.btn_wharf_schedule_submit->{
                // Type "1" submits at once; any other type computes money and lets the payment
                // popup submit after a method is chosen.
                if(!isNull()) {
                    if (type == "1") {
                        getSubmit("1")
                    } else {
                        money= DecimalFormat("#.#").format(ComputeWeight()).toDouble()
                        initWindows()
                    }
                }
            }
        }
    }
    /**
     * Hands orderInfo to EasyPay's Alipay channel; each outcome shows its toast and closes the
     * screen.
     */
    private fun alipay(orderInfo:String){
        val aliPay = AliPay()
        val alipayInfoImpli = AlipayInfoImpli()
        alipayInfoImpli.orderInfo=orderInfo
        EasyPay.pay(aliPay,this,alipayInfoImpli, object : IPayCallback {
            override fun success() {
                toast("已排期，等待码头确认")
                finish()
            }
            override fun failed() {
                toast("支付失败")
                finish()
            }
            override fun cancel() {
                toast("支付取消")
                finish()
            }

        })
        finish()
    }
    /**
     * 微信支付
     */
    private fun wxpay(map: Map<*, *>) {
        // Copies the server's smap fields into the WeChat request; the package value is the fixed
        // "Sign=WXPay" used by WeChat app payments.
        val wxPay= WXPay.getInstance(this,"YOUR_WX_APP_ID")
        val wxPayInfoImpli= WXPayInfoImpli()
        wxPayInfoImpli.timestamp="${map["timestamp"]}"
        wxPayInfoImpli.sign="${map["paysign"]}"
        wxPayInfoImpli.prepayId="${map["prepayid"]}"
        wxPayInfoImpli.partnerid="${map["partnerid"]}"
        wxPayInfoImpli.appid="${map["appid"]}"
        wxPayInfoImpli.nonceStr= "${map["noncestr"]}"
        wxPayInfoImpli.packageValue="Sign=WXPay"
        EasyPay.pay(wxPay,this,wxPayInfoImpli, object : IPayCallback {
            override fun failed() {
                toast("支付失败")
                finish()
            }
            override fun cancel() {
                toast("支付取消")
                finish()
            }

            override fun success() {
                toast("已排期，等待码头确认")
                finish()
            }
        })
    }
    /**
     * 获取可用优惠券
     */
    private fun getCoupon(){
        // Fetches the first page of coupons with use_state "0"; the lists are built only on
        // success, so after a failure they stay null and the popup shows no coupons.
        loading.show()
        val map=HashMap<String,String>()
        map.put("user_id", CacheUtils.getString(baseContext,"id"))
        map.put("pageNumber","1")
        map.put("use_state","0")
        HttpUtils().post("http://cargo-server.example/chb/api/apiWalletController/mycouponget.jhtml",map,object:HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                val model=GsonUtil.GsonToBean(json,ChbCouponBean::class.java)
                coupon_msg=ArrayList()
                coupon_id=ArrayList()
                // The fixed first entry keeps labels and ids aligned, so coupon_id[i] belongs to
                // coupon_msg[i].
                coupon_msg?.add("不使用优惠卷")
                coupon_id?.add(0)
                for (m in model.data){
                    coupon_msg?.add("立减${m.chb_coupon.coupon_money}元,有效期到${m.chb_coupon.end_time}")
                    coupon_id?.add(m.id)
                }

            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
            }

        })
    }
    /**
     * Rebuilt on each initWindows call; the close icon dismisses the current one.
     */
    private var pop: PopupWindow? = null
    /**
     * "0" means Alipay and "1" WeChat; set by the pay button and read again in getSubmit's success
     * callback.
     */
    private var pay_type: String? = null//支付方式
    /**
     * Called from onClick only after isNull passes and money is set.
     */
    private fun initWindows() {
        pop = PopupWindow(this)
        val view = layoutInflater.inflate(R.layout.dialog_pay, null)
        val img = view.findViewById<ImageView>(R.id.img_payclose)
        val ali_pay = view.findViewById<RelativeLayout>(R.id.layout_alipay)
        val weixin_pay = view.findViewById<RelativeLayout>(R.id.layout_weixinpay)
        val txt_money = view.findViewById<TextView>(R.id.dialog_pay_money)
        val layout_coupon = view.findViewById<RelativeLayout>(R.id.layout_dialog_pay_coupon)
        val txt_coupon = view.findViewById<TextView>(R.id.txt_dialog_pay_coupon)
        val txt_money_submit = view.findViewById<TextView>(R.id.txt_dialog_pay_money_submit)
        // A list holding only the "no coupon" entry counts as having no coupons, so the coupon row
        // is disabled.
        if(coupon_msg==null||coupon_msg!!.size==1)
        {
            layout_coupon.isEnabled=false
            txt_coupon.text="无可用优惠卷"
        }else {
            layout_coupon.isEnabled=true
            txt_coupon.text="有可用优惠卷"
        }
        val rad_ali = view.findViewById<RadioButton>(R.id.rad_alipay)
        val rad_weixin = view.findViewById<RadioButton>(R.id.rad_weixinpay)
        val btn = view.findViewById<Button>(R.id.btn_pay)
        txt_money.text="￥"+money+"元"
        // money_zong is reset to the uncouponed total each time the popup opens.
        money_zong=money
        txt_money_submit.text="支付金额:"+money+"元"
        rad_ali.clearFocus()
        rad_weixin.clearFocus()
        img.setOnClickListener {
            if (pop != null) {
                pop!!.dismiss()
            }
        }

        // Both the rows and the radio buttons get the listeners, each built with its own button
        // first and the other button second.
        ali_pay.setOnClickListener(SelectAliListener(rad_ali, rad_weixin))

        weixin_pay.setOnClickListener(SelectWeixinListener(rad_weixin, rad_ali))
        rad_ali.setOnClickListener(SelectAliListener(rad_ali, rad_weixin))
        rad_weixin.setOnClickListener(SelectWeixinListener(rad_weixin, rad_ali))
        // Submits only when a radio is checked; otherwise it shows a toast and stays open.
        btn.setOnClickListener {
            pay_type=if(rad_ali.isChecked) "0"
            else if(rad_weixin.isChecked) "1"
            else {
                toast("请选择支付方式")
                return@setOnClickListener
            }
            getSubmit("$pay_type")
        }
        // CouponClick receives the activity and both texts, so it can change the coupon label and
        // the amount shown.
        layout_coupon.setOnClickListener(CouponClick(this,txt_coupon,txt_money_submit))
        pop?.width = LinearLayout.LayoutParams.MATCH_PARENT
        pop?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // A background drawable with focusable and outside-touchable lets touches outside the
        // popup and the back key dismiss it.
        pop?.setBackgroundDrawable(BitmapDrawable())
        pop?.isFocusable = true
        pop?.isOutsideTouchable = true
        pop?.contentView = view
        // Shown full width at the bottom of the activity's content view.
        pop?.showAtLocation(window.decorView.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

}
