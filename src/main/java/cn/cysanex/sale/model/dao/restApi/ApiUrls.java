/*
 * Gathers the HTTP endpoints the app calls as string constants, each formed by appending a path to
 * one of two base addresses. It also holds local folder names and a content URI. One helper turns
 * a parameter map into a query-like suffix. Paths ending in a slash are complete only after the
 * caller appends a final segment. Every value is fixed at class load, so changing a base changes
 * every endpoint built from it.
 */
package cn.cysanex.sale.model.dao.restApi;

import java.util.Map;

public class ApiUrls {

    /**
     * RootDir is the common prefix of the local folders below: APKImageDir becomes /zhuanba/Images
     * and APKDownLoadDir becomes /zhuanba/Update/. The trailing slash on the update folder lets a
     * file name, such as one starting with APKDownLoadName, follow directly.
     */
    public static final String RootDir = "zhuanba";
    // 图片文件夹目录
    public static final String APKImageDir = "/" + RootDir + "/Images";
    // apk文件夹目录
    public static final String APKDownLoadDir = "/" + RootDir + "/Update/";
    // apk下载名前缀
    public static final String APKDownLoadName = "ZBApp_";
    public static final String UTF_8 = "UTF-8";

    /**
     * UserBaseUrl serves the product and login endpoints, each with an extra api/ segment. Most
     * account, cart, order, address, news and promotion endpoints are built on UserBaseUrl1
     * instead.
     */
    public static final String UserBaseUrl = "http://api.shop.example/";
    public static final String UserBaseUrl1 = "http://shop.example/";

    // 商品分类，主页分类商品消息
    public static final String getGoodsClassify = UserBaseUrl
            + "api/Product/GetProductList/";
    // 获取商品详情
    public static final String getProductInfo = UserBaseUrl
            + "api/Product/GetProductInfo/";
    // 图片上传
    public static final String getUploadImage = "http://img.shop.example/api/file/";
    // 获取用户的默认地址
    public static final String getDefaultAddress = UserBaseUrl1
            + "Address/GetUserDefault/";
    // 获取用户签名
    public static final String getSignature = UserBaseUrl1
            + "Account/GetUserInfo/";
    // 修改用户签名
    public static final String setSignature = UserBaseUrl1
            + "Account/ChangeUserInfo";
    // 修改用户头像
    public static final String setUserImg = UserBaseUrl1
            + "Account/ChangeUserPhoto";
    // 获取用户资金
    public static final String getUserAssest = UserBaseUrl1
            + "Account/GetUserSummary/";
    // 获取购物车列表
    public static final String getCartList = UserBaseUrl1
            + "Cart/UserCart/";
    // id   deletegoodsid 想删除的商品的ID
    public static final String getDelCart = UserBaseUrl1
            + "Cart/DeleteItem/";
    /**
     * Built like its neighbours from the second base plus a path, here Cart/AddCart, with no
     * trailing slash for an appended segment.
     */
    public static final String getAddCart = UserBaseUrl1
            + "Cart/AddCart";
    // 修改购物车数量等    address_id(地址ID)    invoice(是否需要发票)  shopcartList{ cartid（购物车id）  num（数量）}
    public static final String getUpdateCart = UserBaseUrl1
            + "Cart/UpdateCart";
    // 生成订单   addressID(地址ID) invoice(是否需要发票)   Items:[] （参与订单的商品）  ProductID 商品id    num 数量
    public static final String getCreateOrder = UserBaseUrl1
            + "Order/CreateOrder";
    // 我的订单   status:0(所有),1（待付款）,2（待发货）,3(待收货),4(待评价) 
    public static final String apiMyOrders = UserBaseUrl1
            + "Order/GetMyOrders";
    // 我的评价
    public static final String apiMyProductCommnet = UserBaseUrl1
            + "Comment/GetComment/";
    // 查询物流信息
    public static final String getExpress = UserBaseUrl1
            + "Order/WuLiu/";
    // 用户反馈
    public static final String getFeedback = UserBaseUrl1 + "Feedback/Add";
    // 系统通知
    public static final String getNewsList = UserBaseUrl1 + "News/GetNewsList";
    // 所有的消息信息，首页底部的信息与上边的区别是底部显示的消息都是不区分类别的
    // id url title date
    public static final String getNewsInfo = UserBaseUrl1 + "News/GetNewsInfo/";
    // 获取用户收货地址列表
    public static final String getAddress = UserBaseUrl1 + "Address/GetAddress/";
    /**
     * Ends in a slash like getAddress, so the caller appends the final segment before sending.
     */
    public static final String apiAddressList = UserBaseUrl1 + "Address/GetUserAddressList/";
    // 添加收货地址
    public static final String getAddAddress = UserBaseUrl1 + "Address/AddAddress";
    // 编辑收货地址
    public static final String getUpdateAddress = UserBaseUrl1 + "Address/UpdateAddress";
    // 删除收货地址
    public static final String apiDeleteAddress = UserBaseUrl1 + "Address/DeleteUserAddress/";
    // 设置默认收货地址
    public static final String apiSetDefaultAddress = UserBaseUrl1 + "Address/SetUserDefault";
    // 获取订单详情
    public static final String apiOrderDetail = UserBaseUrl1 + "Order/GetOrderInfo/";
    // 获取Banner图的列表
    public static final String getBannerList = UserBaseUrl1 + "News/GetBannerList";

