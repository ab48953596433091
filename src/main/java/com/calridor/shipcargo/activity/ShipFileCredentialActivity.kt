/*
 * Certifies a ship in two network steps that share the field image. Tapping the picture opens the
 * system content picker for any image under request code 200. The picked file is previewed and
 * uploaded at once, and a reply with code "1" stores the server's path for it in image. The submit
 * button refuses while image is null; otherwise it posts the cached user id, the ship id from the
 * intent and that path. Only a successful submit closes the screen; any other reply leaves it open
 * for another try.
 */
package com.calridor.shipcargo.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bumptech.glide.Glide
import com.calridor.shipcargo.R
import com.calridor.shipcargo.bean.Constants
import com.calridor.shipcargo.util.CacheUtils
import com.calridor.shipcargo.util.GetImagePath
import com.calridor.shipcargo.util.GsonUtil
import com.calridor.shipcargo.util.HttpUtils
import com.calridor.shipcargo.util.Util
import com.squareup.okhttp.Request
import com.squareup.okhttp.Response
import kotlinx.android.synthetic.main.activity_ship_file_credential.*
import java.io.File
import java.io.IOException

/**
 * 船舶认证：the ship's certificate image is uploaded, then handed to the backend with the ship's id;
 * the ship then waits for review. Returns resultCode 1 with type=finish.
 */
class ShipFileCredentialActivity : BaseActivity() {
    /**
     * Server path of the uploaded certificate. It stays null until an upload reply has code "1",
     * and a later failed upload keeps the earlier path.
     */
    var image: String? = null

    override fun getContentView(): Int {
        return R.layout.activity_ship_file_credential
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing is fetched before the form can be used, so the loading view is hidden at once.
        finishLoadView()
        title = "船舶认证"
        img_ship_file_credential.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // onActivityResult checks for this same request code 200 to know the reply comes from
            // this picker.
            startActivityForResult(intent, 200)
        }
        btn_ship_file_credential_submit.setOnClickListener {
            if (image == null) {
                toast("请上传船舶证书")
            } else {
                submit()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            // GetImagePath turns the returned content Uri into a file path, so the same File can
            // be previewed by Glide and sent by post_file.
            val file = File(GetImagePath.getPath(baseContext, data!!.data))
            Glide.with(baseContext).load(file).centerCrop().into(img_ship_file_credential)
            // The upload starts as soon as a picture is picked, so submit only ever sends a path
            // the server has already returned.
            upload(file)
        }
    }

    private fun upload(file: File) {
        // Each of the three callbacks dismisses the dialog: success, failure and error.
        loading.show()
        val map = HashMap<String, Any>()
        map["image"] = file
        HttpUtils().post_file("http://cargo.example/chb/api/apiOtherController/uploadimage.jhtml", map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                // Any code other than "1" shows the server's msg and leaves image as it was.
                if (GsonUtil.GsonToMaps(json)["code"].toString() == "1") {
                    image = GsonUtil.GsonToMaps(json)["image"].toString()
                } else {
                    toast(GsonUtil.GsonToMaps(json)["msg"].toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@ShipFileCredentialActivity)
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@ShipFileCredentialActivity)
            }
        })
    }

    private fun submit() {
        loading.show()
        val map = HashMap<String, String>()
        map["user_id"] = CacheUtils.getString(baseContext, "id")
        // Callers may pass the ship id under either key. "ship_id" is tried first, and "shipId" is
        // used only when that is null.
        map["id"] = intent.getStringExtra("ship_id") ?: intent.getStringExtra("shipId")
        map["image"] = image!!
        HttpUtils().post(Constants.proveUrl, map, object : HttpUtils.BaseCallBack {
            override fun onSuccess(response: Response?, json: String?) {
                loading.dismiss()
                if (GsonUtil.GsonToMaps(json)["code"].toString() == "1") {
                    toast("提交成功，请等待审核")
                    setResult(1, Intent().putExtra("type", "finish"))
                    // Any other reply code shows the message and keeps the screen open, so the
                    // user can submit again.
                    finish()
                } else {
                    toast(GsonUtil.GsonToMaps(json)["msg"].toString())
                }
            }

            override fun onFail(request: Request?, e: IOException?) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@ShipFileCredentialActivity)
            }

            override fun onError(response: Response?, code: Int) {
                loading.dismiss()
                Util().showNoNetWorkDialog(this@ShipFileCredentialActivity)
            }
        })
    }
}
