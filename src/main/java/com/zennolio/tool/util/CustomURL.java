/*
 * Holds the shop's HTTP endpoint addresses as string constants, each built when the class
 * initializes by appending a path under "appmbw/" to BASE_URL. BASE_URL comes from the system
 * property mall.url, with the built-in address as the fallback. It is read only once, when the
 * class loads, so setting the property afterwards changes none of the addresses. Besides the
 * addresses, the class exposes a changeable channel number and a fixed debug switch.
 */
package com.zennolio.tool.util;

public final class CustomURL {
    // 请求地址（系统属性 mall.url 可改）
    public static final String BASE_URL = System.getProperty("mall.url", "http://www.shop.example/");
    // 接口域名
    public static final String DOMAIN = BASE_URL + "appmbw/";
    /*渠道号*/
    public static int CHANNEL = 0;
    /**
     * 网络调试
     */
    public static final boolean DEBUG = false;
    /**
     * OAuth/GetAPP
     */
    public static final String GET_APP_ID = BASE_URL + "appmbw/api/OAuth/GetApp";
    /**
     * OAuth/AccessToken
     */
    public static final String ACCESS_TOKEN = BASE_URL + "appmbw/api/OAuth/AccessToken";
    /**
     * 应用横幅
     */
    public static final String APP_BANNER = BASE_URL + "appmbw/api/Site/AppBanner";

    /**
     * 全能
     */
    public static final String GET_ALL_IN_ONE = BASE_URL + "appmbw/api/Site/AllInOne";
    /**
     * 获取字典
     */
    public static final String GET_API_COMMON_DICTIONARY = BASE_URL + "appmbw/api/Common/Dictionary";

    /**
     * 站点列表
     */
    public static final String SITE_LIST = BASE_URL + "appmbw/api/Site/List";
    /**
     * 横幅
     */
    public static final String BANNER = BASE_URL + "appmbw/api/Site/Banner";

    /**
     * 搜索
     */
    public static final String SEARCH = BASE_URL + "appmbw/api/Product/Search";
    /**
     * 搜索得到产品列表
     */
    public static final String GET_PRODUCT_LIST = BASE_URL + "appmbw/api/Product/List";
    /**
     * 获取产品类别
     */
    public static final String PRODUCT_CATEGORY = BASE_URL + "appmbw/api/Product/Category";
    /**
     * 获取产品
     */
    public static final String GET_PRODUCT_BASE = BASE_URL + "appmbw/api/Product/Get";
    /**
     * 获取产品详情
     */
    public static final String GET_PRODUCT_DETAIL = BASE_URL + "appmbw/api/Product/GetDescription";
    /**
     * 获取产品评论
     */
    public static final String GET_PRODUCT_COMMENTS = BASE_URL + "appmbw/api/Product/Comments";
    /**
     * 获取某类别下的商品
     */
    public static final String GET_PRODUCTS_BY_CATEGORY = BASE_URL + "appmbw/api/Product/GetProductsByCategory";
    /**
     * 获取品牌
     */
    public static final String GET_BRAND = BASE_URL + "appmbw/api/Product/Brand";
    /**
     * 获取某专题的商品
     */
    public static final String GET_TOPIC_RESULT = BASE_URL + "appmbw/api/Product/TopicProducts";
    /**
     * 获取某商品的产地
     */
    public static final String GET_ORIGINAL_PLACE = BASE_URL + "appmbw/api/Product/OriginalPlace";
    /**
     * 获取全部兄弟分类
     */
    public static final String GET_SIBLING_CATEGORY = BASE_URL + "appmbw/api/Product/SiblingCategory";
    /**
     * 获取历史记录
     */
    public static final String GET_HISTORY = BASE_URL + "appmbw/api/Product/History";
    /**
     * 热门搜索
     */
    public static final String GET_HOT_SEARCH = BASE_URL + "appmbw/api/Product/Keywords";
    /**
     * 猜你喜欢
     */
    public static final String GET_SUGGEST_PRODUCT = BASE_URL + "appmbw/api/Site/SuggestProduct";
    /**
     * 注册
     */
    public static final String POST_API_ACCOUNT_REGISTER = BASE_URL + "appmbw/api/Account/Register";
    /**
     * 重置密码/忘记密码
     */
    public static final String POST_API_ACCOUNT_RESETPASSWORD = BASE_URL + "appmbw/api/Account/ResetPassword";
    /**
     * 第三方登录
     */
    public static final String GET_API_THIRD_LOGIN = BASE_URL + "appmbw/";
    /**
     * 发送短信验证码
     */
    public static final String POST_API_ACCOUNT_SENDSMSCODE = BASE_URL + "appmbw/api/Account/SendSMSCode";
    /**
     * 登录
     */
    public static final String API_ACCOUNT_LOGIN = BASE_URL + "appmbw/api/Account/Login";

