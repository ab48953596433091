/*
 * Builds a goods listing from up to three cropped photos, contact and cargo fields, a region
 * chosen in a city picker and a cargo type list fetched from the server, then posts it. Each photo
 * goes from camera or gallery through the system crop screen into setPicToView, which shows it in
 * the pager and uploads it at once; the matching img_path field then holds the server's image
 * value. Submitting runs isNull first. With no recommendation chosen, getSubmit posts directly.
 * Otherwise initWindows opens a payment popup whose button sets pay_type and calls getSubmit,
 * which posts to the paid endpoint and hands the returned order to Alipay or WeChat Pay through
 * EasyPay. Cargo types and coupons load once in onCreateView and stay in fields that the later
 * dialogs read.
 */
package com.calridor.shipcargo.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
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
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.airsaid.pickerviewlibrary.CityPickerView
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.activity.GoodsListActivity
import com.calridor.shipcargo.bean.CouponBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GetImagePath
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.xgr.easypay.EasyPay
import com.xgr.easypay.alipay.AliPay
import com.xgr.easypay.alipay.AlipayInfoImpli
import com.xgr.easypay.callback.IPayCallback
import com.xgr.easypay.wxpay.WXPay
import com.xgr.easypay.wxpay.WXPayInfoImpli

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The fragment is the click listener for the add-photo image, region text, cargo type field,
 * recommendation text and submit button; onClick routes every tap by view id.
 */
class AddGoodsFragment : Fragment(),View.OnClickListener {
    // 0: the picker chosen is the camera; 1: the gallery
    var upType = 0

    /**
     * Shows the ImageViews in viewList through MainPagerAdapter.
     */
    private var viewPager: ViewPager? = null
    /**
     * Starts with one placeholder image. The first cropped photo replaces the whole list, and
     * later photos are appended; at size 3 the add image is hidden.
     */
    private var viewList: MutableList<ImageView>? = null
    private var img_add: ImageView? = null
    private var edt_name: EditText? = null
    private var edt_phone: EditText? = null
    /**
     * Page indicator dots, one per photo slot; they are made visible as slots fill, and
     * onPageSelected switches which dot is focused.
     */
    private var view1: View? = null
    private var view2: View? = null
    private var view3: View? = null
    private var edt_address: EditText? = null
    private var edt_type: EditText? = null
    private var edt_cargoname: EditText? = null
    private var edt_weight: EditText? = null
    private var edt_price: EditText? = null
    private var edt_remake: EditText? = null
    private var area: TextView? = null
    /**
     * A slot is free while its value is "". During upload it holds the local cropped file path,
     * after a successful upload the server's image value, and after a failed upload "" again.
     */
    private var img_path1: String = ""
    private var img_path2: String = ""
    private var img_path3: String = ""
    /**
     * Set only by the city picker's three-part callback and submitted as-is, so it stays "" if no
     * region was picked.
     */
    private var trade_province: String = ""
    private var trade_city: String = ""
    private var trade_area: String = ""
    /**
     * Null until the cargo type request succeeds; while it is null, tapping the type field does
     * nothing.
     */
    private var list_type: List<String>? = null
    /**
     * Shared by every request here; each request shows it and dismisses it in each of its
     * callbacks.
     */
    private var load_dialog: ProgressDialog? = null
    //获取当前照片的保存路径
    var camerafile: File? = null
    //获取相册照片的保存路径
    var galleryfile: File? = null
    /**
     * Crop output file. onActivityResult creates it before starting the crop, and setPicToView
     * decodes the cropped image from it.
     */
    var cropfile: File? = null
    /**
     * Timestamped file name made from fourteen digits plus ".jpg"; it is recomputed every time a
     * file is named, so two names created within the same second are equal.
     */
    var img_paths: String? = null
    /**
     * 0 until the first photo arrives; it tells setPicToView to drop the placeholder list instead
     * of appending.
     */
    private var isStart = 0
    private var pagerAdapter: MainPagerAdapter? = null
    /**
     * Picker dialog items; index 0 opens the camera and index 1 the gallery, which is the value
     * stored in upType.
     */
    var array = arrayOf("拍照", "从相册选择")
    private var txt_marketadd_recommend: TextView? = null
    private var txt_recommend_time: TextView? = null
    private var layout_stick: LinearLayout? = null
    /**
     * Index picked in the recommendation dialog. 0 means a free listing; any other value routes
     * submit through the payment popup and is sent as recommended_type.
     */
    protected var stick_type: Int = 0
    /**
     * Price parsed from the chosen recommendation entry; getSubmit reads it only when stick_type
     * is not 0, and sends it as total_amount.
     */
    private var money: Double = 0.0
    private var money_zong: Double = 0.0
    /**
     * Parallel to coupon_id: entry 0 is the "no coupon" text with id 0, so a dialog index maps to
     * the same entry in both lists.
     */
    private var coupon_msg: MutableList<String>? = null
    private var coupon_id: MutableList<Int>? = null
    private var pop: PopupWindow? = null
    /**
     * Selected coupon id as text, or null for none; when it is null, use_couponget is left out of
     * the request.
     */
    private var coupon: String? = null
    /**
     * "0" for Alipay and "1" for WeChat Pay, set by the popup's pay button just before getSubmit.
     */
    private var pay_type: String? = null

