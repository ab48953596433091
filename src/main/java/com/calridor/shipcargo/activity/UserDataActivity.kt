/*
 * Shows the signed-in user's profile from cached values and lets the user edit each field, send
 * changes and sign out. Name, shop and email go to UpdateUserActivity and phone to
 * SetPhoneActivity; when each returns, its label is reloaded from the cache. Sex is picked in a
 * dialog, sent to the server, and cached only when the server accepts it. A new photo goes through
 * a permission check, then camera (100) or gallery (200), then a square crop (300), and is then
 * shown and uploaded. The files behind camerafile and cropfile carry the photo path between these
 * callbacks and are saved across recreation.
 */
package com.calridor.shipcargo.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v4.graphics.drawable.RoundedBitmapDrawable
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import com.calridor.shipcargo.R
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GetImagePath
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class UserDataActivity:BaseActivity(), View.OnClickListener{
    /**
     * Target the camera app writes the full photo into; onActivityResult reads it at request 100,
     * and it is saved in onSaveInstanceState because the activity can be recreated while the
     * camera is open.
     */
    var camerafile:File?=null;
    /**
     * Shared timestamp file name built from the pattern yyyyMMddHHmmss plus ".jpg"; getCamera,
     * getGallery and both picker branches of onActivityResult each overwrite it.
     */
    var img_paths:String?=null
    /**
     * Order matters: the dialog's index is copied into upType, so index 0 must stay the camera and
     * index 1 the gallery.
     */
    var photoSources: Array<String> = arrayOf("拍照", "从相册选择")
    var galleryfile:File?=null//相册选择照片
    /**
     * Crop output; it is set in onActivityResult before startPhotoZoom runs, the crop app writes
     * to it, and request 300 reads it back.
     */
    var cropfile:File?=null//裁剪图片文件
    /**
     * Created in onCreate; every later use dereferences it with !!, so nothing may show it before
     * onCreate runs.
     */
    var load_dialog: ProgressDialog?=null
    // 0: the picker chosen is the camera; 1: the gallery
    var upType = 0

    override fun getContentView(): Int {
        return R.layout.activity_user_data
    }

    //所有的点击事件写在这里
    override fun onClick(v: View?) {
        // The view is asserted non-null; dispatch is by id, and each id here is registered with
        // this listener at the end of onCreate.
        when (v!!.getId()) {
            R.id.layout_user_data_photo -> AlertDialog.Builder(this)
                    .setItems(photoSources, object:DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            // Recorded before the permission check so that
                            // onRequestPermissionsResult can start the same picker once the grant
                            // arrives.
                            upType = which
                            when (which) {
                                // When permission is missing the call returns false and nothing
                                // starts here; the picker is started later from
                                // onRequestPermissionsResult.
                                0 -> if (requestReadExternalPermission()) getCamera()
                                1 -> if (requestReadExternalPermission()) getGallery()
                            }
                        }

                    }).create().show()
            R.id.layout_user_data_name -> {
                // The type extra tells the editor which field it edits, and the current trimmed
                // text is passed as its starting content; request code 1 makes onActivityResult
                // reload user_name from the cache.
                val intent = Intent(baseContext, UpdateUserActivity::class.java).putExtra("type", "1")
                startActivityForResult(intent.putExtra("content", findViewById<TextView>(R.id.txt_user_data_name).text.toString().trim()), 1)
            }
            // Index 0 and 1 map to the two labels sent to updateSex; the cancel button has no
            // listener, so it just closes the dialog.
            R.id.layout_user_data_sex -> AlertDialog.Builder(this)
                    .setTitle("请选择性别")
                    .setItems(arrayOf("男", "女")
                    ) { dialog, which ->
                        if (which == 0) {
                            updateSex("男")
                        } else {
                            updateSex("女")
                        }
                    }
                    .setNegativeButton("取消", null)
                    .create().show()
            R.id.layout_user_data_shop ->{
                // Same editor as for the name with type "2"; request code 2 reloads the shop label
                // on return.
                val intent = Intent(baseContext, UpdateUserActivity::class.java).putExtra("type", "2")
                startActivityForResult(intent.putExtra("content", findViewById<TextView>(R.id.txt_user_data_shop).getText().toString().trim()), 2)
            }
            R.id.layout_user_data_email -> {
                // Type "3" for the email; request code 3 reloads the email label on return.
                val intent = Intent(baseContext, UpdateUserActivity::class.java).putExtra("type", "3")
                startActivityForResult(intent.putExtra("content", findViewById<TextView>(R.id.txt_user_data_email).getText().toString().trim()), 3)
            }
            // No extras are passed; request code 4 reloads the phone label from the cache on
            // return.
            R.id.layout_user_data_phone -> startActivityForResult(Intent(baseContext, SetPhoneActivity::class.java), 4)
            // Started without a result code, so nothing on this screen is refreshed afterward.
            R.id.layout_user_data_uppwd -> startActivity(Intent(baseContext, SetPasswordActivity::class.java))//修改密码
            R.id.btn_user_data_logout -> logout()//退出登录
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a first launch the bundle is null, so the safe call leaves both files null; after
        // recreation they resume a camera or crop flow that was in progress.
        camerafile = savedInstanceState?.getSerializable("camerafile") as File?
        cropfile = savedInstanceState?.getSerializable("cropfile") as File?
        finishLoadView();
        // Must run before any click handler, since updateSex and updatePhoto show this dialog.
        load_dialog=Util().loadDialog(this)
        setTitle("个人资料")

        //显示用户头像，默认头像
        Glide.with(this).load("http://shipcargo.example/chb" + CacheUtils.getString(this, "user_img")).asBitmap()
                .error(R.mipmap.img_userphoto)
                .into(object : BitmapImageViewTarget(findViewById<ImageView>(R.id.img_user_data_photo)) {
                    // Replaces the default bitmap display with a circular drawable, so the avatar
                    // appears round; the same steps are repeated after a crop.
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(baseContext.resources, resource)
                        circularBitmapDrawable.isCircular = true
                        findViewById<ImageView>(R.id.img_user_data_photo).setImageDrawable(circularBitmapDrawable)
                    }
                })

        // These cache keys are the ones updateSex, onActivityResult and logout read or write, so
        // the labels reflect whatever was stored last.
        findViewById<TextView>(R.id.txt_user_data_name).setText(CacheUtils.getString(this, "user_name"))
        findViewById<TextView>(R.id.txt_user_data_sex).setText(CacheUtils.getString(this, "sex"))
        findViewById<TextView>(R.id.txt_user_data_shop).setText(CacheUtils.getString(this, "shop"))
        findViewById<TextView>(R.id.txt_user_data_email).setText(CacheUtils.getString(this, "email"))
        findViewById<TextView>(R.id.txt_user_data_phone).setText(CacheUtils.getString(this, "user_phone"))

        // Each row routes to onClick above; a row not registered here would never reach its
        // branch.
        findViewById<RelativeLayout>(R.id.layout_user_data_photo).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_user_data_name).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_user_data_sex).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_user_data_shop).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_user_data_email).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_user_data_phone).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_user_data_uppwd).setOnClickListener(this)
        findViewById<Button>(R.id.btn_user_data_logout).setOnClickListener(this)
    }

    /**修改性别*/
    private fun updateSex(sex:String) {
        // Dismissed in all three callbacks, so the dialog closes whether the request succeeds,
        // fails on I/O or returns an error code.
        load_dialog!!.show()
        val map = HashMap<String, Any>()
        map.put("id", CacheUtils.getString(this, "id"))
        map.put("sex", sex)
        HttpUtils().post_file(
                "http://shipcargo.example/chb/api/apiUserController/editinfouser.jhtml",
                map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: com.squareup.okhttp.Response?, json: String?) {
                load_dialog!!.dismiss()
                // The code field is compared with the string "1". Only then are the label and
                // cached sex changed, so the cache tracks what the server accepted; any other code
                // shows the server's msg.
                if(GsonUtil.GsonToMaps(json).get("code") == "1") {
                    findViewById<TextView>(R.id.txt_user_data_sex).setText(sex)
                    CacheUtils.setString(baseContext, "sex",sex)
                }else{
                    toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

            override fun onError(response: com.squareup.okhttp.Response?, code: Int) {
                load_dialog!!.dismiss()
            }
        })
    }

    /**更新头像*/
    private fun updatePhoto(url:String) {
        load_dialog!!.show()
        val map = HashMap<String, Any>()
        map.put("id", CacheUtils.getString(baseContext, "id"))
        // The cropped image is put into the map as a File under fileUrl and sent to the same
        // endpoint that updateSex uses.
        map.put("fileUrl", File(url))
        HttpUtils().post_file(
                "http://shipcargo.example/chb/api/apiUserController/editinfouser.jhtml",
                map, object : HttpUtils.BaseCallBack {
            // The message is shown and the returned url is cached as user_img without checking the
            // code field; onCreate loads the avatar from that key the next time the screen opens.
            override fun onSuccess(response: Response?, json: String?) {
                load_dialog!!.dismiss()
                toast(GsonUtil.GsonToMaps(json).get("msg").toString())
                CacheUtils.setString(baseContext, "user_img",
                        GsonUtil.GsonToMaps(json).get("url").toString())
            }

            override fun onFail(request: Request?, e: IOException?) {
                load_dialog!!.dismiss()
            }

            override fun onError(response: Response?, code: Int) {
                load_dialog!!.dismiss()
            }
        })
    }
    //清空缓存
    private fun logout() {
        // Each cached profile key is overwritten with an empty string; the login screen is then
        // started and this activity finished, so Back does not return to this profile.
        CacheUtils.setString(baseContext, "id", "")
        CacheUtils.setString(baseContext, "pwd", "")
        CacheUtils.setString(baseContext, "user_name", "")
        CacheUtils.setString(baseContext, "user_phone", "")
        CacheUtils.setString(baseContext, "user_img", "")
        CacheUtils.setString(baseContext, "sex", "")
        CacheUtils.setString(baseContext, "email", "")
        CacheUtils.setString(baseContext, "shop", "")
        CacheUtils.setString(baseContext, "integral", "")
        CacheUtils.setString(baseContext, "sign_in", "")
        startActivity(Intent(baseContext, LoginActivity::class.java))
        finish()
    }

    private fun getCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The photo file is placed in the public DCIM folder, so the camera is started only while
        // external storage is mounted; otherwise a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")//获取当前时间，作为文件名
            img_paths = sdf.format(Date())+".jpg"
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            camerafile = File(path, img_paths)
            // From Android N on, a content Uri from FileProvider with read/write grants is passed,
            // and getUriForFile throws if the file lies outside that provider's configured paths;
            // older versions take a plain file Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(this, "com.calridor.shipcargo.fileprovider", camerafile))
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camerafile))
            }
            // Request 100 is handled in onActivityResult, which crops camerafile.
            startActivityForResult(intent, 100)
        } else {
            Toast.makeText(this, "存储卡不可用！", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens any app that can return an openable image; request 200 is handled in onActivityResult
     * using the Uri in the returned intent.
     */
    private fun getGallery() {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")//获取当前时间，作为文件名
        img_paths = sdf.format(Date())+".jpg"
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        galleryfile = File(path, img_paths)
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        // Both branches start request 200; the N+ branch only adds an output extra and grant
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(baseContext, "com.calridor.shipcargo.fileprovider", galleryfile))
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivityForResult(intent, 200)
        } else {
            startActivityForResult(intent, 200)
        }
    }

    /**
     * Requires cropfile to be set first; both callers in onActivityResult create it just before
     * calling, and in both branches the crop output is given as a file Uri of it.
     */
    private fun startPhotoZoom(inputUri:Uri) {
        val intent = Intent("com.android.camera.action.CROP")
        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val outPutUri = Uri.fromFile(cropfile)
            intent.setDataAndType(inputUri, "image/*")
            intent.putExtra("output", outPutUri)
            intent.putExtra("noFaceDetection", false)//no face detection
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        } else {
            val outPutUri = Uri.fromFile(cropfile)
            // From KitKat up to N, a content Uri is turned into a file path when GetImagePath
            // finds one, for example a gallery item stored locally; when it returns null the
            // original Uri is cropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val url = GetImagePath.getPath(this, inputUri)
                intent.setDataAndType(if (url != null) Uri.fromFile(File(url)) else inputUri, "image/*")
            } else {
                intent.setDataAndType(inputUri, "image/*")
            }
            intent.putExtra("output", outPutUri)
        }

        // Asks for a 1:1 crop scaled to 200 by 200 pixels, written as JPEG to the output file
        // rather than returned as a bitmap, so request 300 reads cropfile.
        intent.putExtra("crop", "true")
        // 设置裁剪框的宽高比例
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        // 设置裁剪区域的宽高
        intent.putExtra("outputX", 200)
        intent.putExtra("outputY", 200)
        intent.putExtra("return-data", false)//TRUE:返回BITMAP FALSE:返回URL
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        startActivityForResult(intent, 300)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //照相
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")//获取当前时间，作为文件名
            img_paths = sdf.format(Date())+".jpg"
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            cropfile = File(path, img_paths)//裁剪后的文件地址
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果在Android7.0以上,使用FileProvider获取Uri
                startPhotoZoom(FileProvider.getUriForFile(baseContext, "com.calridor.shipcargo.fileprovider", camerafile))
            } else {
                startPhotoZoom(Uri.fromFile(camerafile))
            }


            //从相册选择
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")//获取当前时间，作为文件名
            img_paths = sdf.format(Date())+".jpg"
            val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            cropfile = File(path, img_paths)//裁剪后的文件地址
            // The returned intent is asserted non-null. On N+ a picked item with a local path is
            // wrapped through FileProvider; with no path, or below N, the returned Uri is cropped
            // as is.
            val picked = GetImagePath.getPath(baseContext, data!!.data)//无本地路径的内容直接裁剪
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && picked != null) {
                startPhotoZoom(FileProvider.getUriForFile(baseContext, "com.calridor.shipcargo.fileprovider", File(picked)))
            } else {
                startPhotoZoom(data!!.data)
            }

        } else if (requestCode == 300 && resultCode == Activity.RESULT_OK) {
            //将裁剪后的图片显示到View中
            Glide.with(baseContext).load(cropfile!!.absolutePath).asBitmap().into(object : BitmapImageViewTarget(findViewById<ImageView>(R.id.img_user_data_photo)) {
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable: RoundedBitmapDrawable
                    circularBitmapDrawable = RoundedBitmapDrawableFactory.create(baseContext.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    findViewById<ImageView>(R.id.img_user_data_photo).setImageDrawable(circularBitmapDrawable)
                }

            })
            //修改用户头像
            updatePhoto(cropfile!!.absolutePath)
        } else if (requestCode == 1) {//更新昵称
            findViewById<TextView>(R.id.txt_user_data_name).setText(CacheUtils.getString(baseContext, "user_name"))
        } else if (requestCode == 2) {//更新店铺
            findViewById<TextView>(R.id.txt_user_data_shop).setText(CacheUtils.getString(baseContext, "shop"))
        } else if (requestCode == 3) {//更新邮箱
            findViewById<TextView>(R.id.txt_user_data_email).setText(CacheUtils.getString(baseContext, "email"))
        } else if (requestCode == 4) {
            findViewById<TextView>(R.id.txt_user_data_phone).setText(CacheUtils.getString(baseContext, "user_phone"))
        }
    }

    /**
     * Android6.0 之后需要动态申请权限
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Code 0 matches the call in requestReadExternalPermission. Only grantResults[0] is
        // checked, which is the CAMERA entry of that request; if granted, upType picks the picker
        // to resume.
        when (requestCode) {
            0 -> {
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(baseContext, "授权失败", Toast.LENGTH_LONG).show()
                } else if (upType == 0) getCamera() else getGallery()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /** True when the permission is granted already; else it is asked for and the chosen picker waits for the grant. */
    @SuppressLint("NewApi")
    private fun requestReadExternalPermission(): Boolean {
        // Only READ_EXTERNAL_STORAGE is checked, but camera, read and write are requested together
        // under code 0; the NewApi suppression covers these API 23 calls.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return false
        }
        return true
    }

    /**
     * Keeps the two file paths across recreation, since onActivityResult needs camerafile at
     * request 100 and cropfile at request 300; onCreate restores them.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("camerafile", camerafile)
        outState.putSerializable("cropfile", cropfile)
    }
}
