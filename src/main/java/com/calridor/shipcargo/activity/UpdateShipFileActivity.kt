/*
 * Shows the current user's single ship record and lets them add, edit or delete it. Each resume
 * posts the cached user id to fetch ships. An empty list switches the screen to add mode and
 * starts AMap location, and the first successful fix enables saving. A non-empty list fills the
 * fields from the first ship and locks name, MMSI and weight. Saving posts either an edit (ship id
 * plus route) or a full add with the captured position, then refetches; deleting asks for
 * confirmation and closes the screen on success. shipFile holds the last fetch and decides which
 * mode saving and deleting use.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ShipReleBean
import com.calridor.shipcargo.bean.ShipFileSavaBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.Util
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import kotlinx.android.synthetic.main.activity_update_ship_file.*
import java.io.IOException

class UpdateShipFileActivity :BaseActivity() , View.OnClickListener, AMapLocationListener {
    /**
     * Called for each update from the location started in location(). On the first successful fix
     * it records the position as "longitude,latitude" (for example 121.5 and 31.2 become
     * "121.5,31.2"), keeps the reverse-geocoded address and enables the save button, so an add can
     * only be sent once a position exists.
     */
    override fun onLocationChanged(location: AMapLocation) {
        // a failed fix (no permission, no signal) has no position: keep locating
        if (location.errorCode != AMapLocation.LOCATION_SUCCESS) return
        // Stopping here means only one successful fix is used, even though the options ask for an
        // update every two seconds.
        mLocationClient.stopLocation()
        _location=location.longitude.toString()+","+location.latitude
        _address=location.address
        btn_update_ship_file_sava.isEnabled=true
    }

    /**
     * Created only in location(), which runs only in add mode; as lateinit properties they throw
     * if read before that.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    /**
     * _location and _address are written by onLocationChanged and read only by the add branch of
     * getSubmit.
     */
    private var _location:String?=null
    private var _address:String?=null;
    /**
     * Last parsed fetch result. The size of its data list picks add or edit mode, and its first
     * entry is the ship that edit, delete and the credential screen act on.
     */
    private     var shipFile: ShipReleBean?   = null
    private     var shipSava: ShipFileSavaBean? = null
    /**
     * Dispatches by view id. Delete goes through a confirmation dialog, so getDel runs only when
     * the positive button is pressed.
     */
    override fun onClick(v: View?) {
        when(v!!.id){

            R.id.btn_update_ship_file_sava->{
                getSubmit()
            }
            R.id.btn_update_ship_file_del->{
                AlertDialog.Builder(this)
                        .setMessage("确定删除此船舶档案？")
                        .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                getDel()
                            }
                        }).setNegativeButton("取消", null).create().show()
            }
            R.id.txt_update_ship_file_auth->{//认证
                // Opens the credential screen with the first ship's id, passed as a string extra
                // named "shipId".
                startActivity(Intent(this,ShipFileCredentialActivity::class.java).putExtra("shipId",shipFile!!.data[0].id.toString()))

            }
        }

    }

    override fun getContentView(): Int = R.layout.activity_update_ship_file


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("船舶档案")
    }
    /**
     * Refetching on every resume brings the auth label up to date after returning from the
     * credential screen.
     */
    override fun onResume() {
        super.onResume()
        getUserShip()
    }
    /**
     * 获取用户船舶
     */
    private fun getUserShip() {
        val params = hashMapOf<String, String>()
        params["userId"] = CacheUtils.getString(this,"id")
        // Fetches the user's ships and rebuilds the screen for either add mode or edit mode from
        // the result.
        HttpUtils().post("http://api.example/chb/api/apiFreighterController/theShip.jhtml", params, object :HttpUtils.BaseCallBack{
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@UpdateShipFileActivity)
            }
            override fun onSuccess(response: Response?, s: String?) {
                shipFile= GsonUtil.GsonToBean(s, ShipReleBean::class.java)
                finishLoadView()
                // Only the string code "1" counts as success; any other code shows the server's
                // msg as a toast.
                if(shipFile!!.code=="1"){
                    if(shipFile!!.data.size==0){
                        btn_update_ship_file_del.visibility=View.GONE
                        txt_update_ship_file_auth.visibility=View.GONE
                        btn_update_ship_file_sava.setText("保存")
                        // Stays disabled until onLocationChanged gets a fix and enables it.
                        btn_update_ship_file_sava.isEnabled=false
                        btn_update_ship_file_sava.setOnClickListener(this@UpdateShipFileActivity)
                        location()
                    }else{
                        txt_update_ship_file_name.setText(shipFile!!.data[0].ship_name)
                        txt_update_ship_file_mmsi.setText(shipFile!!.data[0].ship_mmsi)
                        txt_update_ship_file_weight.setText(shipFile!!.data[0].ship_zong)
                        txt_update_ship_file_line.setText(shipFile!!.data[0].ship_route)
                        btn_update_ship_file_del.visibility=View.VISIBLE
                        txt_update_ship_file_auth.visibility=View.VISIBLE
                        // Only the route stays editable in edit mode, which matches the edit
                        // request sending only the route.
                        txt_update_ship_file_name.isEnabled=false
                        txt_update_ship_file_mmsi.isEnabled=false
                        txt_update_ship_file_weight.isEnabled=false
                        btn_update_ship_file_del.setOnClickListener(this@UpdateShipFileActivity)
                        btn_update_ship_file_sava.setOnClickListener(this@UpdateShipFileActivity)
                        // A ship_state of 2 shows the verified label and 0 shows the go-verify
                        // label. Only state 0 makes the label clickable. Any other value, for
                        // example 1, shows the under-review label with no listener.
                        if(shipFile!!.data[0].ship_state==2){
                            txt_update_ship_file_auth.text="已认证"
                        }else if(shipFile!!.data[0].ship_state==0){
                            txt_update_ship_file_auth.text="去认证"
                            txt_update_ship_file_auth.setOnClickListener(this@UpdateShipFileActivity)
                        }else{
                            txt_update_ship_file_auth.text="审核中"
                        }
                    }

                }else{
                    toast(shipFile!!.msg)
                }

            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@UpdateShipFileActivity)
            }

        })

    }
    private fun getSubmit(){
        // Fields are checked in the order name, weight, MMSI, route. The first empty one shows its
        // toast, and nothing is posted.
        if(txt_update_ship_file_name?.text.toString().length==0){
            toast("请填写船舶名称")
        }else if(txt_update_ship_file_weight?.text.toString().length==0){
            toast("请填写承载重量")
        }else if(txt_update_ship_file_mmsi?.text.toString().length==0){
            toast("请填写MMSI号")
        }else if(txt_update_ship_file_line?.text.toString().length==0){
            toast("请填写常跑航线")
        }else{
            val params = hashMapOf<String, String>()
            // Edit mode sends only the ship id and the route, since the other fields are locked in
            // that mode.
            if (shipFile!!.data.size >0){
                params["theShipId"] = shipFile!!.data[0].id.toString()
                params["ship_route"] = txt_update_ship_file_line?.text.toString()
            }else{
                params["userId"] =  CacheUtils.getString(baseContext,"id")
                params["ship_name"]=txt_update_ship_file_name?.text.toString()
                params["ship_zong"]=txt_update_ship_file_weight?.text.toString()
                params["ship_mmsi"]=txt_update_ship_file_mmsi?.text.toString()
                params["ship_route"]=txt_update_ship_file_line?.text.toString()
                // These fixed values and the coordtype "autonavi" are sent as they are with every
                // add request.
                params["huo_type"]="0"
                params["ship_type"]="0"
                params["name"]=txt_update_ship_file_name?.text.toString()
                params["location"] =_location!!
                params["coordtype"] ="autonavi"
                params["address"] =_address!!
                params["mapflag_style"] = "1"
            }

            // The endpoint is picked by the same size test as the parameters, so an edit body
            // never goes to the add endpoint.
            HttpUtils().post(if( shipFile!!.data.size >0){"http://api.example/chb/api/apiFreighterController/editNewTheShip.jhtml"}else{"http://api.example/chb/api/apiFreighterController/addNewTheShip.jhtml"}, params, object : HttpUtils.BaseCallBack {
                override fun onSuccess(response: Response?, json: String) {
                    shipSava = GsonUtil.GsonToBean(json, ShipFileSavaBean::class.java)
                    if (shipSava!!.code == "1") {
                        // 新增时返回船舶数据，修改时不返回
                        if (shipSava!!.data!=null){
                            toast("添加船舶档案成功！")
                            // Caches the new ship's gaode_id and name, then starts the location
                            // service by action. setPackage limits the intent to this app's own
                            // package.
                            CacheUtils.putString(baseContext, "gaode_id", shipSava!!.data.gaode_id.toString())
                            CacheUtils.putString(baseContext, "ship_name", shipSava!!.data.ship_name)
                            startService(Intent().setPackage("com.calridor.shipcargo").setAction("com.calridor.shipcargo.location"))
                            btn_update_ship_file_del.visibility=View.VISIBLE
                            txt_update_ship_file_auth.visibility=View.VISIBLE
                            txt_update_ship_file_name.isEnabled=false
                            txt_update_ship_file_mmsi.isEnabled=false
                            txt_update_ship_file_weight.isEnabled=false
                            // After an add, save stays disabled on this screen until the refetch
                            // below rebuilds it.
                            btn_update_ship_file_sava.isEnabled=false
                            btn_update_ship_file_del.setOnClickListener(this@UpdateShipFileActivity)
                            btn_update_ship_file_sava.setOnClickListener(this@UpdateShipFileActivity)
                            if(shipSava!!.data.ship_state==2){
                                txt_update_ship_file_auth.text="已认证"
                            }else{
                                txt_update_ship_file_auth.text="去认证"
                                txt_update_ship_file_auth.setOnClickListener(this@UpdateShipFileActivity)
                            }
                        }else{
                            toast("修改船舶档案成功！")
                        }
                        // Refetching brings the screen back in line with the server and replaces
                        // shipFile, so the next save takes the edit path.
                        getUserShip()
                    } else {
                        toast(shipSava!!.msg)
                    }
                }
                override fun onFail(request: Request?, e: IOException?) {}

                override fun onError(response: Response?, code: Int) {}
            })
        }

    }
    private fun getDel(){
        // The loading view is shown here and dismissed only in onSuccess.
        loading.show()
        val params = hashMapOf<String, String>()
        params["theShipId"] = shipFile!!.data[0].id.toString()
        HttpUtils().post("http://api.example/chb/api/apiFreighterController/deltNewTheShip.jhtml", params, object : HttpUtils.BaseCallBack {

            override fun onSuccess(response: Response?, s: String?) {
                loading.dismiss()
                // Parses the response into a map and compares the code's string form with "1". On
                // failure the response is parsed again to read msg.
                if (GsonUtil.GsonToMaps(s).get("code").toString() == "1") {
                    toast("删除成功")
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(s).get("msg").toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@UpdateShipFileActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@UpdateShipFileActivity)
            }
        })
    }
    private fun location(){
        // Sets up continuous high-accuracy location with address lookup, active WiFi scanning,
        // mock locations disabled and a 2000 ms interval. This activity is the listener, so each
        // result goes to onLocationChanged.
        mLocationClient = AMapLocationClient(baseContext)
        mLocationClient.setLocationListener(this)
        mLocationOption = AMapLocationClientOption()
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)//设置定位模式为高精度模式
        mLocationOption.setNeedAddress(true)//返回地址信息
        mLocationOption.setOnceLocation(false)//连续定位
        mLocationOption.setWifiActiveScan(true)//主动发起wifi扫描
        mLocationOption.setMockEnable(false)//不允许模拟位置
        mLocationOption.setInterval(2*1000)//定位间隔，单位毫秒
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }
}
