/*
 * Gathers the app's server addresses as string constants, each formed by appending a path to
 * BASE_URL. Interface constants are initialized once, when the interface is first used, so all of
 * them capture the base URL at that moment, and a property set later changes none of them. Many
 * actions share one entry path and are told apart only by its do query parameter. Others have
 * paths of their own, and a few entries point at static images on the same host.
 */
package com.ralvador.xz.main.contants;

/**
 * Interface fields are implicitly public static final. BASE_URL is read at class load from the
 * system property xz.base.url (default the app's host), so a run or a test can point it elsewhere.
 */
public interface HttpContants {
    /**
     * BASE_URL must stay first and end with a slash, because every later entry reads it during
     * initialization and appends its path with no separator. Since it comes from a method call,
     * none of these strings is a compile-time constant, so the classes that use them read them at
     * run time rather than copying them in.
     */
    String BASE_URL=System.getProperty("xz.base.url","https://www.appserver.example/");
    /**
     * A static image on the same host, not an API call.
     */
    String LOGO_URL=BASE_URL+"assets/img/abtou_logo.png";
    /**
     * Register and login by open id come as a pair of separate endpoints.
     */
    String POST_REGISTER_OPPEN_ID=BASE_URL+"api/register_openid";
    String POST_LOGIN_OPPEN_ID=BASE_URL+"api/login_openid";
    String REGISTER_URL=BASE_URL+"api/register_xz";
    /**
     * Lies outside the api path, unlike its neighbours.
     */
    String STSTOKEN_URL=BASE_URL+"aliyun-php-sdk/sts.php";

    String LOGIN_URL=BASE_URL+"api/login_xz";
    String SEND_MOBILE_CODE_URL=BASE_URL+"api/mobile_code";
    String USER_ADD_NICKNAME_URL=BASE_URL+"api/add_nickname";
    String USER_INFO_TOKEN_URL=BASE_URL+"api/getUser";

    /**
     * The two share prefixes end with a slash, so any appended text starts a new path segment.
     */
    String SHARE_COURSE_URL=BASE_URL+"courseH5Show/";
    String SHARE_VIDEO_URL=BASE_URL+"shortVideoH5Show/";

    String H5_AUTHORG_URL=BASE_URL+"authorga/H5";
    String H5_AUTHTEACHER_URL=BASE_URL+"authteacher/H5";
    String H5_REGISTER_URL=BASE_URL+"userRegister/H5";
    String H5_ABOUT_URL=BASE_URL+"aboutXZ/H5";