    /**
     * Binds the views, pre-fills contact name and phone from the cached user, starts the cargo
     * type and coupon requests, and sets up the pager with a single placeholder page and only the
     * first dot visible.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_add_goods, container, false)
        // Created before getType runs, because getType shows this dialog.
        load_dialog = Util().loadDialog(activity!!,"提交中")
        viewPager = view.findViewById(R.id.viewpager_shopadd) as ViewPager
        img_add = view.findViewById(R.id.img_shopadd_add) as ImageView
        edt_name = view.findViewById(R.id.edt_shopadd_name) as EditText
        edt_phone = view.findViewById(R.id.edt_shopadd_phone) as EditText
        edt_address = view.findViewById(R.id.edt_shopadd_address) as EditText
        edt_type = view.findViewById(R.id.txt_shopadd_cargotype) as EditText
        edt_cargoname = view.findViewById(R.id.edt_shopadd_cargoname) as EditText
        edt_weight = view.findViewById(R.id.edt_shopadd_weight) as EditText
        edt_price = view.findViewById(R.id.edt_shopadd_price) as EditText
        edt_remake = view.findViewById(R.id.edt_shopadd_remake) as EditText
        txt_marketadd_recommend = view!!.findViewById(R.id.txt_marketadd_recommend) as TextView
        txt_recommend_time = view!!.findViewById(R.id.txt_recommend_time) as TextView
        area = view.findViewById(R.id.txt_shopadd_area) as TextView
        val btn_submit = view.findViewById(R.id.btn_shopadd_submit) as Button
        btn_submit.setOnClickListener(this)
        view1 = view.findViewById(R.id.shopadd_view1)
        view2 = view.findViewById(R.id.shopadd_view2)
        view3 = view.findViewById(R.id.shopadd_view3)
        layout_stick = view.findViewById(R.id.layout_shopadd_stick) as LinearLayout
        // Not focusable, so a tap opens the type dialog instead of the keyboard.
        edt_type!!.setFocusable(false)
        edt_type!!.setOnClickListener(this)
        img_add!!.setOnClickListener(this)
        txt_marketadd_recommend!!.setOnClickListener(this)
        area!!.setOnClickListener(this)
        edt_name!!.setText(CacheUtils.getString(activity, "user_name"))
        edt_phone!!.setText(CacheUtils.getString(activity, "user_phone"))
        // getType and getCoupon both show the same dialog, and whichever request finishes first
        // dismisses it.
        getType()
        val img = ImageView(activity)
        img.scaleType = ImageView.ScaleType.FIT_XY
        img.setImageResource(R.mipmap.img_market)
        viewList = ArrayList<ImageView>()
        viewList!!.add(img)
        pagerAdapter = MainPagerAdapter()
        viewPager!!.adapter = pagerAdapter
        // Position 0 focuses the first dot, 1 the second, and any other position the third.
        viewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    view1!!.setBackgroundResource(R.drawable.dot_focused)
                    view2!!.setBackgroundResource(R.drawable.dot_normal)
                } else if (position == 1) {
                    view1!!.setBackgroundResource(R.drawable.dot_normal)
                    view2!!.setBackgroundResource(R.drawable.dot_focused)
                    view3!!.setBackgroundResource(R.drawable.dot_normal)
                } else {
                    view3!!.setBackgroundResource(R.drawable.dot_focused)
                    view2!!.setBackgroundResource(R.drawable.dot_normal)
                }
            }

        })
        // Only the first dot is shown until setPicToView fills more slots.
        view1!!.setBackgroundResource(R.drawable.dot_focused)
        view1!!.visibility = View.VISIBLE
        view2!!.visibility = View.GONE
        view3!!.visibility = View.GONE
        getCoupon()
        return view
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.img_shopadd_add -> {
                val alert = AlertDialog.Builder(activity)
                // The index is stored in upType before the permission check, so
                // onRequestPermissionsResult can open the same picker once access is granted.
                alert.setItems(array, DialogInterface.OnClickListener { dialogInterface, i ->
                    upType = i
                    when (i) {
                        0 -> {
                            // When permission is missing the check returns false and requests it;
                            // the picker then opens from onRequestPermissionsResult instead of
                            // here.
                            if (requestReadExternalPermission()) getCamera()
                        }
                        1 -> {
                            if (requestReadExternalPermission()) getGallery()
                        }
                    }
                })
                alert.create().show()
            }
            R.id.txt_shopadd_area -> {
                val mCityPickerView = CityPickerView(activity)
                // The one-argument callback sets the displayed region text; the three-argument one
                // stores the parts that getSubmit sends.
                mCityPickerView.setOnCitySelectListener(object : OnSimpleCitySelectListener() {
                    override fun onCitySelect(cityName: String?) {
                        super.onCitySelect(cityName)
                        if (area != null) {
                            area!!.setText(cityName)
                        }
                    }

                    override fun onCitySelect(prov: String, city: String, area: String) {
                        super.onCitySelect(prov, city, area)
                        trade_province = prov
                        trade_city = city
                        trade_area = area
                    }
                })
                mCityPickerView.show()
            }
            R.id.txt_shopadd_cargotype -> {
                // Until the cargo type list has loaded, this tap is ignored.
                if (list_type != null) {
                    val cargotype = AlertDialog.Builder(activity)
                    cargotype.setItems(list_type!!.toTypedArray(), object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface, which: Int) {
                            if (edt_type != null) {
                                edt_type!!.setText(list_type!!.get(which))
                            }
                        }
                    })
                    cargotype.create().show()
                }
            }
            R.id.txt_marketadd_recommend -> {
                // Index 0 means no recommendation. Every other entry holds its price between 价格
                // and 元, which the handler below parses.
                val stick_data = arrayOf("不使用推荐服务", "1天，价格10元", "7天，价格66.5元", "15天，价格135元", "30天，价格255元")
                val stick = AlertDialog.Builder(activity)
                stick.setItems(stick_data, object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, which: Int) {
                        txt_marketadd_recommend!!.setText(stick_data[which])
                        if (which != 0) {
                            // Trace for "7天，价格66.5元": start is the index of 价格, start + 2 skips
                            // its two characters, and end is the index of 元, so the substring is
                            // "66.5" and money becomes 66.5.
                            val start_index = stick_data[which].indexOf("价格")
                            val end_index = stick_data[which].indexOf("元")
                            money = stick_data[which].substring(start_index + 2, end_index).toDouble()
                            money_zong = money
                        }
                        // Choosing entry 0 leaves money at its earlier value, but getSubmit reads
                        // money only when stick_type is not 0.
                        stick_type = which
                    }
                })
                stick.create().show()
            }
            R.id.btn_shopadd_submit -> {
                // isNull returns true, after showing a toast, at the first field that fails. A
                // free listing is posted at once, while a paid one waits for the popup's pay
                // button.
                if (!isNull()) {
                    if (stick_type == 0) {
                        getSubmit()
                    } else {
                        initWindows()
                    }
                }
            }
        }
    }

    /**
     * Posts a single fixed test parameter and reads "typelist" from the JSON map as a list of
     * strings. On failure list_type stays null, so the type dialog never opens.
     */
    private fun getType() {
        load_dialog?.show()
        var url = "http://cargo-api.example/chb/api/apiOtherController/gettradetype.jhtml"
        var map = HashMap<String, String>()
        map.put("test", "test")
        HttpUtils().post(url, map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                list_type = ArrayList()
                list_type = GsonUtil.GsonToMaps(json)["typelist"] as List<String>
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }


    /**
     * Each page is the ImageView itself, so isViewFromObject compares by identity and
     * instantiateItem returns the view it added.
     */
    inner class MainPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return viewList!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * When position equals the list size, it steps back one to stay in range; for example,
         * size 2 and position 2 remove item 1.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (viewList != null && viewList!!.size > 0) {
                var pos = position
                if (position == viewList!!.size) {
                    pos--
                }
                container.removeView(viewList!!.get(pos))
            }
        }

