/*
 * Centralizes the server endpoints the app calls: one base address plus fixed path suffixes,
 * grouped by backend controller segment (user, payment, information, other, wallet, twelve,
 * community). Each URL is the base concatenated with a path, fixed as a compile-time constant, so
 * callers select an endpoint by name. Most targets are .jhtml handlers. Three entries point to
 * static HTML pages instead, and one entry is an identifier string rather than a URL.
 */
package com.calridor.shipcargo.bean;

/**
 * As an interface, every field is implicitly public, static and final; no instance is needed to
 * read them, and any class implementing it sees the names unqualified.
 */
public interface Constants {
   /**
    * Base address for every URL in this interface. Because each concatenation with it is a
    * constant expression, the resulting strings are inlined into the classes that reference them,
    * so a change here reaches those classes only after they are recompiled.
    */
   String domain=	"https://shipcargo.example/chb";

    /**
     * User-account endpoints follow, each being the base plus /api/apiUserController/ and a
     * handler name ending in .jhtml; umUrl targets a combined login-or-register handler, separate
     * from registerUrl and loginUrl.
     */
    String umUrl = domain+"/api/apiUserController/loginorregister.jhtml";
    String registerUrl = domain+"/api/apiUserController/regin.jhtml";
    String loginUrl = domain+"/api/apiUserController/login.jhtml";
    String SignUrl = domain+"/api/apiUserController/sign.jhtml";
    String getSignUrl = domain+"/api/apiUserController/getsign.jhtml";

    String loginoutUrl = domain+"/api/apiUserController/loginOut.jhtml";
    String proveUrl = domain+"/api/apiUserController/prove.jhtml";
    String informationsUrl = domain+"/api/apiUserController/getinformations.jhtml";
    String codeUrl = domain+"/api/apiUserController/yanzhenma.jhtml";
    String cargoListUrl = domain+"/api/apiUserController/cargoList.jhtml";//获取货盘列表
    /**
     * delOrderUrl hits the user controller's deleteOrder handler; orderdelete further down is a
     * different path under apiOtherController, so the two are not interchangeable.
     */
    String delOrderUrl = domain+"/api/apiUserController/deleteOrder.jhtml";//删除订单
    String refuseOrderUrl = domain+"/api/apiUserController/orderState.jhtml";//拒绝接单
    String getPrizeList = domain+"/api/apiUserController/getprize.jhtml";
    String getadPrizeList = domain+"/api/apiUserController/getadprize.jhtml";
    String getPortUrl = domain+"/api/apiUserController/getport.jhtml";
    String getCargoUrl = domain+"/api/apiUserController/getportc.jhtml";
    String getShipUrl = domain+"/api/apiUserController/getship.jhtml";
    String lookListUrl = domain+"/api/apiUserController/lookList.jhtml";
    String orderItemUrl = domain+"/api/apiUserController/orderItem.jhtml";//订单详情
    String revampUserUrl = domain+"/api/apiUserController/editinfouser.jhtml";//修改用户信息
    String revampPhoneUrl = domain+"/api/apiUserController/revampphone.jhtml";//修改电话
    String revampPwdUrl = domain+"/api/apiUserController/revamppwd.jhtml";//修改密码

