/*
 * Builds a post from typed text and up to three photos, each taken with the camera or picked from
 * the gallery, then sends it to the server. A picked photo goes into the first slot that shows the
 * add button and is uploaded at once through submitPhoto. Each uploaded image URL is stored for
 * the final post. The imgType flags, list_file, list_url and sub_file are shared by the click
 * handlers, the picker results, the upload callbacks and delPhoto. The order is: permission check,
 * then picker, then onActivityResult, then upload, and delPhoto if the upload fails. onClickRight
 * joins the stored URLs and posts them with the text and the cached user id.
 */
package com.calridor.shipcargo.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import com.bumptech.glide.Glide
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GetImagePath
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import kotlinx.android.synthetic.main.activity_dinas_add.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Implements View.OnClickListener so that one onClick handles all three image slots. The layout
 * id, the loading dialog, toast and the right-hand title button come from BaseActivity.
 */
class DinasAddActivity : BaseActivity(), View.OnClickListener {

    /**
     * The dialog's item index is stored in upType, so the order here fixes the codes: index 0
     * opens the camera and index 1 the gallery.
     */
    var array = arrayOf("拍照", "从相册选择")
    /**
     * File name for the next pick: a yyyyMMddHHmmss timestamp plus ".jpg", which is 14 digits
     * followed by the extension.
     */
    var img_paths: String? = null
    /**
     * Set in getCamera before capture starts. The camera writes to this path instead of returning
     * the image, so onActivityResult reads the photo back from here.
     */
    var camerafile: File? = null
    var galleryfile: File? = null
    /**
     * The file that submitPhoto uploads; each picker result sets it just before the upload call.
     */
    var sub_file: File? = null
    // 1: slot shows the add button; 0: slot holds an image or is hidden
    var imgType1 = 1
    /**
     * Slots 2 and 3 start at 0, so at first only slot 1 accepts a pick.
     */
    var imgType2 = 0
    var imgType3 = 0
    // 0: the picker chosen in selectUpType is the camera; 1: the gallery
    var upType = 0
    /**
     * list_file holds picked files in slot order. list_url gains an entry only when an upload
     * succeeds, so it is one shorter than list_file while an upload is pending; a failed upload
     * takes its photo out again.
     */
    var list_url: MutableList<String>? = ArrayList()
    var list_file: MutableList<File>? = ArrayList()

    /**
     * A slot whose flag is 1 opens the picker choice. Any other slot holds a photo, so clicking it
     * asks to delete list index slot number minus one.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.dinas_add_img_content1 -> {
                if (imgType1 == 1) {
                    selectUpType()
                } else {
                    showDelDialog(0)
                }
            }
            R.id.dinas_add_img_content2 -> {
                if (imgType2 == 1) {
                    selectUpType()
                } else {
                    showDelDialog(1)
                }
            }
            R.id.dinas_add_img_content3 -> {
                if (imgType3 == 1) {
                    selectUpType()
                } else {
                    showDelDialog(2)
                }
            }
        }
    }

    /**
     * item is the zero-based index into list_file. Only the positive button deletes; the negative
     * button has no listener and just closes the dialog.
     */
    private fun showDelDialog(item: Int) {
        AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定删除这个图片？")
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        delPhoto(item)
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show()
    }

