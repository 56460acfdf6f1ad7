/*
 * Gathers every HTTP address the client calls. There is one base address and image download
 * addresses that expect a file name appended. Share page addresses sit on a second host and expect
 * a product id appended. Request addresses are formed by appending an action path to the base.
 * Every field is a compile-time constant, so nothing is computed at runtime.
 */
package com.ixsavio.asb.config;

public class Url {
	/**
	 * Most endpoint constants below are BASIC_URL plus a literal. Because that concatenation is a
	 * constant expression, Java inlines the finished string into each class that references it.
	 * After changing this value, recompile every user, not only this class.
	 */
	public static final String BASIC_URL = "http://203.0.113.10/atb/web/";
	/**
	 * The image addresses repeat the host and path as literals rather than building on BASIC_URL.
	 * A host change must be made in each of these lines as well as in BASIC_URL.
	 */
	public static final String BASIC_IMAGE_URL = "http://203.0.113.10/atb/web/toHandle.appDownloadToRequest";
	/**
	 * These image constants end in imgName=, so the caller appends the file name. Appending a.jpg
	 * to PRODUCTPIC_IMAGE_URL yields a query with type=productpic&imgName=a.jpg. The type
	 * parameter is the only thing that differs between them.
	 */
	public static final String PRODUCTPIC_IMAGE_URL = "http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=productpic&imgName=";
	public static final String MERCHANT_IMAGE_URL = "http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=merchantpic&imgName=";
	public static final String COMMENT_IMAGE_URL = "http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=comment&imgName=";
	public static final String ADVERTISEPLACE_IMAGE_URL = "http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=advertiseplace&imgName=";
	public static final String MEMBER_IMAGE_URL = "http://203.0.113.10/atb/web/toHandle.appDownloadToRequest?type=member&imgName=";

	/**
	 * The share addresses use a different host from BASIC_URL. SHARE_BASE_URL is not used to build
	 * the constants that follow, so each share constant must be edited on its own.
	 */
	public static final String SHARE_BASE_URL = "http://wx.share.example/atb/web/";
	/**
	 * The share constants end in proid=, so the product id is appended directly. Appending 42
	 * yields a query ending in proid=42.
	 */
	public static final String SHARE_NJL_URL = "http://wx.share.example/atb/web/njl.weixin?proid=";

	// 微信分享
	public static final String SHARE_LEADER_URL = "http://wx.share.example/atb/web/productDtl.weixin?proid=";// 团长URL
	public static final String SHARE_JB_URL = "http://wx.share.example/atb/web/jb.weixin?proid=";// 聚币URL
	/**
	 * This holds the same string as SHARE_LEADER_URL, so both names open the same share page.
	 */
	public static final String SHARE_TXP_URL = "http://wx.share.example/atb/web/productDtl.weixin?proid=";

	/**
	 * From here on, each endpoint is BASIC_URL plus a path of the form action.groupToRequest. For
	 * example, this one ends in productScreenCondition.appProductToRequest.
	 */
	public static final String GET_PRODUCT_REQUEST = BASIC_URL + "productScreenCondition.appProductToRequest";// 筛选条件
	public static final String GET_FOUR_LIST_INFO_URL = BASIC_URL + "list.appProductToRequest";// 获取四大列表
	public static final String GET_FOUR_DETAIL_INFO_URL = BASIC_URL + "productInfo.appProductToRequest";// 获取四大详情
	/**
	 * This resolves to the same path as ATTENTION_ADD, so either constant reaches the same
	 * endpoint.
	 */
	public static final String ADD_COLLOCATION = BASIC_URL + "attentionAdd.appMemberToRequest";// 添加关注
	/**
	 * The suffix apploginToRequest has a lowercase l, unlike the other group suffixes. The path is
	 * compared as an exact string, so keep its case as written.
	 */
	public static final String LOGIN_URL = BASIC_URL + "login.apploginToRequest";// 登录
	public static final String REGISTER_URL = BASIC_URL + "add.appMemberToRequest";// 注册
	public static final String UPDATE_USER_INFO = BASIC_URL + "update.appMemberToRequest";// 修改用户信息
	public static final String GET_FXFL_INFO_URL = BASIC_URL + "distributionRebate.appMemberToRequest";// 获取分销返利相关信息