    String orderpqUrl = domain+"/api/apiUserController/shenqing.jhtml";//申请派期
    String updatepaiqiUrl = domain+"/api/apiUserController/mpai.jhtml";//修改派期
    String abolishUrl = domain+"/api/apiUserController/adolish.jhtml";//派期作废
    String cancelpaiUrl = domain+"/api/apiUserController/canclepai.jhtml";//发货派期取消
    String mypaiqiUrl = domain+"/api/apiUserController/pailist.jhtml";//我的派期
    String delpaiqiUrl = domain+"/api/apiUserController/delpai.jhtml";//我的派期删除
    String PrizeUrl = domain+"/api/apiUserController/prize.jhtml";//抽奖接口
    String addArchivUrl = domain+"/api/apiUserController/addArchiv.jhtml";//添加车辆
    String delArchivUrl = domain+"/api/apiUserController/delArchiv.jhtml";//删除车辆
    String archivListUrl = domain+"/api/apiUserController/archivList.jhtml";//车辆信息
    String editArchivUrl = domain+"/api/apiUserController/editArchiv.jhtml";//编辑车辆
    String sandUrl = domain+"/api/apiUserController/getsands.jhtml";//码头
    String getRiverUrl = domain+"/api/apiUserController/getriver.jhtml";
    String getCityUrl = domain+"/api/apiUserController/getcity.jhtml";//获取城市
    String portListUrl = domain+"/api/apiUserController/getports.jhtml";//获取港口列表
    String receiveUrl = domain+"/api/apiUserController/receive.jhtml";
    String getandPortUrl = domain+"/api/apiUserController/andgetport.jhtml";
    String getandcargoshipUrl = domain+"/api/apiUserController/getandcargoship.jhtml";
    String getandcleanshipUrl = domain+"/api/apiUserController/andgetcleanship.jhtml";
    String bookOrderUrl = domain+"/api/apiUserController/order.jhtml";//预订
    String shipmentpqUrl = domain+"/api/apiUserController/fahuosi.jhtml";//发货
    String vipshipmentpqUrl = domain+"/api/apiUserController/vipFahuosi.jhtml";//vip发货
    String vipzhuUrl = domain+"/api/apiUserController/getVIPRule.jhtml";//vip注册
    String fkUrl = domain+"/api/apiUserController/feedback.jhtml";//反馈内容
    /**
     * commonpaiqi and vippaiqi carry the same trailing comment but target different payment
     * handlers, ppai and payfor; choose by path, not by comment.
     */
    String commonpaiqi= domain+"/api/apiPaymentController/ppai.jhtml";//未付派期
    String vippaiqi= domain+"/api/apiPaymentController/payfor.jhtml";//未付派期
    String viptrade= domain+"/api/apiPaymentController/viptrade.jhtml";//会员到期
    String continueorder = domain+"/api/apiPaymentController/continueorder.jhtml";//vip订单继续支付

    /**
     * Information-controller endpoints; several add a sub-segment (home/, port/, ship/) between
     * the controller and handler names, so these paths are one level deeper than the user ones.
     */
    String homeUrl = domain+"/api/apiInformationController/home.jhtml";//首页
    /**
     * searchUrl and screeningUrl build the identical string, so requests through either reach the
     * same handler; editing one without the other makes them diverge.
     */
    String searchUrl = domain+"/api/apiInformationController/home/screening.jhtml";//搜索
    String screeningUrl = domain+"/api/apiInformationController/home/screening.jhtml";//筛选
    String lookPhoneUrl = domain+"/api/apiInformationController/home/lookPhone.jhtml";//点击事件
    String chagangUrl = domain+"/api/apiInformationController/home/chagang.jhtml";//查港传回港口id
    String portcargoUrl = domain+"/api/apiInformationController/port/andportcargo.jhtml";//货源信息
    String portLineUpUrl = domain+"/api/apiInformationController/port/Schedulebo.jhtml";//港口排期表
    String lineupUrl = domain+"/api/apiInformationController/port/Lineup.jhtml";//船期表
    String ScheduleUrl = domain+"/api/apiInformationController/port/Schedule.jhtml";//货船信息
    String shipscreeningUrl = domain+"/api/apiInformationController/ship/shipscreening.jhtml";//货船筛选
    String getJobsUrl = domain+"/api/apiOtherController/getjobs.jhtml";//获取职位
    String getnewship = domain+"/api/apiOtherController/getnewship.jhtml";//最新船舶
    String getResumeUrl = domain+"/api/apiOtherController/getrecruits.jhtml";//人才招聘列表
    String getMyRecruitUrl = domain+"/api/apiOtherController/getrecruit.jhtml";//我的招聘广告
    String getMyResumeUrl = domain+"/api/apiOtherController/getresume.jhtml";//我的简历

