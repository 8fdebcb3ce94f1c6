/*
 * Feeds an ExpandableListView with comments as groups and each comment's replies as children,
 * reading straight from the comment list handed to the constructor. getGroupView fills a comment
 * row and stores two tags on the like icon: the comment id and its 0/1 like state. Tapping that
 * icon runs like(), which reads those tags, posts a like or cancel request and, on success,
 * updates the icon, the tag and the bean together. getChildView builds each reply line as HTML
 * with the comment author's name in red, and addTheCommentData and addTheReplyData append to the
 * shared list before calling notifyDataSetChanged so the list redraws.
 */
package com.ralvador.xz.main.adapter;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.bean.CommentDetailBean;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.ReplyDetailBean;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.utils.GlideUtils;
import com.ralvador.xz.main.widget.CircleImageView;
import com.umeng.socialize.utils.ContextUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *   评 论/ 回 复 区 域
 */
public class CommentExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held by reference, so the caller's list and this adapter see the same additions.
     */
    private List<CommentDetailBean> commentBeanList;
    private List<ReplyDetailBean> replyBeanList;
    private static final String TAG = "CommentExpandAdapter";
    private int pageIndex=1;
    private Gson gson = new Gson();

    public CommentExpandAdapter(Context context, List<CommentDetailBean> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    @Override
    public int getGroupCount() {
        return commentBeanList.size(); //get the number of comments
    }

    @Override
    public int getChildrenCount(int groupPosition) {   //get the number of replies
        // A comment whose reply list is null counts as having no replies. In every other case the
        // size check after it returns the list size, so an empty list also gives 0.
        if (commentBeanList.get(groupPosition).getReplyList() == null){
            return 0;
        }else {
            return  commentBeanList.get(groupPosition).getReplyList().size()>0?
                    commentBeanList.get(groupPosition).getReplyList().size():0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {  //获得某个父项的数据，即第几条评论
        return commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) { //获得某个子项的数据，即第几个父项下面的子项
        return commentBeanList.get(groupPosition).getReplyList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id with the base adapter's helper, so a reply's id differs
        // from those of other replies in the same or another group.
        return getCombinedChildId(groupPosition,childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder=null;
        // Rows are recycled: a new row is inflated and its holder kept as the view tag, while a
        // reused row gets its holder back from that tag. Every field below must therefore be set
        // on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout,parent,false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GroupHolder) convertView.getTag();
        }

        //display the message of comment
        GlideUtils.load(MyApplication.sContext,commentBeanList.get(groupPosition).getUserLogo(),holder.logo);
        holder.tv_name.setText(commentBeanList.get(groupPosition).getNickName());
        holder.tv_time.setText(commentBeanList.get(groupPosition).getCreateDate());
        holder.tv_content.setText(commentBeanList.get(groupPosition).getContent());
        // The plain tag carries the comment id as a string for like() to send as commentId; the
        // keyed tag set below carries the like state.
        holder.iv_like.setTag(String.valueOf(commentBeanList.get(groupPosition).getId()));
        // The holder is copied into a final local so the anonymous click listener can capture it.
        final GroupHolder groupHolder=holder;
        holder.iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              like(groupHolder.iv_like, commentBeanList.get(groupPosition));
            }
        });
        // The icon and keyed tag are reset from the bean on every bind, since a recycled row may
        // still show another comment's state. like() casts this keyed tag to int, so it must be
        // set before any tap.
        if(commentBeanList.get(groupPosition).getLike()==1){
            holder.iv_like.setImageResource(R.drawable.btn_commentpage_like_active);
            holder.iv_like.setTag(R.id.comment_item_like,1);
        }else {
            holder.iv_like.setImageResource(R.drawable.btn__commentpage_like);
            holder.iv_like.setTag(R.id.comment_item_like,0);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout,parent,false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChildHolder) convertView.getTag();
        }

        //给子项填充内容
        ReplyDetailBean replyDetailBean =
                commentBeanList.get(groupPosition).getReplyList().get(childPosition);
        String nickName = replyDetailBean.getNickName();
        // A reply with no nickname shows as 无名 followed by a colon.
        if (!TextUtils.isEmpty(nickName)){
            holder.reply_item_user.setText(nickName+":");
        }else {
            holder.reply_item_user.setText("无名"+":");
        }
        holder.replay_time.setText(replyDetailBean.getCreateDateStr());
        //设置回复文字有红色标注
        String result="回复 ";
        String name = commentBeanList.get(groupPosition).getNickName();
        if (name !=null && !TextUtils.isEmpty(name)){
            // Both the name and the content are HTML-encoded, so only the font tag is rendered as
            // markup. For example, name "A&B" and content "hi" become "回复 <font
            // color='#FF0000'>@A&amp;B</font>:hi", which displays as "回复 @A&B:hi" with "@A&B" in
            // red.
            result+="<font color='#FF0000'>@"+TextUtils.htmlEncode(name)+"</font>";
        }
        String replyContent = commentBeanList.get(groupPosition).getReplyList().get(childPosition).getContent();
        // A null reply content is written as the literal text null.
        result+=":"+(replyContent == null ? "null" : TextUtils.htmlEncode(replyContent));
        holder.tv_content.setText(Html.fromHtml(result)); //Html.fromHtml() 让html文本生效
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces a comment's replies. An existing list is cleared and refilled in place, so the bean
     * keeps the same list object; otherwise the given list itself becomes the bean's reply list.
     */
    private void addReplyList(List<ReplyDetailBean> replyBeanList, int groupPosition) {
        if (commentBeanList.get(groupPosition).getReplyList() != null) {
            commentBeanList.get(groupPosition).getReplyList().clear();
            commentBeanList.get(groupPosition).getReplyList().addAll(replyBeanList);
        }else {
            commentBeanList.get(groupPosition).setReplyList(replyBeanList);
        }
        notifyDataSetChanged(); //通知列表-数据更新
    }
    
    /**
     * Appends a new comment as the last group. A null comment throws before the list is touched or
     * any refresh happens.
     */
    public void addTheCommentData(CommentDetailBean  commentDetailBean){
        if (commentDetailBean != null){
            commentBeanList.add(commentDetailBean);
        }else {
            throw new IllegalArgumentException("评论数据为空!");
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a reply to the end of the comment at groupPosition, creating the reply list when the
     * comment has none yet. groupPosition must be a valid index, and a null reply throws without a
     * refresh.
     */
    public void addTheReplyData(ReplyDetailBean replyDetailBean,int groupPosition){
        if (replyDetailBean != null){
            Log.e(TAG, "addTheReplyData: >>>>该刷新回复列表了:"+replyDetailBean.toString());
            if (commentBeanList.get(groupPosition).getReplyList() != null){ //判断是不是已经有回复信息了
                commentBeanList.get(groupPosition).getReplyList().add(replyDetailBean);
            }else {   //如果没有回复信息，则创建并设置replyList
                List<ReplyDetailBean> replyList = new ArrayList<>();
                replyList.add(replyDetailBean);
                commentBeanList.get(groupPosition).setReplyList(replyList);
            }
        }else {
            throw new IllegalArgumentException("回复数据为空!");
        }
        notifyDataSetChanged();
    }

	protected void like(final ImageView imageView, final CommentDetailBean bean) {
		User user = MyApplication.getInstance().getLoginUser();
		// With no logged-in user the login screen is opened and no request is sent.
		if (user == null) {
			Intent intent = new Intent(ContextUtil.getContext(), LoginMainActivity.class);
			// Started from the application context, which needs a new task to start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.sContext.startActivity(intent);
			return;
		}

		int isLike = (int) imageView.getTag(R.id.comment_item_like);
		String commentId = (String) imageView.getTag();
		// 0 sends a like and any other value sends a cancel. The icon, the keyed tag and the bean's
		// like value change together, so a later rebind shows the new state.
		if (isLike == 0) {
			OkHttpUtils.post()
					.url(HttpContants.VIDEO_COMMENT_LIKE_URL)
					.addParams("userId", user.getUserIdStr())
					.addParams("commentId", commentId)
					.build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response, int id) {
							LoginBean loginBean = gson.fromJson(response, new TypeToken<LoginBean>() {
							}.getType());
							// For a like, codes 0 and 2 both count as success and switch the row
							// to the liked state. Any other code shows the server's message in a
							// toast and leaves the state as it was.
							if (loginBean.code == 0 || loginBean.code == 2) {
								imageView.setImageResource(R.drawable.btn_commentpage_like_active);
								imageView.setTag(R.id.comment_item_like, 1);
								bean.setLike(1);
							} else {
								AbToastUtil.showToast(MyApplication.sContext, loginBean.message);
							}

						}

						@Override
						public void onError(Call call, Exception e, int id) {

						}

					});
		} else {
			OkHttpUtils.post()
					.url(HttpContants.VIDEO_COMMENT_UNLIKE_URL)
					.addParams("userId", user.getUserIdStr())
					.addParams("commentId", commentId)
					.build()
					.execute(new StringCallback() {

						@Override
						public void onResponse(String response, int id) {
							LoginBean loginBean = gson.fromJson(response, new TypeToken<LoginBean>() {
							}.getType());
							// A cancel succeeds only on code 0, which switches the row back to the
							// unliked state; other codes show the server's message.
							if (loginBean.code == 0) {
								imageView.setImageResource(R.drawable.btn__commentpage_like);
								imageView.setTag(R.id.comment_item_like, 0);
								bean.setLike(0);
							} else {
								AbToastUtil.showToast(MyApplication.sContext, loginBean.message);
							}

						}

						@Override
						public void onError(Call call, Exception e, int id) {

						}

					});
		}

	}
    
    /**
     * Caches the child views of one comment row so rebinding skips the lookups.
     */
    private class GroupHolder{
        public CircleImageView logo;
        public TextView tv_name;
        public TextView tv_content;
        public TextView tv_time;
        private ImageView iv_like;
        
        public GroupHolder(View itemView){
            logo= (CircleImageView) itemView.findViewById(R.id.comment_item_logo);
            tv_content = (TextView) itemView.findViewById(R.id.comment_item_content);
            tv_name = (TextView) itemView.findViewById(R.id.comment_item_userName);
            tv_time = (TextView) itemView.findViewById(R.id.comment_item_time);
            iv_like = (ImageView) itemView.findViewById(R.id.comment_item_like);
            
        }
    }
    /**
     * Caches the child views of one reply row.
     */
    private class ChildHolder{
        private TextView tv_content;
        private TextView replay_time;
        private TextView reply_item_user;
        
        public ChildHolder(View itemView){
            tv_content = (TextView) itemView.findViewById(R.id.reply_item_content);
            reply_item_user = (TextView) itemView.findViewById(R.id.reply_item_user);
            replay_time = (TextView) itemView.findViewById(R.id.replay_time);
        }
    }

}