    /**
     * Deleting shifts later photos left so filled slots stay contiguous from slot 1, and the add
     * button moves to the first free slot. With three photos, deleting index 0 shows file 1 in
     * slot 1, file 2 in slot 2 and the add button in slot 3. The branch is chosen by the size of
     * list_file.
     */
    private fun delPhoto(item: Int) {
        when (item) {
            0 -> {
                if (list_file!!.size == 3) {
                    imgType3 = 1
                    Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content3)
                    Glide.with(baseContext).load(list_file!![2]).centerCrop().into(dinas_add_img_content2)
                    Glide.with(baseContext).load(list_file!![1]).centerCrop().into(dinas_add_img_content1)
                } else if (list_file!!.size == 2) {
                    imgType2 = 1
                    imgType3 = 0
                    Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content2)
                    Glide.with(baseContext).load(list_file!![1]).centerCrop().into(dinas_add_img_content1)
                    dinas_add_img_content3.visibility = View.INVISIBLE
                } else {
                    imgType1 = 1
                    imgType2 = 0
                    Glide.with(baseContext).load(R.mipmap.img_dinas_add_photo).into(dinas_add_img_content1)
                    dinas_add_img_content2.visibility = View.INVISIBLE
                }
                // The bounds check keeps removeAt from throwing when list_url is shorter than
                // list_file, as happens while an upload is pending.
                if (item < list_url!!.size) list_url!!.removeAt(item)
                list_file!!.removeAt(item)
            }
            // With two photos, deleting index 1 leaves file 0 in slot 1, puts the add button in
            // slot 2 and hides slot 3. With three, file 2 moves into slot 2 and slot 3 gets the
            // add button.
            1 -> {
                if (list_file!!.size == 3) {
                    imgType3 = 1
                    Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content3)
                    Glide.with(baseContext).load(list_file!![2]).centerCrop().into(dinas_add_img_content2)
                } else if (list_file!!.size == 2) {
                    imgType2 = 1
                    imgType3 = 0
                    Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content2)
                    dinas_add_img_content3.visibility = View.INVISIBLE
                }
                if (item < list_url!!.size) list_url!!.removeAt(item)
                list_file!!.removeAt(item)
            }
            else -> {
                Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content3)
                imgType3 = 1
                if (item < list_url!!.size) list_url!!.removeAt(item)
                list_file!!.removeAt(item)
            }
        }
        if (list_url!!.size == 3) {
        }
    }

    /**
     * The choice goes into upType before the permission check, so onRequestPermissionsResult can
     * start the same picker after the user grants access.
     */
    private fun selectUpType() {

        AlertDialog.Builder(this)
                .setItems(array, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        upType = which
                        when (which) {
                            0 -> {
                                // Without the permission the picker waits for the user's grant in
                                // onRequestPermissionsResult.
                                if (requestReadExternalPermission()) getCamera()
                            }
                            1 -> {
                                if (requestReadExternalPermission()) getGallery()
                            }
                        }
                    }
                })
                .create()
                .show()
    }

    override fun getContentView(): Int {
        return R.layout.activity_dinas_add
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发布")
        val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val lp = dinas_add_img_content1.layoutParams
        // The width minus 38dp of spacing is split three ways. For example, if dip2px returns 114
        // on a 1080-pixel display, each slot gets (1080 - 114) / 3 = 322 pixels. The same params
        // object is given to all three slots, so they share one height.
        lp.height = (display.width - Util().dip2px(baseContext, 38f)) / 3
        dinas_add_img_content1.layoutParams = lp
        dinas_add_img_content2.layoutParams = lp
        dinas_add_img_content3.layoutParams = lp

        finishLoadView()

        // The right-hand button is the submit action; it lands in onClickRight.
        setRightBtnVisible(true)
        setRightImage(R.mipmap.img_dinas_add_add)
        dinas_add_img_content1.setOnClickListener(this)
        dinas_add_img_content2.setOnClickListener(this)
        dinas_add_img_content3.setOnClickListener(this)
    }

    /**
     * Joins list_url with commas: ["a","b"] gives "a,b", and no uploads give an empty pictures
     * value. Server code "1" shows a success toast and closes the screen. Any other code shows the
     * server's msg field.
     */
    override fun onClickRight() {
        var str = ""
        list_url!!.forEach {
            str += "$it,"
        }
        // drop the trailing comma
        if (str.isNotEmpty()) {
            str = str.substring(0, str.length - 1)
        }
        loading.show()
        val hash = HashMap<String, String>()
        hash.put("content", dinas_add_edt_content.text.toString())
        // The user id is read from CacheUtils under the key "id".
        hash.put("userId", CacheUtils.getString(baseContext, "id"))
        hash.put("pictures", str)
        HttpUtils().post("http://cargo.example/chb/api/apiCommunityController/addMood.jhtml", hash, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                val code = GsonUtil.GsonToMaps(json)["code"]
                if (code.toString() == "1") {
                    toast("发布成功")
                    finish()
                } else {
                    toast("${GsonUtil.GsonToMaps(json)["msg"]}")
                }
                loading.dismiss()
            }

            // A network failure and an HTTP error are handled the same way: close the loading
            // dialog and show the no-network dialog.
            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@DinasAddActivity)
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@DinasAddActivity)
            }
        })
    }


    /**
     * Uploads sub_file, the most recently picked file. On success the server's image URL is
     * appended to list_url, so list_url follows completion order rather than pick order. On a
     * failure the photo is deleted from its slot again, as it can't be posted.
     */
    private fun submitPhoto() {
        // The loading dialog stays up during each upload and is closed in all three callbacks.
        loading.show()
        val hash = HashMap<String, Any>()
        // The map takes Any because its value is a File, which post_file sends as the image part.
        hash.put("image", sub_file!!)
        HttpUtils().post_file("http://cargo.example/chb/api/apiOtherController/uploadimage.jhtml", hash, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                val code = GsonUtil.GsonToMaps(json)["code"]
                if (code.toString() == "1") {
                    if (list_url!!.size == 0) {
                        list_url!!.add("${GsonUtil.GsonToMaps(json)!!["image"]}")
                    } else {
                        list_url!!.add("${GsonUtil.GsonToMaps(json)!!["image"]}")
                    }

                } else {
                    toast("${GsonUtil.GsonToMaps(json)["msg"]}")
                    // list_file.size - 1 is the index that onActivityResult added just before this
                    // upload, so the slot that was just filled is emptied again.
                    delPhoto(list_file!!.size - 1)
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                toast("网络超时，请检查你的网络")
                delPhoto(list_file!!.size - 1)
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                toast("服务器发生异常")
                delPhoto(list_file!!.size - 1)
            }
        })
    }

    /**
     * Writes the capture to the public DCIM folder. From Android 7.0 on, the target is passed as a
     * FileProvider content URI with read and write grants; on older versions a plain file URI is
     * used. Request code 100 is matched in onActivityResult. If external storage is not mounted,
     * only a toast is shown and nothing is launched.
     */
    private fun getCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            img_paths = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            camerafile = File(path, img_paths)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果7.0及以上
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.calridor.shipcargo.fileprovider", camerafile))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(camerafile))
            }
            startActivityForResult(intent, 100)
        } else {
            Toast.makeText(this, "存储卡不可用！", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens a content picker for images with request code 200. The chosen image is located from
     * the result's data URI in onActivityResult, not from galleryfile.
     */
    private fun getGallery() {
        img_paths = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".jpg"
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        galleryfile = File(path, img_paths)
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(baseContext, "com.calridor.shipcargo.fileprovider", galleryfile))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, 200)
        } else {
            startActivityForResult(intent, 200)
        }
    }

    /**
     * Both branches add the file to list_file and put it in the slot whose flag is 1. delPhoto and
     * these branches set at most one flag to 1 at a time. The slot after the filled one becomes
     * the next add button and is made visible. Example: with two photos only imgType3 is 1, so the
     * third photo fills slot 3 and leaves no add button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            sub_file = camerafile
            // Cancelling the camera gives a result other than RESULT_OK, so nothing is added and
            // no upload starts.
            list_file!!.add(camerafile!!)
            if (imgType3 == 1) {
                Glide.with(baseContext).load(camerafile).centerCrop().into(dinas_add_img_content3)
                imgType3 = 0
            } else if (imgType2 == 1) {
                Glide.with(baseContext).load(camerafile).centerCrop().into(dinas_add_img_content2)
                imgType2 = 0
                imgType3 = 1
                Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content3)
                dinas_add_img_content3.visibility = View.VISIBLE
            } else if (imgType1 == 1) {
                Glide.with(baseContext).load(camerafile).centerCrop().into(dinas_add_img_content1)
                imgType1 = 0
                imgType2 = 1
                Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content2)
                dinas_add_img_content2.visibility = View.VISIBLE
            }
            submitPhoto()

        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {

            // The picked image is used through the path GetImagePath.getPath returns for the data
            // URI. The same path becomes sub_file and the list entry.
            val path = GetImagePath.getPath(baseContext, data!!.data)
            sub_file = File(path)
            list_file!!.add(File(path))
            if (imgType3 == 1) {
                Glide.with(baseContext).load(File(path)).centerCrop().into(dinas_add_img_content3)
                imgType3 = 0
            } else if (imgType2 == 1) {
                Glide.with(baseContext).load(File(path)).centerCrop().into(dinas_add_img_content2)
                imgType2 = 0
                imgType3 = 1
                Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content3)
                dinas_add_img_content3.visibility = View.VISIBLE
            } else if (imgType1 == 1) {
                Glide.with(baseContext).load(File(path)).centerCrop().into(dinas_add_img_content1)
                imgType1 = 0
                imgType2 = 1
                Glide.with(baseContext).load(R.mipmap.img_add_jia).into(dinas_add_img_content2)
                dinas_add_img_content2.visibility = View.VISIBLE
            }
            // The upload starts only after the slot and list_file are updated, so a failure
            // callback can remove this photo by its last index.
            submitPhoto()

        }
    }

    /**
     * Only request code 0, the one used by requestReadExternalPermission, is handled here; any
     * other code goes straight to super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            0 -> {
                // The double negation means the granted case starts the picker chosen in
                // selectUpType. A denial, or an empty result as when the request is interrupted,
                // shows the failure toast.
                if (!(!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED))) {
                    // The dialog's earlier call returned false without launching anything, so the
                    // granted case launches the picker now.
                    if (upType == 0) getCamera() else getGallery()
                } else {
                    Toast.makeText(baseContext, "授权失败", Toast.LENGTH_LONG).show()
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    /**
     * Permissions are requested each time they are missing, after a denial too. Request code 0 is
     * the one matched in onRequestPermissionsResult. True when the permission is granted already.
     */
    @SuppressLint("NewApi")
    private fun requestReadExternalPermission(): Boolean {
        // Only READ_EXTERNAL_STORAGE decides whether to ask, even though three permissions are
        // requested.
        if (!(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // CAMERA is first in this array, so it is the grantResults[0] entry that
            // onRequestPermissionsResult tests.
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return false
        }
        return true
    }
}