    String getDelRecruitUrl = domain+"/api/apiOtherController/delrecruit.jhtml";//删除招聘广告
    String getDelResumeUrl = domain+"/api/apiOtherController/delresume.jhtml";//删除简历
    String getSavaRecruitUrl = domain+"/api/apiOtherController/sorurecruit.jhtml";//发布招聘
    String getSavaResumeUrl = domain+"/api/apiOtherController/soruresume.jhtml";//发布简历
    String getmsg = domain+"/api/apiOtherController/getmessage.jhtml";//消息
    String delmsg = domain+"/api/apiOtherController/delmessage.jhtml";//删除消息
    String jujue = domain+"/api/apiOtherController/jujue.jhtml";//状态改为拒绝
    String uploadimage = domain+"/api/apiOtherController/uploadimage.jhtml";//上传图片
    String sorutrade= domain+"/api/apiOtherController/sorutrade.jhtml";//发布交易
    String deltrade= domain+"/api/apiOtherController/deltrade.jhtml";//删除交易
   String gettrade = domain+"/api/apiOtherController/gettrade.jhtml";//查看交易
    String neworder = domain+"/api/apiOtherController/neworder.jhtml";//发订单
    String gettradetype = domain+"/api/apiOtherController/gettradetype.jhtml";//获取交易
    String updateorder = domain+"/api/apiOtherController/updateorder.jhtml";//修改订单
    String toorder = domain+"/api/apiOtherController/toorder.jhtml";//获取订单列表
    String yuyue = domain+"/api/apiOtherController/yuyue.jhtml";//约船
    String delallmessage = domain+"/api/apiOtherController/delallmessage.jhtml";//删除全部消息
    String orderdelete = domain+"/api/apiOtherController/orderdelete.jhtml";//删除订单
    String deletenew = domain+"/api/apiOtherController/deletenew.jhtml";//删除船圈
    String getshare = domain+"/api/apiOtherController/sharejump.jhtml";//获取需要分享的数据

    String newshipmentlist = domain+"/api/apiOtherController/newshipmentlist.jhtml";//新货列表
    String newshipscreening = domain+"/api/apiOtherController/newshipscreening.jhtml";//新货查询
    String newshipSeletebyid = domain+"/api/apiOtherController/newshipSeletebyid.jhtml";// 货盘查询ById
    //船舶需求

    String addnewshipment = domain+"/api/apiOtherController/addnewshipment.jhtml";//船圈
    String newcargoship = domain+"/api/apiOtherController/newcargoship.jhtml";//船圈
    String addnewcargoship = domain+"/api/apiOtherController/addnewcargoship.jhtml";//发布船舶需求
    String yuelist = domain+"/api/apiOtherController/yuelist.jhtml";//发布最新
    String findyuyue = domain+"/api/apiOtherController/findyuyue.jhtml";//查看预约状态
    /**
     * Although it sits among apiOtherController entries, this path is under apiUserController,
     * unlike findyuyue and yuelist just above.
     */
    String yuyuepqUrl = domain+"/api/apiUserController/yuyue.jhtml";//派期预约
    /**
     * The information controller returns here without a sub-segment, covering the pallet edit,
     * state, delete, upload, add and filter handlers.
     */
    String editShipmentUrl = domain+"/api/apiInformationController/editCle.jhtml";//货盘
    String editPalletUrl = domain+"/api/apiInformationController/editCar.jhtml";//货盘
    String updateStateUrl = domain+"/api/apiInformationController/palletState.jhtml";//货盘
    String delPalletUrl = domain+"/api/apiInformationController/delPallet.jhtml";//删除货盘
    /**
     * Distinct from uploadimage above, which targets apiOtherController instead.
     */
    String uploadPicUrl = domain+"/api/apiInformationController/UploadPic.jhtml";//上传图片
    String addPalletUrl = domain+"/api/apiInformationController/addPallet.jhtml";//发布货盘
    String palletSeleteUrl = domain+"/api/apiInformationController/palletSelete.jhtml";//筛选货盘
    String chbCleanshipSeleteUrl = domain+"/api/apiInformationController/chbCleanshipSelete.jhtml";//筛选货船
    //钱包接口

