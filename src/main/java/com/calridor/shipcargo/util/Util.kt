/*
 * Holds Android helpers for status bar styling, dialogs, toasts, dp conversion, a resend
 * countdown, list height sizing, date window checks, an MD5 string, sharing and a photo viewer.
 * Only initJsonDatas keeps state: it reads the city.json asset into three parallel lists, so index
 * i of mListProvince matches index i of mListCity and mListArea, and index j inside a province's
 * city list matches index j of its area list. These lists are only appended to, so a second call
 * on the same instance adds duplicate entries. showShare reports each share outcome through toast
 * on the same instance.
 */
package com.calridor.shipcargo.util

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.util.Base64
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.SuperKotlin.pictureviewer.ImagePagerActivity
import com.SuperKotlin.pictureviewer.PictureConfig
import com.calridor.shipcargo.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException
import org.json.JSONObject

class Util {
    /**
     * On API 21 and up, this clears the translucent flag, lets the layout extend under the status
     * bar and has the window draw the bar background, which is needed for the transparent color to
     * take effect. Older versions leave the window unchanged.
     */
    fun porcessAndroidLollopop(window: Window) {
        // Android 5.0改变了状态栏API，设置状态栏颜色一定要加上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) // 清除透明状态栏标记
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            // 让系统不绘制状态栏区域，然后可以使用这个属性设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT// 设置颜色
        }
    }

    /**
     * Returns the dialog without showing it, so the caller must call show and dismiss. Because it
     * is not cancelable, the back key cannot close it.
     */
    fun loadDialog(context: Context, msg: String = "加载中"): ProgressDialog {
        var load_dialog = ProgressDialog(context)
        load_dialog.setMessage(msg)
        load_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        load_dialog.setCancelable(false)
        return load_dialog
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // The 0.5 makes the truncation round to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5 where plain truncation would give 4.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Returns the timer unstarted, so the caller must call start. Each tick shows whole seconds by
     * integer division, so 59400 ms shows "59s". The view stays unclickable until onFinish
     * restores it.
     */
    fun sendAuthCode(txt: TextView): CountDownTimer {
        // 60秒倒计时，每秒刷新一次
        return object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                txt.isClickable = false
                txt.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                txt.isClickable = true
                txt.text = "重新获取"
            }
        }
    }

    fun setListViewHeightBasedOnChildren(listView: ListView) {
        // 获取ListView对应的Adapter
        var listAdapter = listView.adapter
        // With no adapter, the list's height is left unchanged.
        if (listAdapter != null) {
            var totalHeight = 0
            var i = 0
            var len = listAdapter.getCount()
            // Each item is built with no recycled view and measured with UNSPECIFIED specs. The
            // sum is therefore each item's natural height, whatever the list's width.
            while (i < len) {
                // listAdapter.getCount()返回数据项的数目
                var listItem = listAdapter.getView(i, null, listView)
                // 计算子项View 的宽高
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                // 统计所有子项的总高度
                totalHeight += listItem.measuredHeight
                i++
            }
            // Assigning the params back through the setter is what makes the list lay out again at
            // the summed height.
            var params = listView.layoutParams
            // There is one divider between each pair of items: 4 items give the sum of their
            // heights plus 3 divider heights, and no items give 0.
            params.height = totalHeight + listView.dividerHeight * Math.max(listAdapter.getCount() - 1, 0)
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.layoutParams = params
        }
    }

    /**
     * Formatting and reparsing now gives today's midnight. The method returns true when date falls
     * anywhere from today through today plus 20 days, both ends included. A date 20 days ahead
     * gives true, while 21 days ahead or yesterday gives false. An unparsable string makes parse
     * throw ParseException, which is not caught here.
     */
    fun getTimeTo20Day(date: String): Boolean {
        var sdf = SimpleDateFormat("yyyy-MM-dd")
        if ((sdf.parse(sdf.format(Date()))).time + 20 * 24 * 60 * 60 * 1000L >= (sdf.parse(date)).time &&
                (sdf.parse(sdf.format(Date()))).time <= (sdf.parse(date)).time) {
            return true
        } else {
            return false
        }
    }

    /**
     * Returns true when end_date is on or after start_date and at most 5 days later. The same day
     * or 5 days apart gives true; 6 days apart, or an end before the start, gives false.
     * Unparsable input throws ParseException.
     */
    fun getTimeTo5Day(start_date: String, end_date: String): Boolean {
        var sdf = SimpleDateFormat("yyyy-MM-dd")
        if ((sdf.parse(start_date)).time + 5 * 24 * 60 * 60 * 1000L >= (sdf.parse(end_date)).time &&
                (sdf.parse(end_date)).time >= (sdf.parse(start_date)).time) {
            return true
        } else {
            return false
        }
    }

    /**
     * Holds the parsed asset only while initJsonDatas runs, and is reset to null at its end.
     */
    var mJsonObj: JSONObject? = null
    val mListProvince = ArrayList<String>()
    val mListCity = ArrayList<ArrayList<String>>()
    val mListArea = ArrayList<ArrayList<ArrayList<String>>>()
    fun initJsonDatas(context: Context) {
        var assets = context.assets
        try {
            // Any failure opening, reading or parsing the asset is printed and swallowed, leaving
            // mJsonObj null. The !! below then throws a NullPointerException, which the
            // JSONException handler does not catch.
            var input = assets.open("city.json")
            var length = input.available()
            var buf = ByteArray(length)
            input.read(buf);
            mJsonObj = JSONObject(String(buf, Charsets.UTF_8))
            input.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // 获取json中数组为"citylist"的数据
            var jsonArray = mJsonObj!!.getJSONArray("citylist")

            // A province reaches the three lists only after all its cities and areas parse. A
            // JSONException partway through keeps the earlier provinces and drops the failing one
            // and every one after it.
            for (i in 0..(jsonArray.length() - 1)) {
                var jsonP = jsonArray.getJSONObject(i)// 每个省的json对象

                var province = jsonP.getString("name")// 省名字

                var cities = ArrayList<String>()
                var cityAreas = ArrayList<ArrayList<String>>()

                var jsonCs = jsonP.getJSONArray("city")
                for (j in 0..(jsonCs.length() - 1)) {
                    var jsonC = jsonCs.getJSONObject(j)
                    var city = jsonC.getString("name")
                    cities.add(city)

                    var areas = ArrayList<String>()
                    var jsonAs = jsonC.getJSONArray("area")
                    for (k in 0..(jsonAs.length() - 1)) {
                        areas.add(jsonAs.getString(k))
                    }
                    cityAreas.add(areas)
                }
                mListProvince.add(province)
                mListCity.add(cities)
                mListArea.add(cityAreas)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        mJsonObj = null
    }

    /**
     * Builds the lowercase 32-character hex MD5 of the UTF-8 bytes, then Base64-encodes that hex
     * text. The result is 44 Base64 characters plus the newline that Base64.DEFAULT appends, not
     * the plain hex digest. Null is returned only when an exception is caught.
     */
    fun MD5(s: String): String? {
        var hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        try {
            var btInput = s.toByteArray(Charsets.UTF_8)
            // 获得MD5摘要算法的 MessageDigest 对象
            var mdInst = MessageDigest.getInstance("MD5")
            // 使用指定的字节更新摘要
            mdInst.update(btInput)
            // 获得密文
            var md = mdInst.digest()
            // 把密文转换成十六进制的字符串形式
            var j = md.size
            var str = CharArray(j * 2)
            var k = 0
            for (i in 0..(j - 1)) {
                var byte0 = md[i]  // 取第 i 个字节
                // Masking with 0xf drops the sign-extended bits. For example, byte -85 (0xAB)
                // gives high nibble 10, written as 'a', and low nibble 11, written as 'b'.
                str[k++] = hexDigits[byte0.toInt() ushr 4 and 0xf]  // 取字节中高 4 位的数字转换， >>> 为逻辑右移，将符号位一起右移
                str[k++] = hexDigits[byte0.toInt() and 0xf]  // 取字节中低 4 位的数字转换
            }
            var byte = String(str).toByteArray(Charsets.UTF_8)
            var byte_encode = Base64.encode(byte, Base64.DEFAULT)
            return String(byte_encode, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The only button finishes the activity, and the dialog cannot be cancelled, so the user's
     * sole way out closes the activity.
     */
    fun showNoNetWorkDialog(activity: AppCompatActivity) {
        AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("网络连接失败，请检查你的网络")
                .setPositiveButton("确定") { _, _ -> activity.finish() }
                .setCancelable(false)
                .create()
                .show()
    }

    /**
     * img selects the thumbnail: an Int goes to UMImage as a resource id and a String goes to its
     * String constructor. Any other type leaves the page without a thumbnail. msg is parsed as
     * HTML and flattened to plain text for the description.
     */
    fun showShare(activity: Activity, url: String, msg: String, title: String = "船货宝", img: Any = R.mipmap.shipcargo_icon) {
        var web = UMWeb(url)
        web.setTitle(title)//标题
        when (img) {
            is Int -> {
                web.setThumb(UMImage(activity, img))
            }
            is String -> {
                web.setThumb(UMImage(activity, img))
            }
        }
        web.setDescription(Html.fromHtml(msg).toString())//描述
        // Only QQ, WEIXIN and WEIXIN_CIRCLE are offered. onStart does nothing, and each other
        // outcome shows a long toast.
        ShareAction(activity).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onStart(platform: SHARE_MEDIA?) {
                    }

                    override fun onResult(platform: SHARE_MEDIA) {
                        toast(activity, "分享成功")
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
                        toast(activity, "分享失败")
                    }

                    override fun onCancel(platform: SHARE_MEDIA) {
                        toast(activity, "分享取消")
                    }
                }).open()
    }

    fun toast(context: Context, str: String) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show()
    }

    /**
     * index sets the page shown first. The viewer shows a position counter and allows downloads to
     * the path pictureviewer.
     */
    fun showPhoto(activity: Activity, list: ArrayList<String>, index: Int) {
        var config = PictureConfig.Builder()
                .setListData(list)
                .setPosition(index)
                .setDownloadPath("pictureviewer")
                .setIsShowNumber(true)
                .needDownload(true)
                .build()
        ImagePagerActivity.startActivity(activity, config)
    }
}
