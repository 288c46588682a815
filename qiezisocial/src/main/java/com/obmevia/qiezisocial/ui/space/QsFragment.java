/*
 * Shows a paged list of questions and lets the logged-in user answer another user's question by
 * text or by voice. Two modes share one adapter: with isMineQs set (through getInstance), pages
 * come from SpaceModel.myQuestion as QUESTION_MINE rows that ignore clicks; otherwise the host
 * passes the first page to setData, and later pages come from SpaceModel.userSpace for uid. An
 * answer goes from AnswerDialog to answQs, and a voice answer is first uploaded by upAudioFile and
 * parsed by paresResult. An accepted answer is copied into the local chat and main-user tables by
 * addAnswQsChat, which then posts a NewMsgEvent.
 */
package com.obmevia.qiezisocial.ui.space;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.MsgEntry;
import com.obmevia.qiezisocial.entry.MultiMsgEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.entry.SpaceEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.greendao.entry.ChatEntry;
import com.obmevia.qiezisocial.greendao.entry.MainInfoBean;
import com.obmevia.qiezisocial.greendao.utils.ChatDBManager;
import com.obmevia.qiezisocial.greendao.utils.MainDBManager;
import com.obmevia.qiezisocial.model.ChatModel;
import com.obmevia.qiezisocial.model.QsModel;
import com.obmevia.qiezisocial.model.SpaceModel;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.socket.event.NewMsgEvent;
import com.obmevia.qiezisocial.ui.base.BaseFragment;
import com.obmevia.qiezisocial.ui.main.adapter.MsgAdapter;
import com.obmevia.qiezisocial.ui.main.dialog.AnswerDialog;
import com.obmevia.qiezisocial.ui.main.dialog.HintDialog;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.obmevia.qiezisocial.utils.xml.SoundXb;
import com.obmevia.qiezisocial.utils.xml.TxtXb;
import com.obmevia.qiezisocial.utils.xml.XmlUtils;
import com.obmevia.qiezisocial.widget.dialog.BaseDialog;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户空间  问答
 */
public class QsFragment extends BaseFragment {

    @BindView(R.id.mine_smart_refresh)
    SmartRefreshLayout spaceSmartRefresh;
    @BindView(R.id.mine_ry)
    RecyclerView visitorRy;
    MsgAdapter adapter;
    private LinearLayoutManager layoutManager;
    private AnswerDialog answerDialog;
    HintDialog dialog;
    /**
     * Picks the mode: true sends load-more to loadMoreMineData, makes initData load the first
     * page, and makes converData build QUESTION_MINE items.
     */
    boolean isMineQs=false;
    /**
     * User whose space loadMoreData pages through; the caller must set it before load-more runs in
     * the other-user mode.
     */
    public String uid;

    /**
     * The one shared instance handed out by getInstance; once created it stays for as long as the
     * class is loaded.
     */
    private static QsFragment fragment;
    /**
     * Creates the shared instance on the first call and marks it as the own-questions list on
     * every call, whereas newInstance returns a fresh fragment with isMineQs left false.
     */
    public static QsFragment getInstance(){
        if(fragment==null){
            fragment = new QsFragment();
        }
        fragment.isMineQs=true;
        return fragment;
    }
    public static QsFragment newInstance() {
        return new QsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        // The adapter starts with no data and is filled later by refreshMineData, setData or the
        // load-more calls.
        adapter = new MsgAdapter(activity,null);
        visitorRy.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        visitorRy.setLayoutManager(layoutManager);

        // Load-more only: pull-to-refresh is off, and load-more does not start while the rows do
        // not fill the screen.
        spaceSmartRefresh.setEnableLoadMore(true);
        spaceSmartRefresh.setFooterHeight(45);
        spaceSmartRefresh.setEnableRefresh(false);
        spaceSmartRefresh.setEnableLoadMoreWhenContentNotFull(false);
        spaceSmartRefresh.setEnableFooterFollowWhenNoMoreData(true);
        dialog = new HintDialog(context);
        dialog.setTyle(HintDialog.HINT_DELETE_QUESTION);
        initDialog();
    }