	public static final String FORGET_ACCOUNT_VERIF = BASIC_URL + "forgetAccountVerification.appMemberToRequest";// 忘记密码-账号检查

	public static final String GET_LEADMAN_DETAIL_INFO_URL = BASIC_URL + "leadInfo.appAmbitusToRequest";// 获取领队的信息
	public static final String GET_NORMAL_MEMBER_INFO_URL = BASIC_URL + "ambitusMember.appAmbitusToRequest";// 获取普通用戶信息
	public static final String GET_HOME_INFO_URL = BASIC_URL + "homeList.appHomeToRequest";// 获取home推荐信息
	public static final String GET_ZB_INFO_URL = BASIC_URL + "ambitusHome.appAmbitusToRequest";
	public static final String GET_LEADMAN_WITH_PRODUCT_INFO_URL = BASIC_URL + "productLeaderList.appProductToRequest";// 获取领队信息（商品调配）
	public static final String GET_PROVINCE_CITY_TOWN_URL = BASIC_URL + "listProvinceCityTown.appMemberReceiveAddressToRequest";// 获取四级地址
	/**
	 * The address endpoints here (province/city/town listing, list, delete, saveOrUpdate) all
	 * share the appMemberReceiveAddressToRequest group suffix.
	 */
	public static final String GET_ADDRESS_LIST_INFO_URL = BASIC_URL + "list.appMemberReceiveAddressToRequest";// 获取地址列表 3
	public static final String DELETE_USER_ADDRESS = BASIC_URL + "delete.appMemberReceiveAddressToRequest";// 删除地址
	public static final String ADD_NEW_POST_ADDRESS = BASIC_URL + "saveOrUpdate.appMemberReceiveAddressToRequest";// 增加，修改邮寄地址
	public static final String SEARCH_LIST = BASIC_URL + "searchList.appHomeToRequest";// 查询结果列表
	public static final String GET_COMMENT_LIST_INFO_URL = BASIC_URL + "commentsList.appMemberToRequest";// 获取用户评论列表
	public static final String GET_TOGETHER_INFO_URL = BASIC_URL + "wentAlongWith.appAmbitusToRequest";// 获取一起走数据
	public static final String UPLOAD_PRODUCT_LIST_INFO_URL = BASIC_URL + "billingInformation.appProductToRequest";
	public static final String UPLOAD_ORDER_LIST_INFO_URL = BASIC_URL + "memberAddProduct.appProductToRequest";

	public static final String PUSH_SMS_LOG_LIST = BASIC_URL + "pushSmsLogList.appSmsToRequest";// 消息推送服务

	/**
	 * The three cart endpoints differ only in the action part of the path: shoppingCatList,
	 * shoppingCatAdd and shoppingCatDelete.
	 */
	public static final String GET_MY_CART_LIST_INFO_URL = BASIC_URL + "shoppingCatList.appMemberToRequest";// 获取购物车列表1
	public static final String GET_PUT_INTO_CART_INFO_URL = BASIC_URL + "shoppingCatAdd.appMemberToRequest";// 放入购物车2
	public static final String DELETE_SHOPPING_CART = BASIC_URL + "shoppingCatDelete.appMemberToRequest";// 删除购物车中产品

	public static final String GET_STORE_INFO_URL = BASIC_URL + "merchantList.appHomeToRequest";// 获取店铺信息3
	public static final String GET_SQ_INFO_URL = BASIC_URL + "communityManage.appMemberToRequest";// 获取社群信息4
	public static final String GET_LEADMAN_INFO_URL = BASIC_URL + "ambitusLead.appAmbitusToRequest";// 获取领队信息5
	public static final String GET_MEMBER_ORDER_INFO_URL = BASIC_URL + "leaderProductList.appMemberToRequest";
	public static final String LEADER_PRODUCT_INFO = BASIC_URL + "leaderProductInfo.appMemberToRequest";// 获取团长商品信息 