    String FIND_HOT_SEARCH_URL=BASE_URL+"api/findHotSearch";
    String COURSE_FREE_URL=BASE_URL+"api/courses/frees";
    /**
     * For doAll entries the do parameter is already in the query, so any extra query parameters
     * must be joined with & rather than ?.
     */
    String USER_INFO_ID_URL=BASE_URL+"api/courses/doAll?do=userInfo";
    String LOGIN_FROM_MOBILE_URL=BASE_URL+"api/login_from_mobile";
    String INDEX_UPLOAD_HEADER_URL=BASE_URL+"api/courses/doAll?do=uploaderAvatar";
    String INDEX_UPLOAD_URL=BASE_URL+"api/courses/doAll?do=uploader";
    //营销相关api
    String SELECT_ALL_BANK_URL=BASE_URL+"api/courses/doAll?do=banks";
    /**
     * Two order-creation actions that differ only in the do value.
     */
    String COURSE_ORDER_URL=BASE_URL+"api/courses/doAll?do=createOrder";
    String GET_ORDER_URL=BASE_URL+"api/courses/doAll?do=createOrderAndroid";
    String DELETE_MY_ORDER_URL=BASE_URL+"api/courses/doAll?do=deleteOrder";
    /**
     * Pay and androidPay are separate actions on the same entry path.
     */
    String PAY_MY_ORDER_URL=BASE_URL+"api/courses/doAll?do=pay";
    String POST_PAY_URL =BASE_URL+"api/courses/doAll?do=androidPay";
    /**
     * The do value is part of the request URL, so editing it changes the action requested, while
     * renaming the constant does not.
     */
    String CANCEL_MY_ORDER_URL=BASE_URL+"api/courses/doAll?do=cancleOrder";
    String MY_ORDER_URL=BASE_URL+"api/courses/doAll?do=myOrder";
    String ORDER_DETAIL_URL=BASE_URL+"api/courses/doAll?do=orderDetail";
    String ADD_WORK_EXPERIENCE=BASE_URL+"api/courses/doAll?do=addWork";
    String GET_MY_INNER_URL=BASE_URL+"api/courses/doAll?do=myCredit";
    /**
     * Adding a course collect uses its own path, while removing one goes through doAll as
     * deleteCollect.
     */
    String DO_COURSE_COLLECT_URL=BASE_URL+"api/courses/collect";
    String COURSE_FOLLOW_TEACHER_URL=BASE_URL+"api/courses/doAll?do=addFollow";
    String COURSE_UNFOLLOW_TEACHER_URL=BASE_URL+"api/courses/doAll?do=deleteFollow";
    String COURSE_START_STUDAY_URL=BASE_URL+"api/courses/doAll?do=startStudy";
    String COURSE_RECOMMEND_URL=BASE_URL+"api/courses/recommend";
    String COURSE_RECORD_TASK_URL=BASE_URL+"api/courses/doAll?do=recordCourseTaskId";
    String MY_LEI_JI_SHO_RU_URL=BASE_URL+"api/courses/doAll?do=myCreditDetail";
    String CANCEL_COURSE_COLLECT_URL=BASE_URL+"api/courses/doAll?do=deleteCollect";
    String MY_TI_XAN_MING_XI_URL=BASE_URL+"api/courses/doAll?do=withdrawDetail";
    String GET_MY_TI_XAN_METHOD_URL=BASE_URL+"api/courses/doAll?do=withdraw";
    String MY_TI_XAN_APPLY_URL=BASE_URL+"api/courses/doAll?do=doWithdraw";
    String DELETE_WITH_DRAW_URL=BASE_URL+"api/courses/doAll?do=deleteWithdraw";
    String ADD_WITH_DRAW_URL=BASE_URL+"api/courses/doAll?do=addWithdraw";
    /**
     * Reading and updating the notice settings are two separate endpoints.
     */
    String GET_MY_NOTIFI_CATION=BASE_URL+"api/myNoticeSetting";
    String POST_UPDATE_MY_NOTIFI_CATION=BASE_URL+"api/updMyNoticeSetting";
    //教学中心相关api
    String AUTH_METCH_URL=BASE_URL+"api/courses/doAll?do=authMech";
    String AUTH_TEACHER_URL=BASE_URL+"api/courses/doAll?do=authTeacher";
    String GET_METCH_TYPE_LIST_URL=BASE_URL+"api/courses/doAll?do=mechType";
    String UPDATE_MY_INFO=BASE_URL+"api/courses/doAll?do=updateUserInfo";
    String ADD_INFO_METCH_URL=BASE_URL+"api/courses/doAll?do=addMech";
    //意见反馈接口
    String MY_FEED_BACK_URL=BASE_URL+"api/appFeedback";
    //获取资料接口
    String GET_USER_SECURITY_URL=BASE_URL+"api/getUserSecurity";
    String EXCHANGE_TICKET_CODE_URL=BASE_URL+"api/checkCouponCode";
    String MY_TICKET_CODE_URL=BASE_URL+"api/myUsingCoupons";
    String GET_USER_SECURITY_OUTQQ_URL=BASE_URL+"api/courses/doAll?do=outQQopenId";
    String GET_USER_SECURITY_OUTWEIXIN_URL=BASE_URL+"api/courses/doAll?do=outWeixinOpenId";
    //个人个心相关接口
    String CENTER_MEMBERINFO_URL=BASE_URL+"api/getShortVideoUserInfo";
    String CENTER_RESETPD_URL=BASE_URL+"api/resetPassWord";
    String CENTER_STUDAY_LIST_URL=BASE_URL+"api/findMylearns";
    /**
     * Collected courses come through doAll, while collected videos come through a path of their
     * own.
     */
    String CENTER_COLLECT_COURSWE_URL=BASE_URL+"api/courses/doAll?do=myCollect";
    String CENTER_COLLECT_VIDEO_URL=BASE_URL+"api/findMyCollectVideo";
    String CENTER_MY_FOLLOW_URL=BASE_URL+"api/courses/doAll?do=myFollow";
    String CENTER_MY_FANS_URL=BASE_URL+"api/courses/doAll?do=followMe";
    String CENTER_GET_JOB_URL=BASE_URL+"api/courses/doAll?do=job";
    String MY_VIDEO_EDIT_URL=BASE_URL+"api/myVideoEdit";
    String MY_VIDEO_DELLECT_URL=BASE_URL+"api/myVideoDelete";
    String MY_MESSAGE_URL=BASE_URL+"api/findMyMessages";
    String MY_VIDEO_URL=BASE_URL+"api/findMyVideos";
    /**
     * Deletes collects through a path separate from both the course and the video cancel actions.
     */
    String CENTER_DELMYCOLLECT_URL=BASE_URL+"api/delMyCollects";
    //首页相关接口
    String INDEX_HOTVIDEO_URL=BASE_URL+"api/getUserVideoRecommend";
    String FIND_HOTCOURSE_URL=BASE_URL+"api/courses/goodsLesson";
    String FIND_HOTVIDEO_URL=BASE_URL+"api/getHotVideos";
    String INDEX_SEARCH_URL=BASE_URL+"api/appSearch";
    //课程相关总接口
    String COURSE_USER_LIST_URL=BASE_URL+"api/courseList";
    String COURSE_DESIGN_URL=BASE_URL+"api/courses/design";
    String MY_COURSE_MANAGER_URL=BASE_URL+"api/courseManage";
    

