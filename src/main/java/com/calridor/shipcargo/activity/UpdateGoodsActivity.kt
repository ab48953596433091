/*
 * Lets a user edit or delete an existing trade listing, passed in as a GoodsBean.DataBean under
 * the "data" extra, by prefilling the market form and up to three pictures. A picture comes from
 * the camera or the gallery, goes through a crop step into cropfile, and then takes the first free
 * slot among img_path1..3. SubmitImage then swaps that slot's local path for the path the server
 * returns. list_img and MainPagerAdapter show the same pictures and tie each one to its slot
 * through the view's tag. On submit, isNull validates the form; getSubmit then posts the edit at
 * once, or, when a paid recommendation was chosen, initWindows first collects a payment method and
 * a coupon, and the server's order data goes on to alipay or wxpay. Shared fields such as
 * stick_type, money, pay_type and coupon carry these choices between steps, so they must be set
 * before getSubmit runs.
 */
package com.calridor.shipcargo.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.bumptech.glide.Glide
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.ChbCouponBean
import com.calridor.shipcargo.bean.GoodsBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GetImagePath
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.xgr.easypay.EasyPay
import com.xgr.easypay.alipay.AliPay
import com.xgr.easypay.alipay.AlipayInfoImpli
import com.xgr.easypay.callback.IPayCallback
import com.xgr.easypay.wxpay.WXPay
import com.xgr.easypay.wxpay.WXPayInfoImpli

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * The activity is the click listener for its own form views, so every tap on the add-picture
 * button, area, type, recommendation and submit views ends up in onClick and is dispatched by view
 * id.
 */