	/**
	 * REFUND_APPLY and FEFUND_APPLY hold identical strings, so code using either one calls the
	 * same path.
	 */
	public static final String REFUND_APPLY = BASIC_URL + "refundApply.appProductToRequest";
	public static final String UPDATE_LEAD_ADDRESS = BASIC_URL + "updateLeadAddressApply.appMemberToRequest";
	public static final String WENT_ALONG_WITH_LIST = BASIC_URL + "wentAlongWithList.appMemberToRequest";
	public static final String ORDER_PERSON_LIST = BASIC_URL + "orderPersonList.appMemberToRequest";

	public static final String UPDATE_LEAD_PHONE = BASIC_URL + "updateLeadPhone.appMemberToRequest";

	public static final String GET_PAY_INFO_URL = BASIC_URL + "orderPayQuery.appPayToRequest";// 获取支付信息8
	public static final String GET_MY_ORDER_LIST_INFO_URL = BASIC_URL + "memberOrderList.appMemberToRequest";// 获取我的订单信息9
	public static final String GET_TUAN_INFO_URL = BASIC_URL + "myLead.appAmbitusToRequest";// 获取团购列表10
	public static final String GET_HJNC_INFO_URL = BASIC_URL + "royalFarmsList.appAmbitusToRequest";// 获取皇家农场列表11
	public static final String GET_PURSE_INFO_URL = BASIC_URL + "walletQuery.appMemberToRequest";// 获取钱包12

	public static final String WITHDRAW_APPLY = BASIC_URL + "withdrawApplyFor.appMemberToRequest"; //提现申请

	/**
	 * CHECK_VERSION is the only constant in the appVersionToRequest group.
	 */
	public static final String CHECK_VERSION = BASIC_URL + "getVersion.appVersionToRequest";

	public static final String ADD_MEMBER_APP_ERRIR = BASIC_URL + "addMemberAppError.appMemberToRequest";

	public static final String MEMBER_ORDER_INFO = BASIC_URL + "memberOrderInfo.appMemberToRequest";
	public static final String APPLY_FOR_Leader = BASIC_URL + "applyForLead.appMemberToRequest";
	/**
	 * The action part SendSms starts with a capital letter, unlike the other action parts. Keep
	 * its exact case.
	 */
	public static final String GET_CODE_URL = BASIC_URL + "SendSms.appSmsToRequest";
	public static final String GOOD_FINISH_DELIEVE = BASIC_URL + "updateGoodsStatus.appMemberToRequest";
	public static final String RECENTLY_BROWSE = BASIC_URL + "recentlyBrowse.appMemberToRequest";
	/**
	 * ATTENTION_ADD, ATTENTION_DELETE and ATTENTION_LIST share the attention prefix and the
	 * appMemberToRequest group.
	 */
	public static final String ATTENTION_ADD = BASIC_URL + "attentionAdd.appMemberToRequest";
	public static final String ATTENTION_DELETE = BASIC_URL + "attentionDelete.appMemberToRequest";
	public static final String ATTENTION_LIST = BASIC_URL + "attentionList.appMemberToRequest";
	public static final String FEFUND_APPLY = BASIC_URL + "refundApply.appProductToRequest";
	public static final String MEMBER_ADD_COMMENT = BASIC_URL + "memberAddCommentsOrder.appProductToRequest";
	public static final String MEMBER_RECEIVE = BASIC_URL + "memberReceiving.appProductToRequest";
	public static final String LEADER_ADD_PRODUCT = BASIC_URL + "leaderAddProduct.appProductToRequest";
	public static final String MEMBER_ORDER_PRODUCT_INFO = BASIC_URL + "memberorderProductInfo.appMemberToRequest";
	public static final String GOOD_AT_COMMUNITY = BASIC_URL + "updateConfirmStatus.appMemberToRequest";
}