    @Override
    protected void initEvent() {
        // Load-more branches on isMineQs, so the mode has to be fixed before the user scrolls.
        spaceSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if(isMineQs){
                    loadMoreMineData();
                }else {
                    loadMoreData();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks do nothing when not logged in, and own-question rows return early.
                if(application.isLogin(context)){
                    MultiMsgEntry entry = QsFragment.this.adapter.getData().get(position);

                    if(entry.getItemType()==MultiMsgEntry.QUESTION_MINE){
                        return;
                    }
                    MsgEntry mine = entry.bean;
                    // infoBean.uid is turned into text by concatenation so it can be compared with
                    // the author's string uid; the dialog opens only for questions written by
                    // someone else.
                    if(!TextUtils.equals(""+ application.infoBean.uid,mine.uid)){
                        // The position is stored in the dialog so the confirm handler can read it
                        // back later.
                        answerDialog.setData(mine,position,true);
                        answerDialog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the own-questions mode loads its first page here; the other mode waits for setData.
        if(isMineQs){
            refreshMineData();
        }
    }

    private void initDialog() {
        answerDialog = new AnswerDialog(activity, new int[]{R.id.answ_sure});
        answerDialog.setOnBaseDialogItemClickListener(new BaseDialog.OnBaseDialogItemClickListener() {
            @Override
            public void OnItemClick(BaseDialog dialog, View view) {
                // The answer is a pair: answer[0] is the kind ("0" text, "1" voice) and answer[1]
                // is the text or the path of the recorded file.
                String[] answer = answerDialog.getAnswer();
                final int position = answerDialog.position;
                final String id = answerDialog.id;
                final String question = answerDialog.question;
                final boolean isFix = answerDialog.isFix;
                final UserEntry user = answerDialog.bean.userinfor;
                // An empty answer keeps the dialog open and shows a toast; otherwise the dialog
                // closes before any request is made.
                if (TextUtils.isEmpty(answer[1])) {
                    TipsUtil.showToast(context, "请输入回复的答案");
                    return;
                } else {
                    answerDialog.dismiss();
                }
                // Any kind other than "0" or "1" sends nothing, although the dialog has already
                // closed.
                if (answer[0].equals("0"))  { //文本回答

                    // Text is wrapped in a txt element, e.g. "hi" becomes <txt>hi</txt>;
                    // addAnswQsChat and getAnswer recognise this form by its closing tag.
                    answQs(id,question,"<txt>"+answer[1]+"</txt>",user);

                } else if (answer[0].equals("1")) { //语音回答//上传语音文件
                    // Voice is uploaded first, and answQs runs only after paresResult gets a file
                    // name back.
                    upAudioFile(id,question, answer[1],user);
                }

            }
        });

    }
    private void refreshMineData() {
        // Asks for the first page (offset 0) and replaces the list; an empty or missing set shows
        // noData, and a failed or null response leaves the list as it is.
        SpaceModel.myQuestion(this, 0, new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    NewQsEntry body = response.body();
                    if(body!=null){
                        List<MsgEntry> set = body.set;
                        if(set!=null&&set.size()>0){
                            adapter.setNewData(converData(set));
                        }else {
                            adapter.setEmptyView(noData);
                        }
                    }
                }
            }
        });
    }
    private void loadMoreMineData() {
        // Offsets are item counts, so an empty list has no page to continue from and paging ends
        // without a request.
        if(adapter.getData()==null||adapter.getData().size()==0){
            spaceSmartRefresh.finishLoadMoreWithNoMoreData();
            return;
        }
        // The offset is the current row count, e.g. with 20 rows loaded the next request starts at
        // 20.
        SpaceModel.myQuestion(activity,adapter.getData().size(), new JsonCallback<NewQsEntry>() {
            @Override
            public void onSuccess(Response<NewQsEntry> response) {
                if (response.isSuccessful()) {
                    NewQsEntry body = response.body();
                    if(body!=null){
                        List<MsgEntry> set = body.set;
                        // A non-empty page is appended and the footer released; an empty set or
                        // null body marks no more data, and an HTTP failure or onError ends the
                        // load as failed so the user can retry.
                        if(set!=null&&set.size()>0){
                            adapter.addData(converData(set));
                            spaceSmartRefresh.finishLoadMore();
                        }else {
                            spaceSmartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }else{
                        spaceSmartRefresh.finishLoadMoreWithNoMoreData();
                    }
                }else {
                    spaceSmartRefresh.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Response<NewQsEntry> response) {
                super.onError(response);
                spaceSmartRefresh.finishLoadMore(false);
            }
        });
    }
    /**
     * Entry point for the other-user mode: replaces the list with the caller's first page, or
     * shows noData when the list is null or empty.
     */
    public void setData(List<MsgEntry> set) {
        if(set!=null&&set.size()>0){
            adapter.setNewData(converData(set));
        }else {
            adapter.setEmptyView(noData);
        }
    }
    private void loadMoreData() {
        if(adapter.getData()==null||adapter.getData().size()==0){
            spaceSmartRefresh.finishLoadMoreWithNoMoreData();
            return;
        }
        // Same paging as loadMoreMineData, but over the space of uid, with the reply parsed as
        // SpaceEntry.
        SpaceModel.userSpace(activity, uid, adapter.getData().size(), new JsonCallback<SpaceEntry>() {
            @Override
            public void onSuccess(Response<SpaceEntry> response) {
                if (response.isSuccessful()) {
                    SpaceEntry body = response.body();
                    if(body!=null){
                        List<MsgEntry> set = body.set;
                        if(set!=null&&set.size()>0){
                            adapter.addData(converData(set));
                            spaceSmartRefresh.finishLoadMore();
                        }else {
                            spaceSmartRefresh.finishLoadMoreWithNoMoreData();
                        }
                    }else{
                        spaceSmartRefresh.finishLoadMoreWithNoMoreData();
                    }
                }else {
                    spaceSmartRefresh.finishLoadMore(false);
                }
            }

            @Override
            public void onError(Response<SpaceEntry> response) {
                super.onError(response);
                spaceSmartRefresh.finishLoadMore(false);
            }
        });
    }
    /**
     * Wraps each MsgEntry in a MultiMsgEntry whose item type follows isMineQs; the click handler
     * checks this type.
     */
    private List<MultiMsgEntry> converData(List<MsgEntry> list){
        ArrayList<MultiMsgEntry> msgs =new ArrayList<>();
        for (MsgEntry entry:list){
            if(isMineQs){
                msgs.add(new MultiMsgEntry(MultiMsgEntry.QUESTION_MINE,entry));
            }else {
                msgs.add(new MultiMsgEntry(MultiMsgEntry.QUESTION,entry));
            }
        }
        return msgs;
    }


    private void upAudioFile(final String id,final String question, final String path,final UserEntry user) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        // Uploads the single recorded file behind a progress dialog; on HTTP success the raw body
        // goes to paresResult, otherwise the status code is shown.
        ChatModel.uploadMedia(activity, "", paths, new DialogCallback<String>(activity, "正在处理...") {
            @Override
            public void onSuccess(Response<String> response) {
                if(response.isSuccessful()){
                    paresResult(id,question,response.body(),path,user);
                }else {
                    TipsUtil.showToast(context,response.code()+response.message());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                TipsUtil.showToast(context,response.code()+"");
            }
        });
    }

    public void paresResult(String id,String question,String result,String path,UserEntry user) {
        // Expects JSON with stat and msg; a missing key, or a missing att when stat is ok, throws
        // a JSONException that is only printed, so no answer is sent and the recording is kept.
        try {
            JSONObject jsonObject=new JSONObject(result);
            String stat = jsonObject.getString("stat");
            String msg = jsonObject.getString("msg");
            if(TextUtils.equals("ok",stat)){
                JSONArray att = jsonObject.getJSONArray("att");
                if(att!=null&&att.length()>0){
                    // Only the first attachment is used: its file and extra become the src and
                    // dura of a sound element.
                    JSONObject jsonObject1 = att.getJSONObject(0);
                    String file = jsonObject1.getString("file");
                    String extra = jsonObject1.getString("extra");
                    // E.g. file "a.amr" and extra "5" give <sound src='a.amr'dura='5'></sound>.
                    String answer="<sound src='"+file+"'dura='"+extra+"'></sound>";
                    //后台回复音频
                    answQs(id,question,answer,user);
                    // The local recording is deleted only after the answer request has been
                    // started.
                    FileUtil.deleteFile(path);
                }
            }else {
                TipsUtil.showToast(context,msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void answQs(String id,final String question, final String answer,final UserEntry user) {
        // Returns without any message when the question id is empty or nobody is logged in.
        if(TextUtils.isEmpty(id)){
            return;
        }
        // The logged-in user is captured before the request, and that same value is used when the
        // callback writes to the database.
        final UserEntry mInfo= application.infoBean;
        if(mInfo==null){
            return;
        }
        QsModel.answQs(this, id, question,answer, new JsonCallback<BaseEntry>() {
            @Override
            public void onSuccess(Response<BaseEntry> response) {
                if(response.isSuccessful()){
                    // The server's msg is shown on any HTTP success, but only stat "ok" stores the
                    // exchange locally.
                    TipsUtil.showToast(context,response.body().msg);
                    if(TextUtils.equals(response.body().stat,"ok")){
                        addAnswQsChat(question,answer,user,mInfo);
                    }
                }
            }

            @Override
            public void onError(Response<BaseEntry> response) {
                super.onError(response);
                TipsUtil.showToast(context,"error: "+response.code()+response.message());
            }
        });
    }

    /**
     * 保存回复的问答到数据库
     * @param question
     * @param answer
     * @param otherUser
     * @param myEntry
     */
    public void addAnswQsChat(String question,String answer, UserEntry otherUser, UserEntry myEntry) {
        // The question is saved as a gtxt row from the other user, with id, msgId and created time
        // set to now minus 1000 ms so it sorts before the answer row that follows.
        ChatEntry entry1 =new ChatEntry();
        entry1.setContent(question);
        entry1.setType("gtxt");
        entry1.setMsgId((System.currentTimeMillis()-1000)+"");
        entry1.setChatId(otherUser.uid);
        entry1.setFrom(otherUser.uid);
        entry1.setTo(myEntry.uid);
        entry1.setUserId(myEntry.uid);
        entry1.setFace(otherUser.face);
        entry1.setId(System.currentTimeMillis()-1000);
        entry1.setCreated((System.currentTimeMillis()-1000)+"");
        ChatDBManager.getInstance(activity).insertUser(entry1); //保存聊天内容

        ChatEntry entry=new ChatEntry();
        entry.setMsgId(System.currentTimeMillis()+"");
        entry.setChatId(otherUser.uid);
        entry.setFrom(myEntry.uid);
        entry.setTo(otherUser.uid);
        entry.setUserId(myEntry.uid);
        entry.setFace(myEntry.face);
        entry.setId(System.currentTimeMillis());
        entry.setCreated(System.currentTimeMillis()+"");

        // The kind is found from the closing tag: text answers store the extracted text as gtxt,
        // and sound answers store the src appended to a fixed base address, with "dura" removed
        // from the duration, as gaudio.
        if(answer.contains("</txt>")){
            entry.setContent(getAnswer(answer));
            entry.setType("gtxt");
        }else if(answer.contains("</sound>")){
            //语音 ，要提取answer
            SoundXb sound = XmlUtils.getSoundByXmlStr(answer.replaceAll("\\\\",""));
            if(sound!=null){
                entry.setContent("http://oss-cn-hangzhou.aliyuncs.com/qie-zi-pic/"+sound.src);
                entry.setExtra(sound.dura.replaceAll("dura",""));
            }
            entry.setType("gaudio");
        }

        // The result of saving the answer row decides whether the summary update and the event
        // below happen.
        boolean isInsert = ChatDBManager.getInstance(activity).insertUser(entry); //保存聊天内容
          //判断temporal表是否存在该用户
        MainInfoBean mainInfoBean = MainDBManager.getInstance(activity).queryMainUser("" + otherUser.uid);
        // When the other user has no main-list row yet, one is built from their profile with type
        // "temporal", owned by the current uid, and with account copied from card.
        if (mainInfoBean == null) {
            MainInfoBean bean = new MainInfoBean();
            bean.setUid(otherUser.uid);
            bean.setSex(otherUser.sex);
            bean.setNick(otherUser.nick);
            bean.setBirth(otherUser.birth);
            bean.setCard(otherUser.card);
            bean.setCareers(otherUser.careers);
            bean.setCity(otherUser.city);
            bean.setHeight(otherUser.height);
            bean.setWeight(otherUser.weight);
            bean.setEdu(otherUser.edu);
            bean.setTopic(otherUser.topic);
            bean.setXz(otherUser.xz);
            bean.setAccount(otherUser.card);
            bean.setPic((ArrayList<String>) otherUser.pic);
            bean.setFace(otherUser.face);
            bean.setType("temporal");
            bean.setCreated(System.currentTimeMillis());
            bean.setUserId(myEntry.uid);
            MainDBManager.getInstance(activity).insertUser(bean);
        }

        // Queried again so that a row inserted just above is also updated: its last message
        // becomes the answer text or "[语音]", its time becomes now, and listeners get a
        // NewMsgEvent.
        MainInfoBean mainInfo = MainDBManager.getInstance(activity).queryMainUser("" + otherUser.uid);
        if (mainInfo != null&&isInsert) {
            if (answer.contains("</txt>")) {
                mainInfo.setMsg(getAnswer(answer));
            } else if (answer.contains("</sound>")) {
                mainInfo.setMsg("[语音]");
            }
            mainInfo.setNewMsgTime(System.currentTimeMillis());
            MainDBManager.getInstance(activity).updateUser(mainInfo);
            EventBus.getDefault().post(new NewMsgEvent());
        }
    }

    /**
     * Returns the text inside a txt element, src&&dura for a sound element, or the whole string
     * when neither tag is present, e.g. <txt>hi</txt> gives "hi"; a parse that yields null gives
     * an empty string.
     */
    private String getAnswer(String answer) {
        String content="";
        if(answer.contains("</txt>")){
            //拿到实际答案
            TxtXb txt = XmlUtils.getTxtByXmlStr(answer.replaceAll("\\\\", ""));
            if(txt!=null){
                content=txt.txt;
            }
        }else if(answer.contains("</sound>")){
            //语音 ，要提取answer
            SoundXb sound = XmlUtils.getSoundByXmlStr(answer.replaceAll("\\\\",""));
            if(sound!=null){
                content=sound.src+"&&"+sound.dura;
            }
        }else {
            content=answer;
        }
        return content;
    }
    /**
     * Runs on the main thread for each posted MsgEntry and reloads the first page of the user's
     * own questions, replacing the current rows in either mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasNewMsg(MsgEntry event) {
        refreshMineData();
    }

}