class UpdateGoodsActivity : BaseActivity(), View.OnClickListener {
    // 0: the picker chosen is the camera; 1: the gallery
    var upType = 0
    override fun onClick(v: View) {
        when(v.id){
            R.id.img_marketadd->{
                // The item index becomes upType, so 0 means camera and 1 means gallery, in the
                // order of array. When permission is not yet granted,
                // requestReadExternalPermission asks for it, and onRequestPermissionsResult later
                // starts the picker that upType names.
                AlertDialog.Builder(this).setItems(array,DialogInterface.OnClickListener{ _, which ->
                    upType = which
                    when(which){
                        0->{
                            if (requestReadExternalPermission()) getCamera()
                        }
                        1->{
                            if (requestReadExternalPermission()) getGallery()
                        }
                    }
                }).create().show()
            }
            R.id.txt_marketadd_area->{
                // The picker reports a selection in two callbacks. The single string only fills
                // the area text, while province, city and area are kept apart for getSubmit.
                val cityPickerView = CityPickerView(this)
                cityPickerView.setOnCitySelectListener(object: OnSimpleCitySelectListener() {

                    override fun onCitySelect(str: String?) {
                        super.onCitySelect(str)
                        (findViewById(R.id.txt_marketadd_area) as TextView?)?.setText(str)
                    }

                    override fun onCitySelect(prov: String, city: String, area: String) {
                        super.onCitySelect(prov, city, area)
                        // These three fields, not the shown area text, are what getSubmit sends,
                        // so the text and these parts must stay in step.
                        trade_province = prov
                        trade_city = city
                        trade_area = area
                    }
                })
                cityPickerView.show()
            }

            R.id.edt_marketadd_type->{
                // list_type stays null until getType's request succeeds, so a tap before then
                // opens nothing.
                if(list_type!=null){
                    AlertDialog.Builder(this).setItems(list_type!!.toTypedArray()) { _, which ->
                        (findViewById(R.id.edt_marketadd_type) as EditText?)?.setText(list_type!!.get(which))
                    }.create().show()
                }
            }
            R.id.txt_marketadd_recommend->{
                // Each paid label must keep its price between 价格 and 元, because the price is cut
                // out of the label text below.
                val recommend = arrayOf("不使用推荐服务","1天，价格10元","7天，价格66.5元","15天，价格135元","30天，价格255元")
                AlertDialog.Builder(this).setItems(recommend) { _, which ->
                    (findViewById(R.id.txt_marketadd_recommend) as TextView).setText(recommend[which])
                    // Picking entry 0 leaves money at whatever it held before. Only stick_type
                    // records the choice, and 0 makes submit skip payment.
                    if(which!=0){
                        // Worked example: for "7天，价格66.5元", 价格 starts at index 3, so the cut
                        // starts at 5; 元 is at 9, so substring(5, 9) gives "66.5" and money
                        // becomes 66.5.
                        val start_index = recommend[which].indexOf("价格")
                        val end_index = recommend[which].indexOf("元")
                        money =  recommend[which].substring(start_index+2,end_index).toDouble()
                        money_zong = money
                    }
                    // The list index is sent as recommended_type, and any value other than 0 sends
                    // submit through the payment popup.
                    stick_type = which
                }.create().show()
            }
            R.id.btn_add_goods_submit->{
                //如果有东西就不为空
                if(!isNull()){
                    if(stick_type ==0){
                        getSubmit()
                    }else{
                        // The popup's pay button sets pay_type before it calls getSubmit, which
                        // reads pay_type for paid requests.
                        initWindows()
                    }
                }
            }
        }
    }
    /**
     * 0 means no recommendation; 1 to 4 index the paid entries of the recommendation list.
     */
    protected var stick_type =0
    /**
     * Each slot holds the server path of an existing or uploaded picture, the local cropped file
     * path while its upload runs, or "" when the slot is free.
     */
    private var img_path1 = ""
    private var img_path2 = ""
    private var img_path3 = ""
    var array:Array<String> = arrayOf("拍照","从相册选择")
    /**
     * Start from the edited item and are replaced only by the city picker's three-part callback.
     */
    private var trade_province=""
    private var trade_city=""
    private var trade_area=""
    /**
     * The pager's pages in order. Each ImageView's tag (1, 2 or 3) names the img_path slot it
     * belongs to, which can differ from its page index.
     */
    private var list_img : MutableList<ImageView>? = null
    private var pagerAdapter : MainPagerAdapter ? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes: 100 is camera capture and 200 is gallery pick. Both lead into the crop,
        // whose result arrives as 300 and is written to cropfile.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A fresh timestamp name gives the cropped output its own DCIM file, apart from the
            // captured photo in camerafile.
            img_paths = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            cropfile =  File(path,img_paths!!);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                // From Android N a file Uri can't be handed to another app, so the captured file
                // is passed to the crop activity as a content Uri through the FileProvider
                // authority.
                startPhotoZoom(FileProvider.getUriForFile(this, "com.calridor.shipcargo.fileprovider", camerafile!!))
            }else{
                startPhotoZoom(Uri.fromFile(camerafile))
            }
        }else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            img_paths = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            cropfile =  File(path,img_paths!!);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                // The gallery's Uri is resolved to a file path by GetImagePath and then wrapped
                // again as a FileProvider content Uri for the crop.
                startPhotoZoom(FileProvider.getUriForFile(this,"com.calridor.shipcargo.fileprovider",File(GetImagePath.getPath(this,data!!.getData()))))
            }else{
                startPhotoZoom(data!!.getData()!!)
            }
        }else if(requestCode==300&&resultCode== Activity.RESULT_OK){
            // The crop writes its picture to cropfile, and setPicToView reads it from there.
            setPicToView(data!!)
        }
    }

    /**
     * Latest timestamp file name; each picker step sets it before building its file.
     */
    var img_paths : String? =null
    private var list_type : List<String>? = null
    /**
     * Runs parallel to coupon_id. Index 0 is the "no coupon" entry, and coupon_id holds 0 there.
     */
    private var coupon_msg : MutableList<String>? =null //优惠券列表
    private var coupon_id : MutableList<Int>? = null //优惠券列表
    /**
     * Chosen coupon id as text, or null when no coupon is chosen; getSubmit sends it only when it
     * is not null.
     */
    private var coupon : String? = null
    /**
     * Price taken from the chosen recommendation label; 0.0 until a paid entry is picked.
     */
    private var money = 0.0;  //价格
    /**
     * Amount shown on the popup's pay line; initWindows resets it to money.
     */
    private var money_zong = 0.0; //总价格

    /**
     * The layout has a shop section and a market section; onCreate shows only the market one.
     */
    override fun getContentView(): Int {
        return R.layout.fragment_add_goods
    }
    private var pop : PopupWindow? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "商贸修改"
        // getSubmit and getDel read the same extra again for the trade id, so it must be present
        // for the activity's whole life.
        val item = intent.getSerializableExtra("data") as GoodsBean.DataBean
        // When "ding" is "yes" the listing has a recommendation running. end_date is read as epoch
        // milliseconds and shown as its expiry time.
        if(intent.getStringExtra("ding")=="yes"){
            findViewById<View>(R.id.txt_marketadd_recommend_time).setVisibility(View.VISIBLE)
            (findViewById(R.id.txt_marketadd_recommend_time) as TextView).setText(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date((item.end_date.toString()).toLong()))+"到期")
        }
        list_img = ArrayList()
        findViewById<View>(R.id.layout_shopadd).visibility = View.GONE; findViewById<View>(R.id.layout_marketadd).visibility = View.VISIBLE
        // Not focusable, so a tap reaches onClick and opens the type list instead of the keyboard.
        findViewById<View>(R.id.edt_marketadd_type).setFocusable(false)
        findViewById<View>(R.id.edt_marketadd_type).setOnClickListener(this)
        findViewById<View>(R.id.img_marketadd).setOnClickListener(this)
        findViewById<View>(R.id.txt_marketadd_recommend).setOnClickListener(this)
        findViewById<View>(R.id.txt_marketadd_area).setOnClickListener(this)
        findViewById<View>(R.id.btn_add_goods_submit).setOnClickListener(this)


        (findViewById(R.id.edt_marketadd_name) as EditText).setText(item.trade_contacts)
        (findViewById(R.id.edt_marketadd_phone) as EditText).setText(item.trade_phone)
        (findViewById(R.id.edt_marketadd_address) as EditText).setText(item.trade_address)
        (findViewById(R.id.edt_marketadd_type) as EditText).setText(item.trade_type)
        (findViewById(R.id.edt_marketadd_cargoname) as EditText).setText(item.trade_name)
        (findViewById(R.id.edt_marketadd_weight) as EditText).setText(item.trade_shu)
        (findViewById(R.id.edt_marketadd_price) as EditText).setText(item.trade_price)
        (findViewById(R.id.edt_marketadd_remake) as EditText).setText(item.trade_content)
        (findViewById(R.id.txt_marketadd_area) as TextView).setText(item.trade_province+item.trade_city+item.trade_area)
        // Null parts become "", so getSubmit always sends strings for the area.
        trade_province = item.trade_province ?: ""
        trade_city = item.trade_city ?: ""
        trade_area = item.trade_area ?: ""



        // Existing pictures are shown by adding a base address before their stored path. Each
        // img_path keeps the path as stored, so an untouched picture is sent back unchanged, and
        // tags 1 to 3 tie each view to its slot.
        if(item.trade_imageone!=null ){
            val img = ImageView(this)
            img.setScaleType(ImageView.ScaleType.FIT_XY)
            Glide.with(this).load("http://cargo-api.example/chb"+item.trade_imageone).into(img)
            img.tag = 1
            list_img?.add(img)
            img_path1 = item.trade_imageone
            findViewById<View>(R.id.dot_1).setVisibility(View.VISIBLE)
        }
        if(item.trade_imagetwo!=null){
            val img = ImageView(this)
            img.setScaleType(ImageView.ScaleType.FIT_XY)
            Glide.with(this).load("http://cargo-api.example/chb"+item.trade_imagetwo).into(img)
            img.tag = 2
            list_img?.add(img)
            img_path2 = item.trade_imagetwo
            findViewById<View>(R.id.dot_2).setVisibility(View.VISIBLE)
        }
        if(item.trade_imagethree!=null){
            val img = ImageView(this)
            img.setScaleType(ImageView.ScaleType.FIT_XY)
            Glide.with(this).load("http://cargo-api.example/chb"+item.trade_imagethree).into(img)
            img.tag = 3
            list_img?.add(img)
            img_path3 = item.trade_imagethree
            findViewById<View>(R.id.dot_3).setVisibility(View.VISIBLE)
        }
        // With three pictures there is no free slot, so the add button is hidden. setPicToView and
        // the adapter's delete keep this rule.
        if(list_img!!.size==3){
            findViewById<View>(R.id.img_marketadd).setVisibility(View.GONE)
        }
        // The adapter reads list_img on every call, so later adds and removes show once
        // notifyDataSetChanged runs.
        pagerAdapter = MainPagerAdapter()
        (findViewById(R.id.vp_mareketadd) as ViewPager).setAdapter(pagerAdapter)
        (findViewById(R.id.vp_mareketadd) as ViewPager).setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(arg0: Int) {
            }

            override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

            }

            // Dots 1 to 3 mark the current page; any position of 2 or more falls into the last
            // branch.
            override fun onPageSelected(position: Int) {
                if(position ==0){
                    findViewById<View>(R.id.dot_1).setBackgroundResource(R.drawable.dot_focused)
                    findViewById<View>(R.id.dot_2).setBackgroundResource(R.drawable.dot_normal)

                }else if(position==1){
                    findViewById<View>(R.id.dot_1).setBackgroundResource(R.drawable.dot_normal)
                    findViewById<View>(R.id.dot_2).setBackgroundResource(R.drawable.dot_focused)
                    findViewById<View>(R.id.dot_3).setBackgroundResource(R.drawable.dot_normal)
                }else{
                    findViewById<View>(R.id.dot_3).setBackgroundResource(R.drawable.dot_focused)
                    findViewById<View>(R.id.dot_2).setBackgroundResource(R.drawable.dot_normal)
                }
            }
        })
        // Loads the choices for the type picker in the background while the form is already
        // filled.
        getType()
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_empty)
    }
    /**
     * The right title-bar button deletes the listing, but only after the user confirms.
     */
    override fun onClickRight() {
        AlertDialog.Builder(this).setTitle("温馨提示").setMessage("确定删除这个商贸吗？")
                .setPositiveButton("确定",{ _, _ ->
                    getDel()
                }).setNegativeButton("取消",null).create().show()
    }
    /**
     * Runs the checks in a fixed order and toasts only the first failure; true means the form must
     * not be sent. Example: a 10-digit phone such as "1380013800" passes the empty check but fails
     * the exactly-11 check.
     */
    internal fun isNull() :Boolean{
        // At least one slot must be non-empty. A slot emptied by a failed upload or a delete
        // counts as empty.
        return if(img_path1=="" && img_path2=="" && img_path3==""){
            toast("请先添加一张照片")
            true
        }else if((findViewById(R.id.edt_marketadd_name) as EditText).getText().toString().trim().isEmpty()){
            toast("请输入联系人名字")
            true
        }else if((findViewById(R.id.edt_marketadd_phone) as EditText).getText().toString().trim().isEmpty()){
            toast("联系电话输入为空或不到11位")
            true
        }else if((findViewById(R.id.edt_marketadd_phone) as EditText).getText().toString().trim().length!=11){
            toast("联系电话输入为空或不到11位")
            true
        }else if((findViewById(R.id.edt_marketadd_address) as EditText).getText().toString().trim().isEmpty()){
            toast("请输入联系地址")
            true
        }else if((findViewById(R.id.txt_marketadd_area) as TextView).getText().toString().trim().isEmpty()){
            toast("请选择所在地区")
            true
        }else if((findViewById(R.id.edt_marketadd_type) as EditText).getText().toString().trim().isEmpty()){
            toast("请选择货物种类")
            true
        }else if((findViewById(R.id.edt_marketadd_cargoname) as EditText).getText().toString().trim().isEmpty()){
            toast("请输入货物名称")
            true
        }else{
            false
        }
    }

    /**
     * Fetches the trade types. Loading is dismissed on every outcome, but list_type is set only on
     * success.
     */
    private fun getType(){
        loading?.show()
        val map = HashMap<String,String>()
        map.put("test","test")
        HttpUtils().post("http://cargo-api.example/chb/api/apiOtherController/gettradetype.jhtml",map,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading?.dismiss()
                list_type = ArrayList()
                // The reply's "typelist" entry becomes the choices shown by the type picker.
                list_type= GsonUtil.GsonToMaps(json).get("typelist") as List<String>
                finishLoadView()
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading?.dismiss()
            }
        })

    }

    var camerafile : File? = null
    /**
     * The camera writes the full photo to camerafile in DCIM under a timestamp name given through
     * EXTRA_OUTPUT. From N the content Uri carries read and write grants so the camera app can
     * write it. Request 100 returns no data needed, since the file is already known.
     */
    private fun getCamera(){
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Capture starts only when external storage is mounted; otherwise a toast explains why
        // nothing happens.
        if(Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED )) {
            img_paths = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            camerafile = File(path,img_paths!!)
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(this, "com.calridor.shipcargo.fileprovider", camerafile!!))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }else{
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                        camerafile)
                )
            }

            startActivityForResult(intent, 100) ;
        } else {
            Toast.makeText(this, "存储卡不可用！", Toast.LENGTH_LONG).show();
        }
    }
    var galleryfile : File? =null
    var cropfile : File? =null
    /**
     * Opens a picker for openable images, and the picked picture returns as the result's data Uri
     * under request 200, which onActivityResult reads.
     */
    private fun getGallery(){
        img_paths = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        galleryfile=File(path,img_paths!!)
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("image/*");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(this, "com.calridor.shipcargo.fileprovider", galleryfile!!))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, 200);
        }else{
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Uploads the file at the slot's current path, which setPicToView has just set to cropfile;
     * any slot other than 1 or 2 is treated as 3.
     */
    private fun SubmitImage(slot:Int){
        loading!!.show()
        val map = java.util.HashMap<String, Any>()
        if(slot==1){
            map.put("image", File(img_path1))
        }else if(slot==2){
            map.put("image", File(img_path2))
        }else{
            map.put("image", File(img_path3))
        }
        HttpUtils().post_file("http://cargo-api.example/chb/api/apiOtherController/uploadimage.jhtml",map,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response, json: String) {
                loading!!.dismiss()
                val map  = GsonUtil.GsonToMaps(json)
                // On code "1" the slot's local path is replaced by the server's "image" value,
                // which getSubmit later sends. Any other code, network failure or HTTP error
                // empties the slot instead.
                if(map.get("code").toString()=="1") {
                    val reply = GsonUtil.GsonToMaps(json)
                    when (slot) {
                        1 -> img_path1 = reply.get("image").toString()
                        2 -> img_path2 = reply.get("image").toString()
                        else -> img_path3 = reply.get("image").toString()
                    }
                }else{
                    Toast.makeText(baseContext,"图片上传失败",Toast.LENGTH_LONG).show()
                    // Clearing the slot frees it again for isNull and for the next setPicToView.
                    when (slot) { 1 -> img_path1 = ""; 2 -> img_path2 = ""; else -> img_path3 = "" }
                }
            }

            override fun onFail(request: Request, e: IOException) {
                loading!!.dismiss()
                Toast.makeText(baseContext,"图片上传失败",Toast.LENGTH_LONG).show()
                when (slot) { 1 -> img_path1 = ""; 2 -> img_path2 = ""; else -> img_path3 = "" }
            }

            override fun onError(response: Response, code: Int) {
                loading!!.dismiss()
                Toast.makeText(baseContext,"图片上传失败",Toast.LENGTH_LONG).show()
                when (slot) { 1 -> img_path1 = ""; 2 -> img_path2 = ""; else -> img_path3 = "" }
            }
        })
    }

    /**
     * Decodes cropfile into a new page and gives it the first empty slot in order 1, 2, 3.
     * Example: with slot 1 filled and slot 2 freed by a delete, the new picture takes slot 2 and
     * tag 2. It runs only when the result Intent carries an extras bundle.
     */
    private fun setPicToView(picdata: Intent) {
        val bundle =picdata.getExtras() ;
        if (bundle != null) {
            val bm = BitmapFactory.decodeFile(
                    cropfile!!.absolutePath)
            val img = ImageView(this)
            img.setScaleType(ImageView.ScaleType.FIT_XY)
            img.setImageBitmap(bm)
            list_img!!.add(img)
            img_paths = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
            if(img_path1==null||img_path1==""){
                img_path1 = cropfile!!.absolutePath
                img.tag = 1
                SubmitImage(1)
                findViewById<View>(R.id.dot_1).setVisibility(View.VISIBLE)
            }else{
                // The dots are shown up to the slot just filled, so a picture in slot 2 makes dots
                // 1 and 2 visible.
                if(img_path2==null||img_path2==""){
                    img_path2 = cropfile!!.absolutePath
                    img.tag = 2
                    SubmitImage(2)
                    findViewById<View>(R.id.dot_1).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.dot_2).setVisibility(View.VISIBLE)
                }else{
                    if(img_path3==null||img_path3==""){
                        img_path3 = cropfile!!.absolutePath
                        img.tag = 3
                        SubmitImage(3)
                        findViewById<View>(R.id.dot_1).setVisibility(View.VISIBLE)
                        findViewById<View>(R.id.dot_2).setVisibility(View.VISIBLE)
                        findViewById<View>(R.id.dot_3).setVisibility(View.VISIBLE)
                    }
                }
            }
            // Three pages fill every slot, so adding is hidden until a picture is deleted.
            if(list_img!!.size==3){
                findViewById<View>(R.id.img_marketadd).setVisibility(View.GONE)
            }
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page from
            // list_img.
            pagerAdapter!!.notifyDataSetChanged()
        }
    }
    /**
     * Asks the system crop activity to turn the input into a square 200 by 200 JPEG written to
     * cropfile, and its result comes back as request 300.
     */
    private fun startPhotoZoom(inputUri : Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            // The input is a granted content Uri, while the output stays a file Uri pointing at
            // cropfile.
            val outPutUri = Uri.fromFile(cropfile)
            intent.setDataAndType(inputUri, "image/*")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri)
            intent.putExtra("noFaceDetection", false)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION) //添加这一句表示对目标应用临时授权该Uri所代表的文件
        }else{
            var outPutUri = Uri.fromFile(cropfile)
            // From KitKat up to N, the input Uri is resolved to a real path by GetImagePath and
            // passed on as a file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val url = GetImagePath.getPath(this, inputUri)
                intent.setDataAndType(Uri.fromFile(File(url)), "image/*")
            } else {
                intent.setDataAndType(inputUri, "image/*")
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri)
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        // With return-data false the cropped picture comes only as the output file and not as a
        // bitmap in the result, which is why setPicToView decodes cropfile.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 300);
    }

    /**
     * Request code 0 comes from requestReadExternalPermission. grantResults[0] is the answer for
     * CAMERA, the first permission asked, and on a grant the picker named by upType resumes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode) {
            0 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
//            没有被授权
                    toast("授权失败")
                } else if (upType == 0) getCamera() else getGallery()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    /** True when the permission is granted already; else it is asked for and the chosen picker waits for the grant. */
    @SuppressLint("NewApi")
    private fun requestReadExternalPermission(): Boolean {
        // Only read-storage permission is checked here, although camera, read and write
        // permissions are all requested together.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return false
        }
        return true
    }
    /**
     * Posts the edited listing. With stick_type 0 it uses the plain edit endpoint; otherwise it
     * uses the payment endpoint and adds the amount, pay style, coupon and recommendation type.
     */
    private fun getSubmit(){
        loading?.show()
        val map = HashMap<String,String?>()
        // If slot 1 is empty, slot 2 moves into it, or slot 3 when slot 2 is empty too. Example:
        // ("", "a.jpg", "b.jpg") becomes ("a.jpg", "", "b.jpg"), and ("", "", "c.jpg") becomes
        // ("c.jpg", "", ""). Only slot 1 is filled this way, and isNull ensures that at least one
        // slot holds a value.
        if( img_path1.length==0){
            if( img_path2.length==0){
                img_path1 = img_path3
                img_path3=""
            }else{
                img_path1 = img_path2
                img_path2=""
            }
        }
        val item = intent.getSerializableExtra("data") as GoodsBean.DataBean
        map.put("trade_id",item.id.toString())
        map.put("trade_imageone",img_path1)
        map.put("trade_imagetwo",img_path2)
        map.put("trade_imagethree",img_path3)
        // The owner is the user id cached under "id".
        map.put("trade_user",CacheUtils.getString(baseContext,"id"))
        map.put("trade_name",(findViewById(R.id.edt_marketadd_cargoname) as EditText).text.toString())
        map.put("trade_type",(findViewById(R.id.edt_marketadd_type) as EditText).text.toString())
        map.put("trade_province",trade_province)
        map.put("trade_city",trade_city)
        map.put("trade_area",trade_area)
        map.put("trade_address",(findViewById(R.id.edt_marketadd_address)as EditText).text.toString())
        map.put("trade_contacts",(findViewById(R.id.edt_marketadd_name)as EditText).text.toString())
        map.put("trade_phone",(findViewById(R.id.edt_marketadd_phone)as EditText).getText().toString())
        map.put("trade_shu",(findViewById(R.id.edt_marketadd_weight) as EditText).text.toString()+"")
        map.put("trade_price",(findViewById(R.id.edt_marketadd_price) as EditText).text.toString())
        map.put("trade_content",(findViewById(R.id.edt_marketadd_remake) as EditText).text.toString())
        var url = "http://cargo-api.example/chb/api/apiOtherController/sorutrade.jhtml"
        // The price is always sent, but the pay style only when the price is above zero. pay_type
        // is "0" or "1", as set by the popup's pay button.
        if(stick_type!=0){ //有广告
            map.put("total_amount",money.toString()+"")
            if(money>0){
                map.put("pay_style",pay_type+"")
            }
            // Sent only when a coupon entry other than "no coupon" was picked.
            if(coupon!=null){
                map.put("use_couponget",coupon+"")
            }
            map.put("recommended_type",stick_type.toString()+"")
            url = "http://cargo-api.example/chb/api/apiPaymentController/viptrade.jhtml"
        }
        HttpUtils().post(url,map,object :HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading?.dismiss()
                // The reply is handled by the stick_type value at reply time, the same one that
                // chose the endpoint unless it changed in between.
                if(stick_type==0){  //无广告
                    var map = GsonUtil.GsonToMaps(json)
                    if(map.get("code").toString()=="1"){
                        toast("修改成功")
                        finish()
                    }else{
                        toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                    }
                }else{ //有广告
                    // With a nonzero price the reply carries payment data: an "orderInfo" string
                    // when pay_type is "0", or an "smap" map otherwise. The activity closes only
                    // after the payment callback reports success; with a zero price the edit is
                    // already done.
                    if(money!=0.0){
                        if("0"==pay_type!!){ //支付宝支付
                            alipay(GsonUtil.GsonToMaps(json).get("orderInfo").toString())
                        }else{ //微信支付
                            wxpay(GsonUtil.GsonToMaps(json).get("smap") as Map<*, *>)
                        }
                    }else{
                        toast("修改成功")
                        finish()
                    }
                }
            }

            // A network failure or HTTP error only hides loading, so the form stays open and can
            // be sent again.
            override fun onFail(request: Request?, e: IOException?) {
                loading?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading?.dismiss()
            }
        })
    }
    /**
     * Deletes the listing by sending its id with trade_state "0". Code "1" closes the activity;
     * any other code shows the server's "msg".
     */
    fun getDel(){
        loading!!.show()
        val map = HashMap<String,String>()
        val item = intent.getSerializableExtra("data") as GoodsBean.DataBean
        map.put("trade_id", String.format("%s",item.id))
        map.put("trade_state","0")
        HttpUtils().post("http://cargo-api.example/chb/api/apiOtherController/deltrade.jhtml",map,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading?.dismiss()
                var map  = GsonUtil.GsonToMaps(json)
                if(map.get("code").toString() =="1"){
                    toast("删除成功！")
                    finish()
                }else{
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }

            }
            override fun onFail(request: Request?, e: IOException?) {
                loading?.dismiss()
            }
            override fun onError(response: Response?, code: Int) {
                loading?.dismiss()
            }
        })
    }
    /**
     * Loads the first page of the user's coupons with use_state "0" and builds parallel label and
     * id lists headed by a "no coupon" entry with id 0. initWindows reads these lists to decide
     * whether the coupon row can be used.
     */
    private fun getCoupon(){
        loading?.show()
        val map = HashMap<String,String>()
        map.put("user_id", CacheUtils.getString(baseContext,"id"))
        map.put("pageNumber","1")
        map.put("use_state","0")
        HttpUtils().post("http://cargo-api.example/chb/api/apiWalletController/mycouponget.jhtml",map,object : HttpUtils.BaseCallBack{
            override fun onSuccess(response: Response?, json: String?) {
                loading?.dismiss()
                val bean = GsonUtil.GsonToBean(json,ChbCouponBean::class.java)
                coupon_msg = ArrayList()
                coupon_id = ArrayList()
                coupon_msg!!.add("不使用优惠卷")
                coupon_id!!.add(0)
                for(i in bean.data){
                    // Each label shows the amount off and the end date; its id sits at the same
                    // index in coupon_id.
                    coupon_msg!!.add("立减"+i.getChb_coupon().coupon_money+"元,有效期到"+i.getChb_coupon().end_time)
                    coupon_id!!.add(i.id)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                loading?.dismiss()
            }
        })
    }
    private var pay_type : String? = null
    /**
     * Builds a bottom popup from dialog_pay that shows money, offers the two payment options and a
     * coupon chooser, and calls getSubmit from its pay button.
     */
    private fun initWindows(){
        pop = PopupWindow(baseContext)
        val view  = layoutInflater.inflate(R.layout.dialog_pay,null)
        val img = view.findViewById(R.id.img_payclose) as ImageView
        val ali_pay = view.findViewById(R.id.layout_alipay) as RelativeLayout
        val weixin_pay = view.findViewById(R.id.layout_weixinpay) as RelativeLayout
        val txt_money = view.findViewById(R.id.dialog_pay_money) as TextView
        val layout_coupon = view.findViewById(R.id.layout_dialog_pay_coupon) as RelativeLayout
        val txt_coupon = view.findViewById(R.id.txt_dialog_pay_coupon) as TextView
        val txt_money_submit = view.findViewById(R.id.txt_dialog_pay_money_submit) as TextView
        // The coupon row is usable only when coupon_msg holds entries beyond its leading "no
        // coupon" entry.
        if(coupon_msg==null||coupon_msg!!.size==1) {
            layout_coupon.isEnabled = false
            txt_coupon.text = "无可用优惠卷"
        }else{
            layout_coupon.isEnabled = true
            txt_coupon.text = "有可用优惠卷"
        }
        val rad_ali = view.findViewById(R.id.rad_alipay) as RadioButton
        val rad_weixin = view.findViewById(R.id.rad_weixinpay) as RadioButton
        val btn = view.findViewById(R.id.btn_pay) as Button
        txt_money.text = "￥"+money+"元"
        // Each opening resets the shown amount to the recommendation price.
        money_zong = money
        txt_money_submit.text = "支付金额:"+money+"元"
        rad_ali.clearFocus()
        rad_weixin.clearFocus()
        // Closing the popup keeps pay_type and coupon as they were, so later submits still see
        // them.
        img.setOnClickListener { pop?.dismiss() }
        // the two payment options behave as a radio group
        ali_pay.setOnClickListener {
            rad_ali.isChecked = true
            rad_weixin.isChecked = false
        }
        weixin_pay.setOnClickListener {
            rad_weixin.isChecked = true
            rad_ali.isChecked = false
        }
        rad_ali.setOnClickListener {
            rad_ali.isChecked = true
            rad_weixin.isChecked = false
        }
        rad_weixin.setOnClickListener {
            rad_weixin.isChecked = true
            rad_ali.isChecked = false
        }
        // The AliPay row gives pay_type "0" and the WXPay row gives "1". With neither checked it
        // toasts and returns without submitting, and the popup stays open.
        btn.setOnClickListener {
            pay_type = if(rad_ali.isChecked){
                "0"
            }else{
                if(rad_weixin.isChecked){
                    "1"
                }else{
                    toast("请选择支付方式")
                    return@setOnClickListener
                }
            }
            getSubmit()
        }
        // Entry 0 clears coupon; any other entry sets it to the matching coupon_id value as text.
        // The amount line is refreshed from money_zong.
        layout_coupon.setOnClickListener {
            AlertDialog.Builder(this).setItems(coupon_msg!!.toTypedArray()) { _, which ->
                txt_coupon.text = coupon_msg!!.get(which)
                coupon = if(which==0) null else coupon_id!!.get(which).toString()
                txt_money_submit.text = "支付金额:"+money_zong+"元"
            }.create().show()
        }
        pop!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        pop!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The background together with focusable and outside-touchable lets a tap outside the
        // popup or the back key close it.
        pop!!.setBackgroundDrawable(BitmapDrawable())
        pop!!.isFocusable = true
        pop!!.isOutsideTouchable =true
        pop!!.contentView  = view
        // Anchored at the bottom of the content view at full width, above the form.
        pop!!.showAtLocation(getWindow().getDecorView().findViewById<View>(android.R.id.content),Gravity.BOTTOM,0,0)
    }

    /**
     * Passes the server-signed orderInfo to EasyPay with AliPay. Success closes the activity;
     * failure or cancel only toast, so the user can pay again from the popup.
     */
    private fun alipay(orderInfo : String){
        var aliPay = AliPay()
        var alipayInfo = AlipayInfoImpli()
        alipayInfo.setOrderInfo(orderInfo)
        EasyPay.pay(aliPay, this@UpdateGoodsActivity, alipayInfo, object : IPayCallback {
            override fun success() {
                toast("支付成功")
                finish()
            }

            override fun failed() {
                toast("支付失败")
            }

            override fun cancel() {
                toast("支付取消")
            }
        })
    }
    /**
     * Copies the server's signed fields from smap into WXPayInfoImpli, so these key names must
     * match the reply ("paysign" fills the sign). The package value is the fixed "Sign=WXPay".
     */
    private fun wxpay(smap : Map<*,*>){
        var wxPay = WXPay.getInstance(this, "WX_APP_ID_PLACEHOLDER")
        var wxPayInfoImpli = WXPayInfoImpli()
        wxPayInfoImpli.setTimestamp(smap.get("timestamp").toString())
        wxPayInfoImpli.setSign(smap.get("paysign").toString())
        wxPayInfoImpli.setPrepayId(smap.get("prepayid").toString())
        wxPayInfoImpli.setPartnerid(smap.get("partnerid").toString())
        wxPayInfoImpli.setAppid(smap.get("appid").toString())
        wxPayInfoImpli.setNonceStr(smap.get("noncestr").toString())
        wxPayInfoImpli.setPackageValue("Sign=WXPay")
        EasyPay.pay(wxPay, this@UpdateGoodsActivity, wxPayInfoImpli, object : IPayCallback {
            override fun success() {
                toast("支付成功")
                finish()
            }

            override fun failed() {
                toast("支付失败")
            }

            override fun cancel() {
                toast("支付取消")
            }
        })
    }
    /**
     * One page for each list_img entry. The page objects are the ImageViews themselves, so
     * isViewFromObject compares them by identity.
     */
    inner class MainPagerAdapter : PagerAdapter(){
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view==`object`
        }

        override fun getCount(): Int {
            // Read live from list_img, so the count changes as soon as the list does.
            return list_img!!.size
        }

        // pages are laid out again from list_img after each change, so a removed picture leaves the pager
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
        /**
         * Adds the list's view for this page. The delete handler keeps this position, which stays
         * correct because every change rebuilds all pages through POSITION_NONE.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(list_img!!.get(position))
            // tapping a picture offers to remove it
            list_img!!.get(position).setOnClickListener {
                AlertDialog.Builder(this@UpdateGoodsActivity).setTitle("温馨提示").setMessage("确定删除这张图片吗？")
                        .setPositiveButton("确定") { _, _ ->
                            // the picture's own slot (its tag), not its page
                            when (list_img!!.get(position).tag) {
                                1 -> img_path1 = ""
                                2 -> img_path2 = ""
                                else -> img_path3 = ""
                            }
                            // Once the slot is cleared the view leaves the pager, and the add
                            // button shows again because fewer than three pictures remain.
                            list_img!!.removeAt(position)
                            findViewById<View>(R.id.img_marketadd).setVisibility(View.VISIBLE)
                            notifyDataSetChanged()
                        }.setNegativeButton("取消", null).create().show()
            }
            return list_img!!.get(position)
        }
    }
}