    String mychange = domain+"/api/apiWalletController/mychange.jhtml";
    /**
     * mychange above and the wallet entries below all share the apiWalletController prefix.
     */
    String myintergal = domain+"/api/apiWalletController/myintergal.jhtml";

    String otherorder = domain+"/api/apiWalletController/otherorder.jhtml";
    String otherorderdell = domain+"/api/apiWalletController/otherorderdell.jhtml";
    String exchange = domain+"/api/apiWalletController/exchange.jhtml";
    String mycouponget = domain+"/api/apiWalletController/mycouponget.jhtml";
    String cancelotherorder = domain+"/api/apiWalletController/cancelotherorder.jhtml";
    String commodity = domain+"/api/apiWalletController/commodity.jhtml";
    String delotherorder = domain+"/api/apiWalletController/delotherorder.jhtml";//删除
    String myexchangerecord = domain+"/api/apiWalletController/myexchangerecord.jhtml";

   //船厂接口
   String selectChbEvaluate = domain+"/api/apiOtherController/selectChbEvaluate.jhtml";//评论
   /**
    * Both evaluate endpoints here use apiOtherController; EVALUATEADD and EVALUATEDEL further down
    * target separate community-controller handlers.
    */
   String addChbEvaluate = domain+"/api/apiOtherController/addChbEvaluate.jhtml";//评论
   //船厂
   String BusinessDirectoryURL = domain+"/api/apiTwelveController/enterpriselist.jhtml";//企业列表
   /**
    * The enterprise list, edit and delete handlers live under apiTwelveController, as do the
    * notice, stock-list and about entries that follow.
    */
   String ADDBusinessDirectoryURL = domain+"/api/apiTwelveController/enterpriseedit.jhtml";//添加企业
   String DELBusinessDirectoryURL = domain+"/api/apiTwelveController/enterprisedel.jhtml";//删除企业

   String WHARFNOTICEURL = domain+"/api/apiTwelveController/portnotice.jhtml";//码头公告
   String WHARFNOTICEBYIDURL = domain+"/api/apiTwelveController/getnotice.jhtml";//码头公告详情

   String WHARFSELECTTIME = domain+"/api/apiTwelveController/getstocklist.jhtml";//码头筛选选择时间
   String ABOUTURL  = domain+"/api/apiTwelveController/about.jhtml";//关于币

    /**
     * The only constant not built from domain: an identifier string rather than an endpoint, so
     * changes to the base address do not affect it.
     */
    String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Community endpoints for follows, posts, comments and likes, all under
     * apiCommunityController.
     */
    String FOLLOWLIST = domain+"/api/apiCommunityController/getFollowList.jhtml";//关注列表
    String FOLLOW = domain+"/api/apiCommunityController/follow.jhtml";//关注
    String DELMOOD = domain+"/api/apiCommunityController/delMood.jhtml";//删除说说
    String ADDMOOD = domain+"/api/apiCommunityController/addMood.jhtml";//发表说说
    String MOODLIST = domain+"/api/apiCommunityController/getMoodList.jhtml";//说说列表
    String MYMOOD = domain+"/api/apiCommunityController/getMyMoodList.jhtml";//我的说说列表
    String EVALUATEADD = domain+"/api/apiCommunityController/addComment.jhtml";//评论
    String EVALUATEDEL = domain+"/api/apiCommunityController/delComment.jhtml";//删除评论
    String EVALUATELIST = domain+"/api/apiCommunityController/getCommentList.jhtml";//评论列表
    String LIKE = domain+"/api/apiCommunityController/like.jhtml";//点赞
    /**
     * These three point to static .html pages rather than .jhtml handlers; port_sign sits at the
     * base root, while the two rule pages are under /external/.
     */
    String port_sign = domain+"/guide.html";//集港楼规则说明
    String integral_rule = domain+"/external/IntegralRule.html";//规则说明
    String coupon_rule = domain+"/external/CouponUsageRule.html";//规则说明
}