        /**
         * Also attaches a PagerItemClickListener for this position; its onClick body is empty, so
         * taps on a photo do nothing.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(viewList!!.get(position))
            viewList!!.get(position).setOnClickListener(PagerItemClickListener(position))
            return viewList!!.get(position)
        }
    }

    private inner class PagerItemClickListener(private var position: Int) : View.OnClickListener {

        override fun onClick(v: View?) {

        }

    }

    /**
     * Uploads the slot's local file as the multipart field "image"; slot 1 and 2 map to their
     * paths and any other value to slot 3. On code "1" the slot takes the server's "image" value,
     * and on any other outcome it is cleared to "".
     */
    private fun SubmitImage(slot: Int) {
        load_dialog!!.show()
        var url = "http://cargo-api.example/chb/api/apiOtherController/uploadimage.jhtml"
        var map = HashMap<String, Any>()
        if (slot == 1) {
            map.put("image", File(img_path1))
        } else if (slot == 2) {
            map.put("image", File(img_path2))
        } else {
            map.put("image", File(img_path3))
        }
        HttpUtils().post_file(url, map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response, json: String) {
                load_dialog!!.dismiss()
                var map = GsonUtil.GsonToMaps(json)
                // The code is compared as its string form, so any JSON value type is turned into
                // text first.
                if ("${map["code"]}" == "1") {
                    when (slot) {
                        1 -> img_path1 = "${GsonUtil.GsonToMaps(json)["image"]}"
                        2 -> img_path2 = "${GsonUtil.GsonToMaps(json)["image"]}"
                        else -> img_path3 = "${GsonUtil.GsonToMaps(json)["image"]}"
                    }
                } else {
                    Toast.makeText(activity, "图片上传失败", Toast.LENGTH_LONG).show()
                    // Clearing the slot lets the next cropped photo fill it and keeps it out of
                    // the isNull photo check.
                    when (slot) { 1 -> img_path1 = ""; 2 -> img_path2 = ""; else -> img_path3 = "" }
                }
            }

            override fun onFail(request: Request, e: IOException) {
                load_dialog!!.dismiss()
                Toast.makeText(activity, "图片上传失败", Toast.LENGTH_LONG).show()
                when (slot) { 1 -> img_path1 = ""; 2 -> img_path2 = ""; else -> img_path3 = "" }
            }

            override fun onError(response: Response, code: Int) {
                load_dialog!!.dismiss()
                Toast.makeText(activity, "图片上传失败", Toast.LENGTH_LONG).show()
                when (slot) { 1 -> img_path1 = ""; 2 -> img_path2 = ""; else -> img_path3 = "" }
            }

        })
    }


    /**
     * Runs after a successful crop. It decodes cropfile into a new page, fills the first free slot
     * and starts its upload, then shows the matching dots and refreshes the pager.
     */
    private fun setPicToView(picdata: Intent) {
        var bundle = picdata.getExtras()
        // Nothing happens when the crop result carries no extras.
        if (bundle != null) {
            var bm = BitmapFactory.decodeFile(cropfile!!.absolutePath)
            var img = ImageView(activity)
            img.scaleType = ImageView.ScaleType.FIT_XY
            img.setImageBitmap(bm)
            // The first photo replaces the placeholder list and gets a fresh adapter; later photos
            // are appended to the list.
            if (isStart == 0) {
                viewList = ArrayList<ImageView>()
                isStart = 1
                viewList!!.add(img)
                pagerAdapter = MainPagerAdapter()
                viewPager!!.adapter = pagerAdapter
            } else {
                viewList!!.add(img)
            }
            var sdf = SimpleDateFormat("yyyyMMddHHmmss")
            var date = Date()
            img_paths = sdf.format(date) + ".jpg"
            // The first empty slot wins. For example, with slot 1 uploaded and slot 2 "", the
            // photo goes to slot 2 and dots 1 and 2 are shown.
            if (img_path1 == null || img_path1!!.equals("")) {
                img_path1 = "${cropfile!!.absolutePath}"
                SubmitImage(1)
                view1!!.visibility = View.VISIBLE
            } else if (img_path2 == null || img_path2!!.equals("")) {
                img_path2 = "${cropfile!!.absolutePath}"
                SubmitImage(2)
                view1!!.visibility = View.VISIBLE
                view2!!.visibility = View.VISIBLE
            } else if (img_path3 == null || img_path3!!.equals("")) {
                img_path3 = "${cropfile!!.absolutePath}"
                SubmitImage(3)
                view1!!.visibility = View.VISIBLE
                view2!!.visibility = View.VISIBLE
                view3!!.visibility = View.VISIBLE
            }
            // The list counts pages, so after three photos the add image is hidden.
            if (viewList!!.size == 3) {
                img_add!!.visibility = View.GONE
            }
            pagerAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Checks run in a fixed order: photo, name, phone, address, region, type, cargo name. Weight,
     * price and remark are not checked. Returns false only when every check passes.
     */
    private fun isNull(): Boolean {
        if (img_path1 == "" && img_path2 == "" && img_path3 == "") {
            getToast("请先添加一张照片")
        } else if (edt_name!!.getText().toString().trim { it <= ' ' } == "") {
            getToast("请输入联系人名字")
        } else if (edt_phone!!.getText().toString().trim { it <= ' ' } == "") {
            getToast("联系电话输入为空或不到11位")
        } else if (edt_phone!!.getText().toString().trim { it <= ' ' }.length != 11) {
            getToast("联系电话输入为空或不到11位")
        } else if (edt_address!!.getText().toString().trim { it <= ' ' } == "") {
            getToast("请输入联系地址")
        } else if (area!!.getText().toString().trim { it <= ' ' } == "") {
            getToast("请选择所在地区")
        } else if (edt_type!!.getText().toString().trim { it <= ' ' } == "") {
            getToast("请选择货物种类")
        } else if (edt_cargoname!!.getText().toString().trim { it <= ' ' } == "") {
            getToast("请输入货物名称")
        } else {
            return false
        }
        return true
    }

    private fun getToast(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
    }

    /**
     * 获取当前拍照
     */
    private fun getCamera() {
        // Saves the photo to a timestamped file in public DCIM via EXTRA_OUTPUT, with request code
        // 100. On Android N and later the file is passed as a FileProvider content URI with read
        // and write grants, since file URIs cannot be exposed to other apps there.
        var intentToTakePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            var sdf = SimpleDateFormat("yyyyMMddHHmmss")
            var date = Date()
            img_paths = sdf.format(date) + ".jpg"
            var file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            camerafile = File(file, img_paths)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.calridor.shipcargo.fileprovider", camerafile))
                intentToTakePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intentToTakePhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                intentToTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camerafile))
            }
            startActivityForResult(intentToTakePhoto, 100)
        } else {
            // When external storage is not mounted, only a toast is shown and no camera is
            // started.
            Toast.makeText(activity, "存储卡不可用！", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens an openable image picker with request code 200. The picked image is read from the
     * result's data URI in onActivityResult, not from galleryfile.
     */
    private fun getGallery() {
        var sdf = SimpleDateFormat("yyyyMMddHHmmss")
        var date = Date()
        img_paths = sdf.format(date) + ".jpg"
        var file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        galleryfile = File(file, img_paths)
        var intentFromGallery = Intent(Intent.ACTION_GET_CONTENT)
        intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE)
        intentFromGallery.setType("image/*") // 设置文件类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.calridor.shipcargo.fileprovider", galleryfile))
            intentFromGallery.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intentFromGallery.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intentFromGallery, 200)
        } else {
            startActivityForResult(intentFromGallery, 200)
        }
    }

    /**
     * 裁切图片方法实现
     */
    private fun startPhotoZoom(inputUri: Uri) {
        // Starts the system crop action with request code 300 and writes the result to cropfile as
        // a file URI on both branches. Before N, on KitKat and later, the picked URI is first
        // resolved to a file path through GetImagePath.
        var intent = Intent("com.android.camera.action.CROP")
        var outPutUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outPutUri = Uri.fromFile(cropfile)
            intent.setDataAndType(inputUri, "image/*")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri)
            intent.putExtra("noFaceDetection", false)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        } else {
            outPutUri = Uri.fromFile(cropfile)
            var input_url: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                var url = GetImagePath.getPath(activity, inputUri)
                input_url = Uri.fromFile(File(url))//判断安卓版本，转化路径
                intent.setDataAndType(input_url, "image/*")
            } else {
                intent.setDataAndType(inputUri, "image/*")
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri)
        }
        // Requests a 1:1 selection, an output size of 400 by 200, and JPEG format.
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 200)
        // The bitmap is not returned in the intent, so setPicToView reads it from cropfile
        // instead.
        intent.putExtra("return-data", false)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, 300)
    }

    /**
     * Code 100 (camera) and 200 (gallery) each create a new cropfile and start cropping; code 300
     * (crop) passes the result to setPicToView. Any result that is not RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            var sdf = SimpleDateFormat("yyyyMMddHHmmss")
            var date = Date()
            img_paths = sdf.format(date) + ".jpg"
            var file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            cropfile = File(file, img_paths)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later, the camera file reaches the crop app as a FileProvider URI with
                // the same authority used in getCamera.
                startPhotoZoom(FileProvider.getUriForFile(activity, "com.calridor.shipcargo.fileprovider", camerafile))
            } else {
                startPhotoZoom(Uri.fromFile(camerafile))
            }
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            var sdf = SimpleDateFormat("yyyyMMddHHmmss")
            var date = Date()
            img_paths = sdf.format(date) + ".jpg"
            var file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            cropfile = File(file, img_paths)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On N and later, the gallery URI is resolved to a file path and wrapped again as
                // a FileProvider URI.
                startPhotoZoom(FileProvider.getUriForFile(activity, "com.calridor.shipcargo.fileprovider", File(GetImagePath.getPath(activity, data!!.data))))
            } else {
                startPhotoZoom(data!!.data)
            }
        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            setPicToView(data!!)
        }
    }

    /**
     * Code 0 matches requestReadExternalPermission. Only grantResults[0] is checked, which is
     * CAMERA because it comes first in the requested array; on a grant, the picker stored in
     * upType is reopened.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            0 ->
                if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (upType == 0) getCamera() else getGallery()
                } else {
                    Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show()
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    /** True when the permission is granted already; else it is asked for and the chosen picker waits for the grant. */
    @SuppressLint("NewApi")
    private fun requestReadExternalPermission(): Boolean {
        // Only READ_EXTERNAL_STORAGE is checked. If it is missing, camera, read and write access
        // are all requested under code 0 and false is returned. checkSelfPermission on Activity
        // needs API 23, and the annotation silences the lint warning for that.
        if (activity!!.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return false
        }
        return true
    }

    /**
     * Fills slot 1 before posting. If slot 1 is empty, slot 2 moves into it, or slot 3 when slot 2
     * is also empty; for example, "", "", "b" becomes "b", "", "". Other fields are sent as typed.
     */
    private fun getSubmit() {
        load_dialog?.show()
        if (img_path1.length == 0) {
            if (img_path2.length == 0) {
                img_path1 = img_path3
                img_path3 = ""
            } else {
                img_path1 = img_path2
                img_path2 = ""
            }
        }
        var url = "http://cargo-api.example/chb/api/apiOtherController/sorutrade.jhtml"
        var map = HashMap<String, String>()
        map.put("trade_imageone", img_path1)
        map.put("trade_imagetwo", img_path2)
        map.put("trade_imagethree", img_path3)
        // The listing is tied to the user id cached under "id".
        map.put("trade_user", CacheUtils.getString(activity, "id"))
        map.put("trade_name", edt_cargoname!!.getText().toString())
        map.put("trade_type", edt_type!!.getText().toString())
        map.put("trade_province", trade_province)
        map.put("trade_city", trade_city)
        map.put("trade_area", trade_area)
        map.put("trade_address", edt_address!!.getText().toString())
        map.put("trade_contacts", edt_name!!.getText().toString())
        map.put("trade_phone", edt_phone!!.getText().toString())
        map.put("trade_shu", "" + edt_weight!!.getText().toString())
        map.put("trade_price", edt_price!!.getText().toString())
        map.put("trade_content", edt_remake!!.getText().toString())
        // A paid listing switches endpoint and adds total_amount, pay_style only when money is
        // above 0, the coupon id when one is picked, and recommended_type.
        if (stick_type != 0) {
            url = "http://cargo-api.example/chb/api/apiPaymentController/viptrade.jhtml"
            map.put("total_amount", "" + money)
            if (money > 0) {
                map.put("pay_style", "" + pay_type)
            }
            if (coupon != null) {
                map.put("use_couponget", "" + coupon)
            }
            map.put("recommended_type", "" + stick_type)
        }
        HttpUtils().post(url, map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                // For a free listing, code "1" shows a success toast, finishes the host activity
                // and opens GoodsListActivity; any other code shows the server's "msg".
                if (stick_type == 0) {
                    if ("${GsonUtil.GsonToMaps(json)["code"]}" == "1") {
                        getToast("发布成功")
                        activity!!.finish()
                        startActivity(Intent(activity, GoodsListActivity::class.java))
                    } else {
                        getToast("${GsonUtil.GsonToMaps(json)["msg"]}")
                    }
                } else {
                    // For a paid listing with money of 0, the post is treated as done without
                    // checking the response code.
                    if (money == 0.0) {
                        getToast("发布成功")
                        activity!!.finish()
                        startActivity(Intent(activity, GoodsListActivity::class.java))
                    } else {
                        // "0" passes the string "orderInfo" to Alipay; otherwise the "smap" map
                        // goes to WeChat Pay.
                        if ("0" == pay_type!!) {
                            alipay("${GsonUtil.GsonToMaps(json)["orderInfo"]}")
                        } else {
                            wxpay(GsonUtil.GsonToMaps(json)["smap"] as Map<*, *>)
                        }
                    }
                }
            }

            // Failures only dismiss the dialog, with no toast, so the form stays as filled.
            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }


    /**
     * 获取优惠卷列表
     */
    private fun getCoupon() {
        // Requests the first page of unused coupons (use_state 0) for the cached user. On success
        // it rebuilds both lists with the leading "no coupon" entry, so two coupons give lists of
        // size 3.
        load_dialog?.show()
        var url = "http://cargo-api.example/chb/api/apiWalletController/mycouponget.jhtml"
        var map = HashMap<String, String>()
        map.put("user_id", CacheUtils.getString(activity, "id"))
        map.put("pageNumber", "1")
        map.put("use_state", "0")
        HttpUtils().post(url, map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog?.dismiss()
                val bean = GsonUtil.GsonToBean(json, CouponBean::class.java)
                coupon_msg = ArrayList()
                coupon_id = ArrayList()
                coupon_msg?.add("不使用优惠卷")
                coupon_id?.add(0)
                for (i in bean.getData()) {
                    coupon_msg?.add("立减" + i.getChb_coupon().getCoupon_money() + "元,有效期到" + i.getChb_coupon().getEnd_time())
                    coupon_id?.add(i.getId())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog?.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog?.dismiss()
            }
        })
    }

    /**
     * 推荐支付界面弹出框
     */
    private fun initWindows() {
        // Builds a bottom popup showing the price and coupon state. Its two radio buttons are kept
        // mutually exclusive by the click handlers, and the pay button needs a chosen method
        // before it sets pay_type and calls getSubmit.
        pop = PopupWindow(activity)
        val view = activity!!.layoutInflater.inflate(R.layout.dialog_pay, null)
        val img = view.findViewById(R.id.img_payclose) as ImageView
        val ali_pay = view.findViewById(R.id.layout_alipay) as RelativeLayout
        val weixin_pay = view.findViewById(R.id.layout_weixinpay) as RelativeLayout
        val txt_money = view.findViewById(R.id.dialog_pay_money) as TextView
        val layout_coupon = view.findViewById(R.id.layout_dialog_pay_coupon) as RelativeLayout
        val txt_coupon = view.findViewById(R.id.txt_dialog_pay_coupon) as TextView
        val txt_money_submit = view.findViewById(R.id.txt_dialog_pay_money_submit) as TextView
        if (coupon_msg != null) {
            // A size of 1 means only the leading "no coupon" entry exists, so the coupon row is
            // disabled.
            if (coupon_msg!!.size != 1) {
                layout_coupon.isEnabled = true
                txt_coupon.text = "有可用优惠卷"
            } else {
                layout_coupon.isEnabled = false
                txt_coupon.text = "无可用优惠卷"
            }
        } else {
            layout_coupon.isEnabled = false
            txt_coupon.text = "无可用优惠卷"
        }
        val rad_ali = view.findViewById(R.id.rad_alipay) as RadioButton
        val rad_weixin = view.findViewById(R.id.rad_weixinpay) as RadioButton
        val btn = view.findViewById(R.id.btn_pay) as Button
        txt_money.text = "￥" + money + "元"
        money_zong = money
        txt_money_submit.text = "支付金额:" + money + "元"
        rad_ali.clearFocus()
        rad_weixin.clearFocus()
        img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pop?.dismiss()
            }
        })
        // 支付方式二选一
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
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pay_type = if (rad_ali.isChecked) {
                    "0"
                } else if (rad_weixin.isChecked) {
                    "1"
                } else {
                    getToast("请选择支付方式")
                    return
                }
                getSubmit()
            }

        })
        layout_coupon.setOnClickListener {
            val coupons = AlertDialog.Builder(activity)
            coupons.setItems(coupon_msg!!.toTypedArray()) { _, which ->
                txt_coupon.text = coupon_msg!![which]
                // Index 0 maps to null, so no coupon field is sent; any other index sends the
                // matching id from coupon_id.
                coupon = if (which == 0) null else "" + coupon_id!![which]
                // The shown amount stays at money whatever coupon is picked; no discount is
                // computed here.
                txt_money_submit.text = "支付金额:" + money + "元"
            }
            coupons.create().show()
        }
        pop?.width = ViewGroup.LayoutParams.MATCH_PARENT//设置窗口宽度
        pop?.height = ViewGroup.LayoutParams.WRAP_CONTENT//设置窗口高度
        // A background drawable plus focusable and outside-touchable settings let a tap outside
        // close the popup.
        pop?.setBackgroundDrawable(BitmapDrawable())//设置窗口背景
        pop?.isFocusable = true//设置窗口获取输入焦点
        pop?.isOutsideTouchable = true//设置窗口点击范围
        pop?.contentView = view

        // Anchored to the bottom of the activity's content view, at full width.
        pop?.showAtLocation(activity!!.window.decorView.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 支付宝支付
     */
    private fun alipay(orderInfo: String) {
        // Hands the server-made order string to EasyPay's AliPay. Success finishes the host
        // activity; failure and cancel only show a toast, so the popup and form stay.
        val pay = AliPay()
        val alipayinfo = AlipayInfoImpli()
        alipayinfo.setOrderInfo(orderInfo)
        EasyPay.pay(pay, activity, alipayinfo, object : IPayCallback {
            override fun success() {
                getToast("支付成功")
                activity!!.finish()
            }

            override fun failed() {
                getToast("支付失败")
            }

            override fun cancel() {
                getToast("支付取消")
            }
        })
    }

    /**
     * 微信支付
     */
    private fun wxpay(map: Map<*, *>) {
        // Copies the server-signed fields from smap into the WeChat pay info object, with the
        // package value fixed to "Sign=WXPay". Callbacks behave as in alipay: success finishes the
        // host activity, and the other outcomes only show a toast.
        val pay = WXPay.getInstance(activity, "YOUR_WECHAT_APP_ID")
        val wxinfo = WXPayInfoImpli()
        wxinfo.setTimestamp("${map["timestamp"]}")
        wxinfo.setSign("${map["paysign"]}")
        wxinfo.setPrepayId("${map["prepayid"]}")
        wxinfo.setPartnerid("${map["partnerid"]}")
        wxinfo.setAppid("${map["appid"]}")
        wxinfo.setNonceStr("${map["noncestr"]}")
        wxinfo.setPackageValue("Sign=WXPay")
        EasyPay.pay(pay, activity, wxinfo, object : IPayCallback {
            override fun success() {
                getToast("支付成功")
                activity!!.finish()
            }

            override fun failed() {
                getToast("支付失败")
            }

            override fun cancel() {
                getToast("支付取消")
            }
        })
    }

}
