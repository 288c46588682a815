/*
 * Holds the full request addresses the app uses, as string constants on the companion object of an
 * interface that has no members of its own. Almost every endpoint is HOST followed by a script
 * name, so HOST alone sets the server and base path for all of them. The two picture prefixes and
 * GET_ID are complete addresses of their own. These are plain vals, not const vals, so they are
 * built when the companion is first initialized rather than inlined where they are used.
 */
package com.dalritec.social.model

/**
 * API declares nothing abstract, so its only use is as a namespace for the companion, reached as
 * API.HOST, API.GET_CODE and so on.
 */
interface API {
    companion object {
        /**
         * HOST must stay declared above every val that concatenates it, because companion
         * properties initialize in textual order. A reference to HOST before this line would read
         * an uninitialized value. Its trailing slash separates it from each appended script name;
         * without that slash, the last path segment would run into every script name.
         */
        val HOST = "https://nv.social-app.example/ddbx/"
        /**
         * The two picture prefixes end in a slash, so a file name can follow directly. They do not
         * use HOST, so moving HOST leaves them unchanged.
         */
        val PIC_PREFIX_AI = "http://pics.social-app.example/image/"
        val PIC_PREFIX = "http://oss-cn-hangzhou.aliyuncs.com/pic-bucket/"
        /**
         * GET_ID is a complete script address on its own host, not a path under HOST.
         */
        val GET_ID = "https://box.social-app.example/getid.php"

        /**
         * Worked example: GET_CODE evaluates to HOST with yzm.php placed directly after HOST's
         * final slash, and every HOST-based constant below is built the same way.
         */
        val GET_CODE = HOST + "yzm.php"
        val LOGIN_SMS = HOST + "smslogin.php"
        val LOGIN_AUTO = HOST + "alogin.php"

        /**
         * SET_INFO and REGIST point at different scripts, so profile modification and profile
         * setup are separate requests.
         */
        val SET_INFO = HOST + "modify.php"
        val REGIST = HOST + "setuserprofile.php"
        val ADD_IMG = HOST + "addpic.php"
        val DEL_IMG = HOST + "delpic.php"

        /**
         * PUB_HOME_MEDIA, GET_MY_MEDIA and the deletion scripts are separate from UPLOAD_MEDIA, so
         * a media upload and its publication are distinct calls.
         */
        val PUB_HOME_MEDIA = HOST + "pubcontent.php"
        val GET_MY_MEDIA = HOST + "getmycontent.php"
        val DEL_HOME_MEDIA = HOST + "delcontent.php"
        val DEL_ALL_MEDIA = HOST + "delallmycontent.php"
        val UPLOAD_MEDIA= HOST + "uploadmedia.php"


        val ADD_BLACK = HOST + "addblack.php"
        val ADD_BLACK_REPROT = HOST + "addblackandreport.php"
        val DEL_BLACK = HOST + "delblack.php"
        val GET_BLACK_LIST = HOST + "blacklist.php"
        val GET_USER_STAT = HOST + "getuserstat.php"
        val DIS_USER= HOST + "disuser.php"
        val CHECK_VER = HOST + "checkversion.php"
        val PUB_BACK = HOST + "pubback.php"
        val PUB_HELP = HOST + "pubhelp.php"
        val GET_CHANGE_CODE = HOST + "changemobilecode.php"
        val MODIFY_PHONE = HOST + "changemobile.php"
        val GET_PLAY_INFO = HOST + "playinfor.php"
        val GET_USER_PORT = HOST + "getuserportrait.php"

        /**
         * Order creation and the two order-status queries are three distinct scripts.
         */
        val GET_JINDOU = HOST + "getjingdou.php"
        val GET_PAY_ORDER = HOST + "createorder.php"
        val CHECK_ALI_ORDER = HOST + "aliorderquerynew.php"
        val CHECK_WX_ORDER = HOST + "wxorderquerynew.php"

        val GET_MEDIA_WITHID = HOST + "getcontent.php"
        val GET_HOME_ASK = HOST + "getasklist.php"
        val GET_HOME_MEDIA_ASK = HOST + "getcasklist.php"

        val GET_VISIT_LIST = HOST + "getmyvisit.php"
        val VISIT_MEIDA = HOST + "visitcontent.php"
        val DEL_VISIT = HOST + "delvisit.php"
        val DEL_UNVISIT = HOST + "delunvisit.php"

        val GET_USER = HOST + "getuser.php"
        val CHANGE_JINDOU = HOST + "changejindou.php"

        val GET_AI = HOST + "getai.php"

        val GET_FILTER = HOST + "getfilter.php"
        val SET_FILTER = HOST + "setfilter.php"

        /**
         * SET_IS_PUSH resolves to the setautorecom script, so use the constant and do not build
         * the address from the name.
         */
        val SET_IS_PUSH = HOST + "setautorecom.php"
        val SET_LEVEL = HOST + "setlevel.php"
        val GET_LEVEL = HOST + "getlever.php"

        /**
         * User listing, nickname search and per-user content each have their own script.
         * GET_HOME_HINT and GET_HOME_HINT2 also reach two different scripts.
         */
        val GET_ALL_USER = HOST + "getrealuserlist.php"
        val GET_OPER_USER = HOST + "getoperuserlist.php"
        val SEARCH_USER = HOST + "getuserbynick.php"
        val GET_USER_CONTENT = HOST + "getusercontent.php"
        val GET_MY_MEDIA_BY_DATE = HOST + "getmycontentbydate.php"
        val GET_MY_UNVISIT = HOST + "getmyunvisit.php"
        val GET_MY_UNVISIT_NUMB = HOST + "getmyunvisitcount.php"
        val GET_HOME_HINT = HOST + "getpmtips.php"
        val GET_HOME_HINT2 = HOST + "getpmtipspro.php"

        val GET_COMMENT = HOST + "getzfcc.php"
        val GET_COMMENT_MB = HOST + "getzfccmb.php"
        val PUB_COMMENT = HOST + "pubzfcc.php"

        val LOOK_PIC = HOST + "lookpic.php"

        val PUB_CONTENT = HOST + "addmoment.php"
        val GET_CONTENT = HOST + "usermomentlist.php"
        val GET_MY_CONTENT = HOST + "mymomentlist.php"
        val DEL_CONTENT = HOST + "delmoment.php"

        val FOLLOW_USER = HOST + "follow.php"
        val CANCEL_FOLLOW = HOST + "unfollow.php"

        val MY_FOLLOW = HOST + "ifollowlist.php"
        val FOLLOW_ME = HOST + "followmelist.php"

        val GET_TOPIC_USER = HOST + "gettopicnewuser.php"
        val GET_TOPIC_MESSAGE = HOST + "gettopicsmessage.php"
        val GET_TOPIC_COMMENT = HOST + "gettopicscomment.php"
        val GET_TOPIC_RECOMMENT = HOST + "gettopicsrecomment.php"

        val GET_TOPIC = HOST + "gettopics.php"
        val GET_HOT_TOPIC = HOST + "gethottopics.php"
        val SET_TOPIC_TOP = HOST + "settopictop.php"
        val CANCEL_TOPIC_TOP = HOST + "cantopictop.php"

        val PUB_LABEL_MSG = HOST + "publabelmessage.php"
        val PUB_LABEL_COMMENT = HOST + "publabelcomment.php"
        val SET_PIC_COVER = HOST + "setpiccover.php"

        val GET_TOPIC_NEW = HOST + "gettopicsnew.php"
        val REMOVE_LABEL_MSG = HOST + "delmymessage.php"
        val GET_REPLY_ME = HOST + "getreplymelist.php"
        val GET_REPLY_ME_STAT = HOST + "getreplymestat.php"

        val GET_TOPIC_INFO = HOST + "gettopicinfor.php"

        val REQUIRE_PIC = HOST + "requirepic.php"
        val ANAYLZE_PIC = HOST + "analyzepic.php"

        val GET_NEWS = HOST + "newsfollow.php"
        val GET_NEWS_DETAIL = HOST + "newsdetail.php"
        val GET_NEWS_RECOMMENT = HOST + "newsrecommentlist.php"
        val PUB_NEWS_COMMENT = HOST + "newspubcomment.php"
        val LIKE_COMMENT = HOST + "newscommentlike.php"
        val LIKE_NEWS = HOST + "newslike.php"
        val GET_LABEL_NEWS = HOST + "newsbylable.php"
        val GET_MY_NEWS = HOST + "newsmypublist.php"
        val GET_MY_LABEL = HOST + "newsmylabel.php"
        val GET_SEARCH_LABEL = HOST + "newsmylabelsearch.php"
        val REMOVE_NEWS_COMMENT = HOST + "newscommentdel.php"
        val PUB_NEWS = HOST + "newspub.php"
        val DEL_NEWS = HOST + "newsdel.php"

        val LIKE_ME_LIST = HOST + "newslikeme.php"
        val REPLY_ME_LIST = HOST + "newsreplyme.php"
        val GET_NEWS_STAT = HOST + "newsmestat.php"

        val AD_SET = HOST + "adset.php"

        /**
         * Four token scripts, one for each push provider named in its constant, so each provider's
         * token goes to its own address.
         */
        val SET_HUAWEI_TOKEN = HOST + "huaweitoken.php"
        val SET_OPPO_TOKEN = HOST + "oppotoken.php"
        val SET_VIVO_TOKEN = HOST + "vivotoken.php"
        val SET_UMENG_TOKEN = HOST + "umengtoken.php"

        val SET_SPACE_BACKGROUND = HOST + "setspacebackground.php"

        /**
         * PUT_AI_REVISE and GET_STORY_POLISH_PARA both reach storypolish scripts, but one is the
         * revision request and the other fetches its parameters.
         */
        val PUT_AI_REVISE = HOST + "storypolish.php"

        val GET_STORY_POLISH_PARA = HOST + "storypolishpara.php"

        val SET_OPEN_AI_CHAT = HOST +"setautotalk.php"

        val REPORT_NEWS_COMMENT = HOST + "newscommentjubao.php"
        // Stories (the community feed's posts): publish, like, delete, report, comments with
        // replies, and the likes and comments on my stories.
        val PUB_STORY = HOST + "storypub.php"
        val LIKE_STORY = HOST + "storylike.php"
        val DEL_STORY = HOST + "storydel.php"
        val REPORT_STORY = HOST + "storyreport.php"
        val GET_MY_STORY = HOST + "storymylist.php"
        val GET_USER_STORY = HOST + "storyuserlist.php"
        /**
         * GET_STORY_STAT is separate from GET_NEWS_STAT and GET_REPLY_ME_STAT, so each feed's
         * counters come from its own script.
         */
        val GET_STORY_STAT = HOST + "storystat.php"
        val GET_STORY_COMMENT = HOST + "storycommentlist.php"
        val GET_STORY_RECOMMENT = HOST + "storyrecommentlist.php"
        val PUB_STORY_COMMENT = HOST + "storypubcomment.php"
        val DEL_STORY_COMMENT = HOST + "storycommentdel.php"
        val LIKE_STORY_COMMENT = HOST + "storycommentlike.php"
        val REPORT_STORY_COMMENT = HOST + "storycommentreport.php"
        val GET_STORY_LIKE_ME = HOST + "storylikeme.php"
        val GET_STORY_REPLY_ME = HOST + "storyreplyme.php"
        /** A user's message board: leaving a note, listing the notes. */
        val PUB_PM = HOST + "pubpm.php"
        /**
         * GET_PM_LIST and PUB_PM depend on HOST like the rest, so they move with it.
         */
        val GET_PM_LIST = HOST + "getpmlist.php"
    }

}
