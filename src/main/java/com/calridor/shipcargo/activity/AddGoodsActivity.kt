/*
 * Lets a user create, edit or delete a goods item for a store, with a type, name, specification,
 * one or more images, a price and a remark. When the launching intent carries a "data" extra,
 * onCreate fills the form from it and shows the delete button; without it the screen works in add
 * mode. On submit, images already on the server are reused as relative paths and local ones are
 * uploaded one request each through submitPhoto; every finished path lands in list_url and bumps
 * photoCount. Once photoCount equals the selection size, getSubmit joins the paths and posts the
 * add or edit request. The image picker reports back through onActivityResult with request code
 * 188, which replaces selectImage.
 */
package com.calridor.shipcargo.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.calridor.shipcargo.R
import com.calridor.shipcargo.adapter.GridImageAdapter
import com.calridor.shipcargo.bean.ShopBean
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.Util
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.view.FullyGridLayoutManager
import java.io.File
import java.io.IOException

class AddGoodsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Index into types, sent as goods_type; the picker dialog sets it, and edit mode copies it
     * from the item.
     */
    var typeIndex = 0
    private var adapterImage: GridImageAdapter? = null
    private var data: ShopBean.DataBean.ContentBean.StoreGoodsBean? = null
    /**
     * Number of selected images whose server path is ready; reset at the start of each submit and
     * compared with selectImage.size to decide when to post the form.
     */
    var photoCount = 0
    val types = arrayOf("1类", "2类", "3类")
    /**
     * Shared by the adapter, the picker (as preselection) and the submit loop; onActivityResult
     * swaps in a new list, so the adapter is given it again there.
     */
    private var selectImage: MutableList<LocalMedia> = ArrayList()
    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            // Opens a gallery that also offers the camera, allowing 1 to 3 images, each cropped
            // square and compressed; the current selection is passed in and the result comes back
            // under code 188.
            PictureSelector.create(this@AddGoodsActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(3)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(true)
                    .compress(true)
                    .glideOverride(160, 160)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(true)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .openClickSound(false)
                    .selectionMedia(selectImage)
                    .minimumCompressSize(100)
                    .forResult(188)

        }
    }
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.txt_add_goods_type -> {
                AlertDialog.Builder(this@AddGoodsActivity)
                        .setItems(types, DialogInterface.OnClickListener { di, i ->
                            typeIndex = i
                            findViewById<TextView>(R.id.txt_add_goods_type).setText(types[i])
                        }).create().show()
            }
            R.id.btn_add_goods_submit -> {
                if (findViewById<EditText>(R.id.txt_add_goods_name).getText().toString().length == 0) {
                    toast("请填写货名")
                    return
                }
                if (findViewById<EditText>(R.id.txt_add_goods_norms).getText().toString().length == 0) {
                    toast("请填写规格")
                    return
                }
                // An empty selection would leave photoCount unable to reach a non-zero size, so
                // the form would never be posted.
                if (selectImage!!.isEmpty()) {
                    toast("请上传图片")
                    return
                }
                // Both counters are reset so paths from an earlier, half-failed attempt are not
                // sent again.
                photoCount = 0
                list_url.clear()
                 for (media in selectImage) {
                    // Paths containing "http" are images already on the server, rebuilt by
                    // onCreate in edit mode. Example: 3 images, 1 remote and 2 local; the remote
                    // one makes photoCount 1, two uploads start, and whichever upload success
                    // brings the count to 3 calls getSubmit.
                    if (media.path.indexOf("http") != -1) {
                        photoCount++
                        list_url!!.add(media.path.removePrefix("http://cargo.example/app"))
                        if (photoCount == selectImage.size) {
                            getSubmit()
                        }
                    } else {
                        // The compressed file is uploaded, since the picker was set to compress.
                        submitPhoto(File(media.compressPath))
                    }
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_add_goods
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishLoadView()
        findViewById<TextView>(R.id.txt_add_goods_type).setOnClickListener(this)

        // 图片选择
        val  rcy_add_goods = findViewById<RecyclerView>(R.id.rcy_add_goods)
        // Four image cells per row.
        rcy_add_goods.setLayoutManager(FullyGridLayoutManager(this@AddGoodsActivity, 4, GridLayoutManager.VERTICAL, false))
        adapterImage = GridImageAdapter(this@AddGoodsActivity, onAddPicClickListener)
        adapterImage?.setList(selectImage)
        adapterImage?.setMaxCount(5)
        rcy_add_goods.setAdapter(adapterImage)
        adapterImage?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // A non-empty list is required before selectImage is indexed by position.
                if (selectImage!!.size > 0) {
                    val media = selectImage[position]
                    // The int returned here picks the preview: 1 opens the image gallery preview,
                    // 2 the video player, 3 the audio player; other values do nothing.
                    val pictureType = PictureMimeType.isPictureType(media.pictureType)
                    // 按媒体类型预览
                    when (pictureType) {
                        1 ->
                            PictureSelector.create(this@AddGoodsActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectImage)
                        2 ->
                            PictureSelector.create(this@AddGoodsActivity).externalPictureVideo(media.path)
                        3 ->
                            PictureSelector.create(this@AddGoodsActivity).externalPictureAudio(media.path)
                        else -> {}
                    }
                }
            }
        })

        findViewById<Button>(R.id.btn_add_goods_submit).setOnClickListener(this)

        // The presence of the serialized "data" extra decides between add mode and edit mode.
        if (intent.getSerializableExtra("data") == null) {
            setTitle("发布商品")
            findViewById<Button>(R.id.btn_add_goods_delete).setVisibility(View.GONE)
        } else {
            setTitle("编辑商品")
            findViewById<Button>(R.id.btn_add_goods_submit).setText("修改")
            data = intent
                    .getSerializableExtra("data") as ShopBean.DataBean.ContentBean.StoreGoodsBean?
            findViewById<TextView>(R.id.txt_add_goods_type).setText(types!![data!!.getGoods_type()])
            typeIndex = data!!.getGoods_type()
            findViewById<EditText>(R.id.txt_add_goods_name).setText(data!!.getGoods_name())
            findViewById<EditText>(R.id.txt_add_goods_norms).setText(data!!.getGoods_standard())


            // goods_picture holds comma-separated relative paths; "a.jpg,b.jpg" becomes two
            // LocalMedia entries whose paths get the base prefix, which marks them as remote on
            // submit.
            val arrPhoto: Array<String> = data!!.getGoods_picture().split(",").toTypedArray()
            for (k in arrPhoto.indices) {
                val item: String = arrPhoto[k]
                val media = LocalMedia()
                media.path = "http://cargo.example/app" + item
                selectImage!!.add(media)
            }
            adapterImage?.setList(selectImage)
            adapterImage?.notifyDataSetChanged()

            findViewById<EditText>(R.id.txt_add_goods_price).setText(data!!.getGoods_price())
            findViewById<EditText>(R.id.txt_add_goods_remark).setText(data!!.getGoods_describe())
            // The delete button is wired only in edit mode, so getDelete always has a non-null
            // data.
            findViewById<Button>(R.id.btn_add_goods_delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AlertDialog.Builder(this@AddGoodsActivity)
                            .setTitle("温馨提示")
                            .setMessage("确定删除此商品？")
                            .setPositiveButton("确定") { dialog, which -> getDelete() }
                            .setNegativeButton("取消", null).create().show()
                }
            })
        }


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {

                // The picker returns the whole new selection, replacing the old list rather than
                // adding to it.
                188 -> {
                    // 图片选择结果回调
                    selectImage = PictureSelector.obtainMultipleResult(data)
                    adapterImage?.setList(selectImage)
                    adapterImage?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 完成提交
     */
    fun getSubmit() {
        // Each path gets a trailing comma and the last one is cut off below; ["a.jpg","b.jpg"]
        // gives "a.jpg,b.jpg," and then "a.jpg,b.jpg".
        var imagePath = ""
         for (url in list_url) {
            imagePath = imagePath + url + ","
        }
        val map: HashMap<String, String> = HashMap()
        var url = "http://cargo.example/app/api/apiStoreController/addGoods.jhtml"
        // Edit mode sends goods_id to the edit endpoint; add mode sends the cached user id to the
        // add endpoint.
        if (intent.getSerializableExtra("data") != null) {
            map["goods_id"] = data!!.getId().toString()
            url = "http://cargo.example/app/api/apiStoreController/editGoods.jhtml"
        } else {
            map["userId"] = CacheUtils.getString(this@AddGoodsActivity, "id")
        }
        // A missing shopId extra is sent as "0".
        map["store_id"] = intent.getIntExtra("shopId", 0).toString()
        map["goods_type"] = typeIndex.toString()
        map["goods_name"] = findViewById<EditText>(R.id.txt_add_goods_name).getText().toString()
        map["goods_standard"] = findViewById<EditText>(R.id.txt_add_goods_norms).getText().toString()
        // list_url is never empty at this point, because getSubmit runs only when photoCount
        // equals a non-zero selection size.
        imagePath = imagePath.substring(0, imagePath.length - 1)
        map["goods_picture"] = imagePath
        val price: String
        val  txt_add_goods_price = findViewById<EditText>(R.id.txt_add_goods_price)
        // An empty price field is replaced by a fixed text instead of being sent blank.
        price = if (txt_add_goods_price.getText().toString().length == 0) {
            "面谈"
        } else {
            txt_add_goods_price.getText().toString()
        }
        map["goods_price"] = price
        map["goods_describe"] = findViewById<EditText>(R.id.txt_add_goods_remark).getText().toString()
        HttpUtils().post(url, map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, body: String?) {
                // Dismisses the loading dialog shown by submitPhoto.
                loading.dismiss()
                // A "code" of "1" counts as success and closes the screen; any other value shows
                // the server's "msg".
                if (GsonUtil.GsonToMaps(body)["code"].toString() == "1") {
                    toast("处理成功")
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(body)["msg"].toString())
                }
            }

            // Network failures and error responses both show the same no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                Util().showNoNetWorkDialog(this@AddGoodsActivity)
            }

            override fun onError(response: Response?, code: Int) {
                Util().showNoNetWorkDialog(this@AddGoodsActivity)
            }
        })
    }

    /**
     * 删除商品
     */
    fun getDelete() {
        // Deletion posts the store id, the goods id and a goods_state of "0".
        val map: HashMap<String, String> = HashMap()
        map["store_id"] = intent.getIntExtra("shopId", 0).toString()
        map["goods_id"] = data!!.getId().toString()
        map["goods_state"] = "0"
        HttpUtils().post("http://cargo.example/app/api/apiStoreController/delGoods.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, body: String?) {
                if (GsonUtil.GsonToMaps(body)["code"].toString() == "1") {
                    toast("删除成功")
                    finish()
                } else {
                    toast("删除失败！" + GsonUtil.GsonToMaps(body)["msg"].toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {

            }

            override fun onError(response: Response?, code: Int) {}
        })
    }

    /**
     * Uploads one image as a multipart field named "image" and shows the loading dialog while it
     * runs.
     */
    private fun submitPhoto(sub_file: File) {
        loading.show()
        val params: HashMap<String, Any> = java.util.HashMap()
        params["image"] = sub_file
        HttpUtils().post_file("http://cargo.example/app/api/apiOtherController/uploadimage.jhtml", params, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, body: String?) {
                loading.dismiss()
                if (GsonUtil.GsonToMaps(body)["code"].toString() == "1") {
                    val json = GsonUtil.GsonToMaps(body)
                    // The server's returned image path is appended in arrival order, which may
                    // differ from the order shown in the grid.
                    list_url!!.add(json!!["image"].toString())
                    photoCount++
                    if (photoCount == selectImage!!.size) {
                        getSubmit()
                    }
                } else {
                    // On a server-side rejection photoCount is not increased, so this attempt
                    // never posts the form; pressing submit again restarts from zero.
                    toast(GsonUtil.GsonToMaps(body)["msg"].toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                toast("网络超时，请检查你的网络")
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                toast("服务器发生异常")
            }
        })
    }

    /**
     * Relative image paths collected for the current submit and joined by getSubmit.
     */
    val list_url: ArrayList<String> = java.util.ArrayList<String>()


}