    /**
     * 注销登录
     */
    public static final String POST_API_ACCOUNT_LOGOUT = BASE_URL + "appmbw/api/Account/Logout";
    /**
     * 保存账户信息
     */
    public static final String POST_API_ACCOUNT_SAVEMEMBER = BASE_URL + "appmbw/api/Member/Update";
    /**
     * 获取用户信息
     */
    public static final String GET_MEMBER = BASE_URL + "appmbw/api/Member/Get";
    /**
     * 上传头像
     */
    public static final String POST_API_MEMBER_UPLOADAVATAR = BASE_URL + "appmbw/api/Member/UploadAvatar";
    /**
     * 更新头像
     */
    public static final String POST_API_MEMBER_UPDATEAVATAR = BASE_URL + "appmbw/api/Member/UpdateAvatar";
    /**
     * 我的收货地址
     */
    public static final String GET_MY_ADDRESS = BASE_URL + "appmbw/api/Member/Addresses";
    /**
     * 新增收货地址
     */
    public static final String NEW_ADDRESS = BASE_URL + "appmbw/api/Member/NewAddress";
    /**
     * 更新收货地址
     */
    public static final String POST_API_MEMBER_UPDATEADDRESS = BASE_URL + "appmbw/api/Member/UpdateAddress";
    /**
     * 删除收货地址
     */
    public static final String POST_API_MEMBER_DELETEADDRESS = BASE_URL + "appmbw/api/Member/DeleteAddress";
    /**
     * 获取我的积分
     */
    public static final String MEMBER_ACCOUNT_POINTS = BASE_URL + "appmbw/api/Member/MyPoints";
    /**
     * 获取帮助分类
     */
    public static final String GET_API_COMMON_HELPCATEGORY = BASE_URL + "appmbw/api/Common/HelpCategory";
    /**
     * 获取帮助分类下的帮助列表
     */
    public static final String GET_API_COMMON_HELPBYCATEGORY = BASE_URL + "appmbw/api/Common/HelpByCategory";
    /**
     * 获取帮助
     */
    public static final String GET_API_COMMON_HELP = BASE_URL + "appmbw/api/Common/Help";
    /**
     * 上报IBeacon
     */
    public static final String POST_API_IBEACON = BASE_URL + "appmbw/api/Common/IBeacon";
    /**
     * 获取最新版本
     */
    public static final String API_COMMON_UPGRADE = BASE_URL + "appmbw/api/Common/Upgrade";
    /**
     * 获取字典
     */
    public static final String API_COMMON_DECTIONARY = BASE_URL + "appmbw/api/Common/Dictionary";
    /**
     * 提交投诉意见
     */
    public static final String POST_API_COMMON_FEEDBACK = BASE_URL + "appmbw/api/Common/Feedback";
    /**
     * 获取收藏
     */
    public static final String GET_COLLECTION_BY_PRODUCT = BASE_URL + "appmbw/api/Member/MyFavorites";
    /**
     * 添加到收藏夹
     */
    public static final String POST_ADD_FAVORITE = BASE_URL + "appmbw/api/Product/AddToFavorite";
    /**
     * 移出收藏夹
     */
    public static final String POST_REMOVE_FAVORITE = BASE_URL + "appmbw/api/Product/removeFavorite";
    /**
     * 获取订单
     */
    public static final String GET_MEMBER_MYORDERS = BASE_URL + "appmbw/api/Member/MyOrders";
    /**
     * 获取服务订单
     */
    public static final String GET_MEMBER_MYSERVICE_ORDERS = BASE_URL + "appmbw/api/Member/MyServiceOrders";
    /**
     * 查看订单详情
     */
    public static final String GET_MEMBER_MYORDERS_DETAIL = BASE_URL + "appmbw/api/Order/Details";
    /**
     * 订单物流
     */
    public static final String MEMBER_LOGISTICS_DETAIL = BASE_URL + "appmbw/api/Order/LogisticsTracking";
    /**
     * 获取商品请求退货SKU
     */
    public static final String MEMBER_MYORDERS_RETURN_SKU = BASE_URL + "appmbw/api/Order/RequestReturnSKU";
    /**
     * 申请退款
     */
    public static final String MEMBER_MYORDERS_REFUND = BASE_URL + "appmbw/api/Order/ApplyRefund";
    /**
     * 申请退换货(返货)
     */
    public static final String MEMBER_MYORDERS_APPLY_RETURN = BASE_URL + "appmbw/api/Order/ApplyReturn";
    /**
     * 后退货退款
     */
    public static final String MEMBER_MYORDERS_BACK_MONEY = BASE_URL + "appmbw/api/Order/ApplyRefund";
    /**
     * 订单取消
     */
    public static final String MEMBER_MYORDERS_CANCEL = BASE_URL + "appmbw/api/Order/CancelOrder";
    /**
     * 订单评论
     */
    public static final String MEMBER_MYORDERS_EVALUATE = BASE_URL + "appmbw/api/Order/EvaluateProduct";
    /**
     * 查看充值记录
     */
    public static final String GET_MEMBER_ACCOUNT_CHARGE_RECORDS = BASE_URL + "appmbw/api/Member/MyRecharge";
    /**
     * 确认收货
     */
    public static final String MEMBER_FINISH_ORDER = BASE_URL + "appmbw/api/Order/FinishOrder";
    /**
     * 购物车
     */
    public static final String GET_CART = BASE_URL + "appmbw/api/Order/ShopingCart";
    /**
     * 加入购物车
     */
    public static final String POST_ADD_TO_CART = BASE_URL + "appmbw/api/Order/AddToCart";
    /**
     * 会员概要
     */
    public static final String GET_MEMBER_SUMMARY = BASE_URL + "appmbw/api/Member/Summary";
    /**
     * 清空购物车
     */
    public static final String POST_REMOVE_ALL_CART_ITEM = BASE_URL + "appmbw/api/Order/RemoveAllCartItem";
    /**
     * 移除购物车
     */
    public static final String POST_REMOVE_CART_ITEM = BASE_URL + "appmbw/api/Order/RemoveCartItem";
    /**
     * 批量移除购物车
     */
    public static final String POST_REMOVE_CART_ITEMS = BASE_URL + "appmbw/api/Order/RemoveCartItems";
    /**
     * 更新购物车
     */
    public static final String POST_UPDATE_CART_ITEM = BASE_URL + "appmbw/api/Order/UpdateCartItem";
    /**
     * 下单提交页面提交订单
     */
    public static final String POST_ORDER_BUY = BASE_URL + "appmbw/api/Order/Buy";
    /**
     * 立即购买
     */
    public static final String POST_QUICK_BUY = BASE_URL + "appmbw/api/Order/QuickBuy";
    /**
     * 商品评论
     */
    public static final String POST_COMMENT_PRODUCT = BASE_URL + "appmbw/api/Product/Comment";
    /**
     * 下单
     */
    public static final String API_ORDER_PREPAY = BASE_URL + "appmbw/api/Order/Prepay";
    /**
     * 生成订单
     */
    public static final String API_ORDER_BUY = BASE_URL + "appmbw/API/Order/Buy";
    /**
     * 订单评价
     */
    public static final String API_ORDER_REVIEWS = BASE_URL + "appmbw/api/Order/Reviews";
    /**
     * 更改支付方式
     */
    public static final String CHANGE_PAYMENT_TYPE = BASE_URL + "appmbw/api/Order/ChangePaymentType";
    /**
     * 获取支付方式
     */
    public static final String GET_PAYMENT_MODE = BASE_URL + "appmbw/api/Order/PaymentMode";
    /**
     * 支付
     */
    public static final String POST_PAYMENT_MESSAGE = BASE_URL + "appmbw/api/Order/Pay";
    /**
     * 获取送货时间
     */
    public static final String GET_PEI_SONG_TIME = BASE_URL + "appmbw/api/Order/ShippingDateMode";
    /**
     * 删除订单
     */
    public static final String API_ORDER_DELETEORDER = BASE_URL + "appmbw/api/Order/DeleteOrder";
    /**
     * 用户优惠券
     */
    public static final String MEMBER_MYCOUPONS = BASE_URL + "appmbw/api/Member/MyCoupons";
    /**
     * 获取用户优惠券
     */
    public static final String GET_USER_COUPONS = BASE_URL + "appmbw/api/Order/UserCoupons";
    /**
     * 获取积分汇率
     */
    public static final String API_GET_POINTRATE = BASE_URL + "appmbw/api/Common/GetPointRate";
    /**
     * 获取消息列表
     */
    public static final String GET_MESSAGE_LIST = BASE_URL + "appmbw/api/Message/List";
    /**
     * 获取消息内容
     */
    public static final String API_MEMBER_MESSAGE = BASE_URL + "appmbw/api/Member/Message";
    /**
     * 获取批量消息
     */
    public static final String API_MEMBER_MESSAGES = BASE_URL + "appmbw/api/Member/Messages";
    /**
     * 获取未读消息数
     */
    public static final String API_MEMBER_UNREADMESSAGE_COUNT = BASE_URL + "appmbw/api/Member/UnreadMessageCount";
    /**
     * 绑定第三方身份
     */
    public static final String API_ACCOUNT_THIRDPARTYBIND = BASE_URL + "appmbw/api/Account/ThirdPartyBind";
}