    //获取首页面销量前三的信息，未处理过
    public static final String getHotList = UserBaseUrl1 + "Promotion/HomeSale";
    //热门推荐专题
    public static final String ApiHotCategories = UserBaseUrl1 + "Home/ZhuanTi";
    //热门推荐商品
    public static final String ApiHotGoods = UserBaseUrl1 + "Home/DanPin";
    //热门推荐专题下面的商品列表，需跟上专题ID
    public static final String ApiHotCategoryDetail = UserBaseUrl1 + "Product/ZhuanTiProduct/";
    //用户注册
    public static final String getUserRegist = UserBaseUrl1 + "Account/Register";

    // 获取用户的现金和金豆
    public static final String getUserJinDou = UserBaseUrl1
            + "Account/GetUserJinDou/";
    // 获取商品分类/搜索的商品列表
    public static final String getProductList = UserBaseUrl1
            + "Product/GetProductList";
    // 获取金豆兑换商品列表
    public static final String getFreeGift = UserBaseUrl1
            + "Promotion/Exchange";
    // 获取免邮商品信息
    public static final String getFreePostage = UserBaseUrl1
            + "Promotion/FreeShip";

    // id number 代表兑换的商品的ID和数量,数量是必填的；
    public static final String apiConfirmOrder = UserBaseUrl1
            + "Order/Confirm/";
    // 取消签收，只是更改订单的状态
    public static final String apiCancelOrder = UserBaseUrl1 + "Order/Cancel/";

    // 取消签收的时候输入的输入的评价参数
    // productData 是评论的数据：需要是个json数组，例如 [{"proid":31,"rate":5,"msg":"fdsfklsdjfl"}]
    // id与rate是数字;msg是评论信息内容
    public static final String apiGiveComment = UserBaseUrl1 + "Comment/Add/";

    // 评价信息
    // productData图片path broad参数同上
    public static final String apiMyComment = UserBaseUrl1 + "Order/CommentOrderItems/";
    // 删除指定订单
    public static final String apiDeleteOrder = UserBaseUrl1 + "Order/Delete/";
    //支付宝，微信支付获取签名接口
    public final static String apiPayOrder = UserBaseUrl1 + "Order/GetOrderPayParams/";

    // 签到
    public static final String setSignIn = UserBaseUrl1+ "Account/CheckIn/";
    //获取签到信息
    public static final String getCheckInMsg = UserBaseUrl1+ "Account/CheckInSummary/";
    //登陆接口
    public static final String getUserLogin = UserBaseUrl + "api/Account/Login";
    // 购物车内容提供者地址
    public static final String CONTENT_URI_BOOKCART = "content://cn.weldarix.zhuanba/shopcart";

    /**
     * Appends each key directly followed by its value, in the map's iteration order, and returns a
     * question mark followed by the hashCode of that string. For example, {id=5, page=2} iterated
     * in that order gives id5page2, so the result is a question mark followed by the hash of
     * id5page2. Nothing separates entries, so {a=bc} and {ab=c} both give abc and the same suffix.
     * Maps with equal entries but a different iteration order can give different suffixes.
     */
    public static String getUrlHashcode(Map<String, String> params) {
        String content = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            content += entry.getKey()+entry.getValue();
        }
        // The int hash can be negative, so the suffix may read as a question mark, a minus sign,
        // then digits.
        return "?" + content.hashCode();
    }
}