    //课程管理接口
    String COURSE_DETAIL_URL=BASE_URL+"api/courses/detail";
    String COURSE_EVELUATE_URL=BASE_URL+"api/courses/comment";
    String COURSE_ADD_COMMENT_URL=BASE_URL+"api/courses/addComment";
    String COURSE_DETAIL_CATEGORY_URL=BASE_URL+"api/courses/chapter";
    String FIND_BANNER_URL=BASE_URL+"api/findTopAds";

    //视频相关接口
    String VIDEO_USER_LIST_URL=BASE_URL+"api/videoList";
    String VIDEO_ADD_URL=BASE_URL+"api/getShortVideo";
    String VIDEO_TAG_URL=BASE_URL+"api/videoTags";
    String VIDEO_CATEGORY_URL=BASE_URL+"api/videoCategory";
    String VIDEO_ADD_COMMENT_URL=BASE_URL+"api/commentVideo";
    /**
     * Like, collect and their cancellations are separate endpoints, so each direction of a toggle
     * needs its own URL rather than a flag.
     */
    String VIDEO_COLLECT_URL=BASE_URL+"api/collectVideo";
    String VIDEO_COMMENT_URL=BASE_URL+"api/findCommentList";
    String VIDEO_LIKE_URL=BASE_URL+"api/likeVideo";
    String VIDEO_UNLIKE_URL=BASE_URL+"api/cancelLikeVideo";
    String VIDEO_UNCOLLECT_URL=BASE_URL+"api/cancelCollectVideo";
    /**
     * Comment likes follow the same split into like and cancel endpoints.
     */
    String VIDEO_COMMENT_LIKE_URL=BASE_URL+"api/likeComment";
    String VIDEO_COMMENT_UNLIKE_URL=BASE_URL+"api/cancelLikeComment";
    String VIDEO_REPLY_URL=BASE_URL+"api/reviewVideo";
    String VIDEO_COMMENT_LIKENUM_URL=BASE_URL+"api/commentLikeNum";
    /**
     * Reports on users, courses and short videos each have their own endpoint.
     */
    String REPORT_USR_URL=BASE_URL+"api/createReport";
    String REPORT_COURSE_URL=BASE_URL+"api/courseReport";
    String REPORT_SHORT_VIDEO_URL=BASE_URL+"api/videoReport";
    /**
     * Points at an image asset rather than an API call.
     */
    String VIDEO_LOGING_URL=BASE_URL+"assets/img/default/video_loading.jpg";
}
