/*
 * Shows the status screen for one shipping order. initView reads the order and its existing
 * evaluations from the launching intent and fills a RecyclerView with label/value rows for the
 * cargo and the ship. getUpdateOrder then paints a four-step progress bar and the action buttons
 * for the current order state. The intent extra "type" sets the viewer's side throughout: "1" is
 * the ship side, which advances the order to loaded and unloaded and rates the cargo owner; the
 * other value is the cargo side, which confirms unloading and rates the ship owner. Taps post to
 * the server through getUpdateType or getAddPingjia, and on a success code the screen redraws from
 * local state rather than refetching the order.
 */
package com.calridor.shipcargo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.calridor.shipcargo.R;
import com.calridor.shipcargo.adapter.TxtAdapter;
import com.calridor.shipcargo.bean.MyOrderTypeBean;
import com.calridor.shipcargo.util.GsonUtil;
import com.calridor.shipcargo.util.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderTypeActivity extends BaseActivity {
    /**
     * Connector bars between progress steps; getUpdateOrder colours one red ("#da5848") once the
     * step before it is passed and leaves it grey ("#a4a4a4") otherwise.
     */
    private View view3, view4, view5;
    /**
     * Step icons for the loaded, unloaded and completed steps, swapped from the grey circle to the
     * red icon as the state reaches "2", "3" and "4".
     */
    private ImageView img4, img5, img6;
    /**
     * txt_submit is the main action button; txt_sel either shows status text or opens the
     * counterpart's evaluation.
     */
    private TextView txt1, txt_submit, txt_sel;
    private RecyclerView rcy;
    private MyOrderTypeBean.OrderBean order;//订单数据
    private MyOrderTypeBean.OrderBean.OrderShipmentBean shipMent;//船期的详情信息
    private MyOrderTypeBean.OrderBean.OrderCargoBean cargoMent;//货盘详情信息
    /**
     * Current state "1" to "4"; getUpdateType advances it locally after a successful post so
     * getUpdateOrder can redraw without reloading the order.
     */
    private String type_order;//订单的状态
    /**
     * Each entry is a "label,value" string handed to TxtAdapter as is.
     */
    private List<String> list;//展示集合
    /**
     * Kept so the anonymous listeners and HTTP callbacks have a Context for Toasts and Intents.
     */
    private Activity activity;
    /**
     * Evaluations passed in under the "pj" extra; only the txt_sel click handler searches them.
     */
    private List<MyOrderTypeBean.EvaluatesBean> list_pj;//所有的评价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单状态");
        finishLoadView();
        initView();
    }

    /**
     * Layout id handed to the base class in place of a direct setContentView call.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_myordertype;
    }

    private void initView() {
        activity = this;
        view3 = findViewById(R.id.view_myorderdetails_three);
        view4 = findViewById(R.id.view_myorderdetails_fore);
        view5 = findViewById(R.id.view_myorderdetails_five);
        img4 = findViewById(R.id.img_myorderdetails_fore);
        img5 = findViewById(R.id.img_myorderdetails_five);
        img6 = findViewById(R.id.img_myorderdetails_six);
        txt1 = findViewById(R.id.txt_myorderdetails_one);
        // The "type" extra must be present, because equals is called on it here and in every
        // handler; it is read again each time rather than cached.
        if (getIntent().getStringExtra("type").equals("1")) {
            txt1.setText("船期订单");
        } else {
            txt1.setText("货盘订单");
        }
        rcy = findViewById(R.id.rcy_myordertype);
        txt_submit = findViewById(R.id.txt_myorderdetails_run);
        txt_sel = findViewById(R.id.txt_myorderdetails_sel);
        // The "data" extra must carry an OrderBean whose shipment, cargo and ship parts are all
        // set, since each is dereferenced below while building rows.
        order = (MyOrderTypeBean.OrderBean) getIntent().getSerializableExtra("data");
        list_pj = (List<MyOrderTypeBean.EvaluatesBean>) getIntent().getSerializableExtra("pj");
        shipMent = order.getOrder_shipment();
        cargoMent = order.getOrder_cargo();
        list = new ArrayList<>();
        //添加数据
        list.add("运单号," + order.getOder_no());
        list.add("货物名称," + cargoMent.getCargo_name());
        list.add("货物质量," + (cargoMent.getCargo_quality() == null ? "无" : cargoMent.getCargo_quality()));
        // A blank or null conversion falls back to tonnes, so weight 500 with no conversion gives
        // "货物重量,500吨".
        if (cargoMent.getConversion() != null && !cargoMent.getConversion().trim().equals("")) {
            list.add("货物重量," + cargoMent.getCargo_weight() + cargoMent.getConversion());

        } else {
            list.add("货物重量," + cargoMent.getCargo_weight() + "吨");
        }
        list.add("包装形式," + (cargoMent.getCargo_package() == null ? "无" : cargoMent.getCargo_package()));
        list.add("起始码头," + cargoMent.getStart_port());
        list.add("目的码头," + (cargoMent.getEnd_port() == null ? "不限" : cargoMent.getEnd_port()));
        list.add("货主联系人," + cargoMent.getCargo_contacts());
        list.add("货主联系电话," + cargoMent.getCargo_phone());
        // A one-character zf is shown as a tolerance and anything longer as the end of a range.
        // For example, zf "3" yields the loading date followed by "±3".
        if (cargoMent.getZf().length() == 1) {
            list.add("装货日期," + cargoMent.getLoading_date() + "±" + cargoMent.getZf());
        } else {
            list.add("装货日期," + cargoMent.getLoading_date() + "--" + cargoMent.getZf());
        }
        list.add("承运价格," + (cargoMent.getRefer_price() == null ? "面议" : cargoMent.getRefer_price()));
        list.add("备注," + (cargoMent.getNote() == null ? "无" : cargoMent.getNote()));
        // This row carries a third comma-separated field "x", which TxtAdapter receives inside the
        // same string.
        list.add("船舶名称," + shipMent.getThe_ship().getShip_name() + ",x");
        list.add("船舶类型," + shipMent.getThe_ship().getShip_type());
        list.add("可载吨位," + shipMent.getShip_shu());
        list.add("起始码头," + shipMent.getStart_port());
        list.add("目的码头," + (shipMent.getEnd_port() == null ? "不限" : shipMent.getEnd_port()));
        list.add("船舶联系人," + shipMent.getShip_contacts());
        list.add("船舶联系电话," + shipMent.getShip_phone());
        // Same tolerance-or-range rule as the loading date above.
        if (shipMent.getZf().length() == 1) {
            list.add("空船日期," + shipMent.getEmpty_date() + "±" + shipMent.getZf());
        } else {
            list.add("空船日期," + shipMent.getEmpty_date() + "--" + shipMent.getZf());
        }
        list.add("承运价格," + (shipMent.getRefer_price() == null ? "面议" : shipMent.getRefer_price()));
        list.add("备注," + (shipMent.getNote() == null ? "无" : shipMent.getNote()));
        rcy.setLayoutManager(new LinearLayoutManager(this));
        rcy.setAdapter(new TxtAdapter(this, list));
        type_order = order.getOrder_state();
        // Looks for the evaluation whose evaluate id equals the counterpart's user id: the cargo
        // owner for type "1", the ship owner otherwise. The loop does not stop at a match, so the
        // last match in the list is the one used.
        txt_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                boolean found = false;
                MyOrderTypeBean.EvaluatesBean pingjia = null;
                for (int i = 0; i < list_pj.size(); i++) {
                    if (getIntent().getStringExtra("type").equals("1")) {
                        //货主
                        if (list_pj.get(i).getEvaluate().getId() == cargoMent.getChb_user().getId()) {
                            pingjia = list_pj.get(i);
                            found = true;
                        }
                    } else {
                        //船主
                        if (list_pj.get(i).getEvaluate().getId() == shipMent.getChb_user().getId()) {
                            pingjia = list_pj.get(i);
                            found = true;
                        }
                    }
                }
                // A match opens MyEvaluateActivity with that evaluation under "data"; no match
                // only shows a Toast.
                if (found) {
                    Intent intent = new Intent(activity, MyEvaluateActivity.class);
                    if (getIntent().getStringExtra("type").equals("1")) {
                        intent.putExtra("data", pingjia);
                    } else {
                        intent.putExtra("data", pingjia);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, "用户暂未对本次评价做出交易", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The first paint of the progress bar and buttons, using the state the order arrived with.
        getUpdateOrder(type_order);
    }

    /**
     * Redraws progress and buttons for a given state and rebinds the listeners each time, so it
     * can be called again after every successful update.
     */
    void getUpdateOrder(String ordertype) {
        // In state "1" every step is grey. The ship side gets a "已经装货" button that posts state
        // "2". The cargo side hides the button and shows a waiting label with its click handler
        // cleared.
        if (ordertype.equals("1")) {//已确认订单
            img4.setImageResource(R.mipmap.img_graleyuan);
            img5.setImageResource(R.mipmap.img_graleyuan);
            img6.setImageResource(R.mipmap.img_graleyuan);
            view3.setBackgroundColor(Color.parseColor("#a4a4a4"));
            view4.setBackgroundColor(Color.parseColor("#a4a4a4"));
            view5.setBackgroundColor(Color.parseColor("#a4a4a4"));
            if (getIntent().getStringExtra("type").equals("1")) {
                txt_submit.setText("已经装货");
                txt_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //访问接口
                        getUpdateType("2");
                    }
                });
            } else {
                txt_submit.setVisibility(View.GONE);
                txt_sel.setText("等待装货");
                txt_sel.setOnClickListener(null);
                txt_sel.setVisibility(View.VISIBLE);
            }
        } else if (ordertype.equals("2")) {//已经装货
            img4.setImageResource(R.mipmap.img_renyuan);
            img5.setImageResource(R.mipmap.img_graleyuan);
            img6.setImageResource(R.mipmap.img_graleyuan);
            view3.setBackgroundColor(Color.parseColor("#da5848"));
            view4.setBackgroundColor(Color.parseColor("#a4a4a4"));
            view5.setBackgroundColor(Color.parseColor("#a4a4a4"));
            if (getIntent().getStringExtra("type").equals("1")) {
                txt_submit.setText("已经卸货");
                txt_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //访问接口
                        getUpdateType("3");
                    }
                });
            } else {
                txt_submit.setVisibility(View.GONE);
                txt_sel.setText("已经装货");
                txt_sel.setOnClickListener(null);
                txt_sel.setVisibility(View.VISIBLE);
            }
        } else if (ordertype.equals("3")) {//已经卸货
            img5.setImageResource(R.mipmap.img_renyuan);
            img6.setImageResource(R.mipmap.img_graleyuan);
            view4.setBackgroundColor(Color.parseColor("#da5848"));
            view5.setBackgroundColor(Color.parseColor("#a4a4a4"));
            if (getIntent().getStringExtra("type").equals("2")) {
                txt_submit.setText("确认卸货");
                txt_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //访问接口
                        getUpdateType("4");
                    }
                });
            } else {
                txt_submit.setOnClickListener(null);
                txt_sel.setText("等待货主确认...");
                txt_sel.setVisibility(View.VISIBLE);
                txt_submit.setVisibility(View.GONE);
            }
        } else if (ordertype.equals("4")) {//交易完成
            img6.setImageResource(R.mipmap.img_renyuan);
            view4.setBackgroundColor(Color.parseColor("#da5848"));
            // With "0", both sides see a rate button labelled with the counterpart they would
            // rate.
            if (order.getOrder_iscomment().equals("0")) {//都未评价
                txt_submit.setText("评价" + (getIntent().getStringExtra("type").equals("1") ? "货主" : "船主"));
                txt_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        initPopuWindow1();
                    }
                });
                txt_sel.setVisibility(View.VISIBLE);
            } else if (order.getOrder_iscomment().equals("3")) {//都评价
                txt_submit.setVisibility(View.GONE);
                txt_submit.setOnClickListener(null);
                txt_sel.setBackgroundColor(Color.parseColor("#da5848"));
                txt_sel.setVisibility(View.VISIBLE);
            } else {
                // On the cargo side, value "2" hides the rate button. The text and listener are
                // still set afterwards, but the button stays hidden; other values leave it visible
                // for rating the ship owner.
                if (getIntent().getStringExtra("type").equals("2")) {
                    if (order.getOrder_iscomment().equals("2")) {//其中评价了一方
                        txt_submit.setVisibility(View.GONE);
                        txt_submit.setOnClickListener(null);
                        txt_sel.setBackgroundColor(Color.parseColor("#da5848"));
                    }
                    txt_submit.setText("评价船主");
                    txt_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            initPopuWindow1();
                        }
                    });
                    txt_sel.setVisibility(View.VISIBLE);
                } else if (getIntent().getStringExtra("type").equals("1")) {
                    // The ship side mirrors this with value "1", which hides the button and clears
                    // txt_sel's click handler.
                    if (order.getOrder_iscomment().equals("1")) {//其中评价了一方
                        txt_submit.setVisibility(View.GONE);
                        txt_sel.setOnClickListener(null);
                        txt_sel.setBackgroundColor(Color.parseColor("#da5848"));
                    }
                    txt_submit.setText("评价货主");
                    txt_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            initPopuWindow1();
                        }
                    });
                    txt_sel.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Held as a field so the getAddPingjia success callback can close the dialog.
     */
    AlertDialog alertDialog;
    WindowManager wm;
    /**
     * Toggle flags (0 or 1) for the four evaluation tags; they are fields so the anonymous click
     * listeners can flip them and the submit handler can read them.
     */
    int sel1 = 0, sel2 = 0, sel3 = 0, sel4 = 0;

    /**
     * Builds and shows the rating dialog: the counterpart's name and avatar, four toggle tags, a
     * comment box and a RatingBar, with submit wired to getAddPingjia.
     */
    private void initPopuWindow1() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_evaluate, null);
        final ImageView imageView = view.findViewById(R.id.rab_dialog_touxiang);
        TextView txt_name = view.findViewById(R.id.txt_dialog_name);
        final TextView txt_one = view.findViewById(R.id.txt_dialog_evaluate_one);
        final TextView txt_two = view.findViewById(R.id.txt_dialog_evaluate_two);
        final TextView txt_three = view.findViewById(R.id.txt_dialog_evaluate_three);
        final TextView txt_four = view.findViewById(R.id.txt_dialog_evaluate_fore);
        final EditText edt_pj = view.findViewById(R.id.edt_dialog_evaluate_pj);
        //5星系统
        final RatingBar ratingBar = view.findViewById(R.id.rab_dialog_evaluate);
        TextView txt_submit = view.findViewById(R.id.txt_dialog_evaluate_submit);
        // Type "1" rates the cargo owner, so their contact name and avatar are shown; otherwise
        // the ship owner's are.
        if (getIntent().getStringExtra("type").equals("1")) {//评价货主
            txt_name.setText(cargoMent.getCargo_contacts());
            // The avatar path from user_img is appended to the server base. A failed load shows
            // the default photo, and a loaded bitmap is cropped to a circle before display.
            Glide.with(getBaseContext()).load("http://api.example/chb" + cargoMent.getChb_user().getUser_img()).asBitmap().error(R.mipmap.img_userphoto).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getBaseContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {//评价船主
            txt_name.setText(shipMent.getShip_contacts());
            Glide.with(getBaseContext()).load("http://api.example/chb" + shipMent.getChb_user().getUser_img()).asBitmap().error(R.mipmap.img_userphoto).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getBaseContext().getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
        //设置评价选择器
        txt_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sel1 == 0) {
                    sel1 = 1;
                    txt_one.setTextColor(Color.parseColor("#da5848"));
                    txt_one.setBackgroundResource(R.drawable.bg_circle_20_border_red);
                } else {
                    sel1 = 0;
                    txt_one.setTextColor(Color.parseColor("#a4a4a4"));
                    txt_one.setBackgroundResource(R.drawable.bg_circle_20_border_grale);
                }
            }
        });
        txt_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sel2 == 0) {
                    sel2 = 1;
                    txt_two.setTextColor(Color.parseColor("#da5848"));
                    txt_two.setBackgroundResource(R.drawable.bg_circle_20_border_red);
                } else {
                    sel2 = 0;
                    txt_two.setTextColor(Color.parseColor("#a4a4a4"));
                    txt_two.setBackgroundResource(R.drawable.bg_circle_20_border_grale);
                }
            }
        });
        txt_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sel3 == 0) {
                    sel3 = 1;
                    txt_three.setTextColor(Color.parseColor("#da5848"));
                    txt_three.setBackgroundResource(R.drawable.bg_circle_20_border_red);
                } else {
                    sel3 = 0;
                    txt_three.setTextColor(Color.parseColor("#a4a4a4"));
                    txt_three.setBackgroundResource(R.drawable.bg_circle_20_border_grale);
                }
            }
        });
        txt_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (sel4 == 0) {
                    sel4 = 1;
                    txt_four.setTextColor(Color.parseColor("#da5848"));
                    txt_four.setBackgroundResource(R.drawable.bg_circle_20_border_red);
                } else {
                    sel4 = 0;
                    txt_four.setTextColor(Color.parseColor("#a4a4a4"));
                    txt_four.setBackgroundResource(R.drawable.bg_circle_20_border_grale);
                }
            }
        });
        txt_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Selected tags become digits in fixed order 1 to 4, regardless of click order.
                // For example, tags one and three give "13", and none gives an empty string.
                StringBuffer sb = new StringBuffer();
                if (sel1 != 0) {
                    sb.append("1");
                }
                if (sel2 != 0) {
                    sb.append("2");
                }
                if (sel3 != 0) {
                    sb.append("3");
                }
                if (sel4 != 0) {
                    sb.append("4");
                }
                //访问服务器进行评价
                getAddPingjia(ratingBar.getRating() * 2, edt_pj.getText().toString(), sb.toString());
            }
        });
        // A new dialog is built on each call, and the field is replaced with it.
        alertDialog = new AlertDialog.Builder(this, R.style.Dialog).create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        //允许对话框中的输入框弹出软键盘
        alertDialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The custom view is set after show() so the AlertDialog's own layout, installed when it
        // is shown, does not replace it.
        Window window = alertDialog.getWindow();
        window.setContentView(view);
        wm = getWindowManager();
        Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参值
        window.setBackgroundDrawableResource(android.R.color.transparent);//去除边框
        // Size is relative to the screen. For example, a 1920×1080 display gives a dialog 1344
        // high and 864 wide.
        lp.height = (int) (display.getHeight() * 0.7); // 高度设置为屏幕的0.7
        lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Posts one evaluation and shows the loading indicator until a callback arrives.
     */
    void getAddPingjia(float star, String content, String additional) {
        loading.show();
        HashMap<String, String> map = new HashMap<String, String>();
        // For type "1", bevsluste gets the cargo owner's id and evsluste the ship owner's id. The
        // other side swaps the two ids and sends type "2".
        if (getIntent().getStringExtra("type").equals("1")) {
            //船期评价货盘
            map.put("bevsluste", "" + cargoMent.getChb_user().getId());
            map.put("evsluste", "" + shipMent.getChb_user().getId());
            map.put("type", "1");
        } else {
            //货盘评价船期
            map.put("evsluste", "" + cargoMent.getChb_user().getId());
            map.put("bevsluste", "" + shipMent.getChb_user().getId());
            map.put("type", "2");
        }
        // The cast drops any fraction, so 7.0 is sent as "7".
        map.put("star", "" + (int) star);
        map.put("content", content);
        map.put("additional", additional);
        // The route always comes from the shipment's ports, not the cargo's, joined with "---".
        map.put("route", shipMent.getStart_port() + "---" + shipMent.getEnd_port());
        map.put("cargo", cargoMent.getCargo_name());
        map.put("ship", shipMent.getThe_ship().getShip_name());
        map.put("orderid", "" + order.getId());
        new HttpUtils().post("http://api.example/chb/api/apiOtherController/addChbEvaluate.jhtml", map, new HttpUtils.BaseCallBack() {
            @Override
            public void onSuccess(Response response, String json) {
                loading.dismiss();
                Map<String, Object> map = GsonUtil.GsonToMaps(json);
                // Code "1" closes the dialog, hides the rate button, turns txt_sel red and shows
                // the server's message. Any other code only shows the message and leaves the
                // dialog open for another try.
                if (map.get("code").toString().equals("1")) {
                    //修改评价状态
                    alertDialog.dismiss();
                    txt_submit.setVisibility(View.GONE);
                    txt_sel.setBackgroundColor(Color.parseColor("#da5848"));
                    Toast.makeText(activity, map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures and error responses only dismiss the loading indicator; no message
            // is shown and the dialog stays open.
            @Override
            public void onFail(Request request, IOException e) {
                loading.dismiss();
            }

            @Override
            public void onError(Response response, int code) {
                loading.dismiss();
            }
        });
    }

    /**
     * Posts the order id with the target state; the caller passes the state that follows the
     * current one.
     */
    void getUpdateType(String state) {
        loading.show();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_id", "" + order.getId());
        map.put("state", state);
        new HttpUtils().post("http://api.example/chb/api/apiOtherController/updateorder.jhtml", map, new HttpUtils.BaseCallBack() {
            @Override
            public void onSuccess(Response response, String json) {
                loading.dismiss();
                Map<String, Object> map = GsonUtil.GsonToMaps(json);
                // On success the local state advances only along the viewer's own transitions:
                // ship side "1" to "2" and "2" to "3", cargo side "3" to "4". Any other current
                // value keeps the state unchanged, though the Toast still appears.
                if (map.get("code").toString().equals("1")) {
                    Toast.makeText(activity, map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                    //修改状态
                    if (getIntent().getStringExtra("type").equals("1")) {
                        if (type_order.equals("1")) {
                            type_order = "2";
                            getUpdateOrder(type_order);
                        } else if (type_order.equals("2")) {
                            type_order = "3";
                            getUpdateOrder(type_order);
                            // These steps repeat the ship-side waiting setup that getUpdateOrder
                            // already applies for state "3".
                            txt_sel.setVisibility(View.VISIBLE);
                            txt_sel.setText("等待货主确认...");
                            txt_sel.setOnClickListener(null);
                            txt_submit.setVisibility(View.GONE);
                        }

                    } else {
                        if (type_order.equals("3")) {
                            type_order = "4";
                            getUpdateOrder(type_order);
                        }
                    }
                } else {
                    Toast.makeText(activity, map.get("msg").toString(), Toast.LENGTH_SHORT).show();
                }
            }

            // Failure and error callbacks only dismiss the loading indicator, so the button stays
            // in place and can be tapped again.
            @Override
            public void onFail(Request request, IOException e) {
                loading.dismiss();
            }

            @Override
            public void onError(Response response, int code) {
                loading.dismiss();
            }
        });

    }


}
