package com.dorlafen.app.android.weinei;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlafen.app.android.adapter.CircleTopicListImageAdapter;
import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.DialogUtil;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.Constant;
import com.dorlafen.app.android.db.IsRefreshSharedpreferences;
import com.dorlafen.app.android.db.SysOutApplication;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Comments;
import com.dorlafen.app.android.obj.LikeUser;
import com.dorlafen.app.android.obj.NestComments;
import com.dorlafen.app.android.obj.Replies;
import com.dorlafen.app.android.obj.Statuses;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.ClickWhat;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.JsonData;
import com.dorlafen.app.android.util.MyInterface;
import com.dorlafen.app.android.util.OkHttp;
import com.dorlafen.app.android.util.TextClickableSpan;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.view.MyGridView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 话题详情：one topic in full, by the topic id in the "id" extra (from CircleMyCircleDetails and
 * CircleTopicListAdapter). It shows the poster, the whole content, every picture, every liker and
 * the comment threads (each comment with its replies), and lets the user like, collect, comment and
 * reply through ClickWhat. After each change the topic is fetched again, so counts and names are
 * the server's, and the refresh flag is set so the circle's page reloads on return.
 */
public class CircleMyTopicDetails extends TotalActivity {

	/** The id of the topic shown, from the "id" extra. */
	private String id;
	/** The topic as last fetched; null until the first reply. */
	private Statuses statuse;
	private UserSharedPreferences userSP;
	private IsRefreshSharedpreferences isrefresh;
	private DialogUtil dialogUtil;

	private ScrollView scrollView;
	private CircleImageView logoIv;
	private TextView nameTv, timeTv, contentTv, moreTv, likeNumberTv, commentNumberTv, likersTv, lookMoreCommentTv;
	private Button collectBt;
	private ImageView likeIv;
	private LinearLayout contentLl, likeLl, commentLl, sourceLl, likersLl, commentsLl;
	private MyGridView photoGv;
	private CustomListview commentLv;
	private EditText commentEt;
	private TextView commentSendTv;

	/** Rows of the comment list: each top-level comment followed by its replies. */
	private List<CommentRow> rows = new ArrayList<CommentRow>();
	private CommentListAdapter commentAdapter;
	/**
	 * What the next comment answers: empty parentId and replierId mean a comment on the topic,
	 * otherwise a reply to that comment (parentId) and its author (replierId).
	 */
	private String parentId = "";
	private String replierId = "";
	/** True while a like, collect or comment request is under way, so it is not sent twice. */
	private boolean busy = false;

	/**
	 * Runs on the main thread. 1: the topic was parsed into statuse; 2: no usable reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (statuse.getResultStatus() != null && "20000".equals(statuse.getResultStatus().getCode())) {
					if (StringIsNull.isNull(statuse.getId())) {
						initView();
					} else {
						Toast.makeText(CircleMyTopicDetails.this, "该话题不存在或已删除", Toast.LENGTH_SHORT).show();
					}
				} else if (statuse.getResultStatus() != null && StringIsNull.isNull(statuse.getResultStatus().getMessage())) {
					Toast.makeText(CircleMyTopicDetails.this, statuse.getResultStatus().getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CircleMyTopicDetails.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				dialogUtil.showDialogLoading(false);
				break;
			case 2:
				Toast.makeText(CircleMyTopicDetails.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
				dialogUtil.showDialogLoading(false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_my_topic_details);
		SysOutApplication.getInstance().addActivity(this);
		userSP = UserSharedPreferences.getInstance(this);
		isrefresh = IsRefreshSharedpreferences.getInstance(this);
		dialogUtil = new DialogUtil(this);
		id = getIntent().getStringExtra("id");
		back(false, "话题详情");
		findViews();
		if (StringIsNull.isNull(id)) {
			getStatusDetail();
		} else {
			Toast.makeText(this, "该话题不存在或已删除", Toast.LENGTH_SHORT).show();
		}
	}

	private void findViews() {
		scrollView = (ScrollView) findViewById(R.id.circle_my_topic_details_sv);
		logoIv = (CircleImageView) findViewById(R.id.topic_item_logo);
		nameTv = (TextView) findViewById(R.id.topic_item_name);
		timeTv = (TextView) findViewById(R.id.topic_item_time);
		collectBt = (Button) findViewById(R.id.topic_item_collection_bt);
		contentLl = (LinearLayout) findViewById(R.id.topic_item_rl);
		contentTv = (TextView) findViewById(R.id.topic_item_conten);
		moreTv = (TextView) findViewById(R.id.topic_item_look_more_tv);
		photoGv = (MyGridView) findViewById(R.id.topic_item_source_function_gv);
		sourceLl = (LinearLayout) findViewById(R.id.topic_item_source_ll);
		likeLl = (LinearLayout) findViewById(R.id.topic_item_click_a_ike_ll);
		likeIv = (ImageView) findViewById(R.id.topic_item_click_a_ike_bt);
		likeNumberTv = (TextView) findViewById(R.id.topic_item_click_a_ike_number);
		commentLl = (LinearLayout) findViewById(R.id.topic_item_answer_ll);
		commentNumberTv = (TextView) findViewById(R.id.topic_item_answer_number);
		likersLl = (LinearLayout) findViewById(R.id.topic_item_like_peoplr_ll);
		likersTv = (TextView) findViewById(R.id.topic_item_click_a_ike_conten);
		commentsLl = (LinearLayout) findViewById(R.id.topic_item_answer_content_ll);
		commentLv = (CustomListview) findViewById(R.id.circle_topic_list_comment);
		lookMoreCommentTv = (TextView) findViewById(R.id.circle_topic_look_more_tv);
		commentEt = (EditText) findViewById(R.id.circle_my_topic_details_comment_et);
		commentSendTv = (TextView) findViewById(R.id.circle_my_topic_details_comment_tv);

		// Everything is shown here, so the list's cut-offs are not used.
		contentTv.setMaxLines(Integer.MAX_VALUE);
		moreTv.setVisibility(View.GONE);
		lookMoreCommentTv.setVisibility(View.GONE);
		sourceLl.setVisibility(View.GONE);
		commentAdapter = new CommentListAdapter();
		commentLv.setAdapter(commentAdapter);

		// The comment button answers the topic itself.
		View.OnClickListener commentTopic = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (statuse != null) {
					setCommentTarget("评论" + displayName(statuse.getNote(), statuse.getNickname(), statuse.getUserName()), "", "");
				}
			}
		};
		commentLl.setOnClickListener(commentTopic);
		commentNumberTv.setOnClickListener(commentTopic);

		likeLl.setOnClickListener(new View.OnClickListener() {// 点赞与取消点赞

			@Override
			public void onClick(View arg0) {
				if (statuse == null || busy) {
					return;
				}
				busy = true;
				MyInterface myInterface = new MyInterface() {
					@Override
					public void callResult(String result) {
						busy = false;
						if ("success".equals(result) || "failed".equals(result)) {
							// "success" answers a like and "failed" a cancelled like. The icon
							// changes at once; the count and the likers come with the reload.
							statuse.setLike("success".equals(result));
							likeIv.setBackgroundResource(statuse.isLike() ? R.drawable.islike : R.drawable.click_a_ike);
							changed();
						}
					}
				};
				ClickWhat clickWhat = new ClickWhat(myInterface);
				if (statuse.isLike()) {
					clickWhat.clickCancleLike(CircleMyTopicDetails.this, userSP, id);
				} else {
					clickWhat.clickLike(CircleMyTopicDetails.this, userSP, id);
				}
				// ClickWhat reports a failure only by a toast, so the button is free again soon.
				releaseLater();
			}
		});

		collectBt.setOnClickListener(new View.OnClickListener() {// 收藏与取消收藏

			@Override
			public void onClick(View arg0) {
				if (statuse == null || busy) {
					return;
				}
				busy = true;
				MyInterface myInterface = new MyInterface() {

					@Override
					public void callResult(String result) {
						busy = false;
						// "success" marks the topic collected and "failed" uncollected.
						if ("success".equals(result)) {
							statuse.setCollect(true);
							collectBt.setBackgroundResource(R.drawable.iscollect);
							Toast.makeText(CircleMyTopicDetails.this, "收藏成功", Toast.LENGTH_SHORT).show();
							isrefresh.setIsRefresh(true);
						}
						if ("failed".equals(result)) {
							statuse.setCollect(false);
							collectBt.setBackgroundResource(R.drawable.collection);
							Toast.makeText(CircleMyTopicDetails.this, "已取消收藏", Toast.LENGTH_SHORT).show();
							isrefresh.setIsRefresh(true);
						}
					}
				};
				ClickWhat clickWhat = new ClickWhat(myInterface);
				if (statuse.isCollect()) {
					clickWhat.clickCancleCollect(CircleMyTopicDetails.this, userSP, id);
				} else {
					clickWhat.clickCollect(CircleMyTopicDetails.this, userSP, id);
				}
				releaseLater();
			}
		});

		commentSendTv.setOnClickListener(new View.OnClickListener() {// 发送评论或回复

			@Override
			public void onClick(View arg0) {
				if (statuse == null || busy) {
					return;
				}
				String content = commentEt.getText().toString();
				if (!StringIsNull.isNull(content)) {
					Toast.makeText(CircleMyTopicDetails.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				busy = true;
				MyInterface myInterface = new MyInterface() {

					@Override
					public void callResult(String result) {
						busy = false;
						// The reply is "success*" followed by the new comment's JSON.
						if (StringIsNull.isNull(result) && result.contains("success")) {
							commentEt.setText("");
							resetCommentTarget();
							hideSoftInputView();
							Toast.makeText(CircleMyTopicDetails.this, "评论成功", Toast.LENGTH_SHORT).show();
							changed();
						}
					}
				};
				ClickWhat clickWhat = new ClickWhat(myInterface);
				clickWhat.postComment(CircleMyTopicDetails.this, userSP, id, parentId, content.trim(), replierId);
				releaseLater();
			}
		});
	}

	/** Frees the action buttons a little later, in case ClickWhat answered with a toast only. */
	private void releaseLater() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				busy = false;
			}
		}, 3000);
	}

	/** After a like or a comment: the circle's page must reload, and this topic is fetched again. */
	private void changed() {
		isrefresh.setIsRefresh(true);
		getStatusDetail();
	}

	/** GET the topic; message 1 when a reply was parsed, 2 otherwise. */
	private void getStatusDetail() {
		dialogUtil.showDialogLoading(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String tempUrl = Constant.STATUS_DETAIL_URL + Constant.getUserenCodeString(userSP.GetUser_Session_Key());
				// The ":id" placeholder in the URL template is replaced by the topic id.
				String url = tempUrl.replace(":id", id);
				System.out.println(url + "__话题详情url");
				try {
					String result = OkHttp.get(url);
					if (result != null && result.contains("status")) {
						Statuses tempStatuse = JsonData.getstaStatusDetatils(result);
						if (tempStatuse != null) {
							statuse = tempStatuse;
							handler.sendEmptyMessage(1);
							return;
						}
					}
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/** Shows statuse. */
	private void initView() {
		scrollView.setVisibility(View.VISIBLE);
		// 头像、名字：a remark (note) wins over the nickname.
		CustomImageLoader.getInstance().displayImage(statuse.getUserAvatarUrl(), logoIv,
				CustomImageLoader.getListOptions(R.drawable.default_user_logo));
		nameTv.setText(displayName(statuse.getNote(), statuse.getNickname(), statuse.getUserName()));
		View.OnClickListener userClick = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// lookInformation reads the poster at position+1, after a status entry.
				List<Statuses> list = new ArrayList<Statuses>();
				list.add(new Statuses());
				list.add(statuse);
				HexChange.lookInformation(CircleMyTopicDetails.this, statuse.getCircleId(), list, userSP.GetUserId(), 0);
			}
		};
		logoIv.setOnClickListener(userClick);
		nameTv.setOnClickListener(userClick);
		timeTv.setText(StringIsNull.isNull(statuse.getCreatedAt()) ? statuse.getCreatedAt() : "");

		// 内容：emoji tags become pictures, phone numbers become links.
		if (StringIsNull.isNull(statuse.getContent())) {
			contentLl.setVisibility(View.VISIBLE);
			String dealString = HexChange.ToDBC(statuse.getContent());
			SpannableStringBuilder sb = emojiSpans(dealString);
			new TextClickableSpan(this, dealString).filterNumber(sb);
			contentTv.setText(sb);
			if (sb.getSpans(0, sb.length(), ClickableSpan.class).length > 0) {
				contentTv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else {
			contentLl.setVisibility(View.GONE);
		}

		// 图片：every picture; a tap opens ImageMagnifying with the "url" extra.
		List<String> files = statuse.getStatusFiles();
		if (files != null && files.size() > 0) {
			photoGv.setVisibility(View.VISIBLE);
			photoGv.setAdapter(new CircleTopicListImageAdapter(this, files));
		} else {
			photoGv.setVisibility(View.GONE);
			photoGv.setAdapter(null);
		}

		likeNumberTv.setText(String.valueOf(HexChange.stringToInt(statuse.getLikesCount())));
		likeIv.setBackgroundResource(statuse.isLike() ? R.drawable.islike : R.drawable.click_a_ike);
		collectBt.setBackgroundResource(statuse.isCollect() ? R.drawable.iscollect : R.drawable.collection);
		showLikers();

		commentNumberTv.setText(String.valueOf(HexChange.stringToInt(statuse.getCommentsCount())));
		buildRows();
		commentsLl.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);
		commentAdapter.notifyDataSetChanged();
		if (!StringIsNull.isNull(parentId)) {
			// Not answering a comment: the hint names the poster.
			resetCommentTarget();
		}
	}

	/** Every liker (remark before nickname), then " 已赞" in blue. */
	private void showLikers() {
		List<LikeUser> likers = statuse.getLikeUsers();
		if (likers == null || likers.size() == 0) {
			likersLl.setVisibility(View.GONE);
			return;
		}
		likersLl.setVisibility(View.VISIBLE);
		likersTv.setVisibility(View.VISIBLE);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < likers.size(); i++) {
			if (i > 0) {
				builder.append("、");
			}
			builder.append(displayName(likers.get(i).getNote(), likers.get(i).getNickName(), null));
		}
		String names = builder.toString();
		String suffix = likers.size() > 1 ? " 等" + likers.size() + "人已赞" : " 已赞";
		likersTv.setText(HexChange.changeTvBlueColor(names + suffix, names.length(), suffix.length()));
	}

	/**
	 * The comment threads from nest_comments: each top-level comment, then its replies. A reply
	 * goes to the thread's top comment, naming the author answered. Without nest_comments the flat
	 * comments are shown as they come.
	 */
	private void buildRows() {
		rows.clear();
		List<NestComments> nestComments = statuse.getNestComments();
		if (nestComments != null) {
			for (NestComments nest : nestComments) {
				if (!StringIsNull.isNull(nest.getId())) {
					continue; // an element without "original"
				}
				String nestName = displayName(nest.getNote(), nest.getNickName(), nest.getName());
				rows.add(new CommentRow(nestName, null, nest.getContent(), nest.getId(), nest.getUserId(), false));
				if (nest.getReplies() != null) {
					for (Replies reply : nest.getReplies()) {
						String replier = StringIsNull.isNull(reply.getReplierName()) ? reply.getReplierName() : nestName;
						rows.add(new CommentRow(displayName(reply.getNote(), reply.getNickName(), reply.getName()),
								replier, reply.getContent(), nest.getId(), reply.getUserId(), true));
					}
				}
			}
		} else if (statuse.getComments() != null) {
			for (Comments comment : statuse.getComments()) {
				if (comment == null) {
					continue;
				}
				rows.add(new CommentRow(displayName(comment.getNote(), comment.getNickName(), null),
						StringIsNull.isNull(comment.getReplierName()) ? comment.getReplierName() : null,
						comment.getContent(), comment.getId(), comment.getUserId(), false));
			}
		}
	}

	/** A remark first, then the nickname, then the name; "" when none is set. */
	private static String displayName(String note, String nickName, String name) {
		if (StringIsNull.isNull(note)) {
			return note;
		}
		if (StringIsNull.isNull(nickName)) {
			return nickName;
		}
		if (StringIsNull.isNull(name)) {
			return name;
		}
		return "";
	}

	/** The next comment answers commentId (by authorId), with hint as the field's hint. */
	private void setCommentTarget(String hint, String commentId, String authorId) {
		parentId = commentId == null ? "" : commentId;
		replierId = authorId == null ? "" : authorId;
		commentEt.setHint(hint + ":");
		commentEt.setFocusable(true);
		commentEt.setFocusableInTouchMode(true);
		commentEt.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(commentEt, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Back to commenting on the topic itself. */
	private void resetCommentTarget() {
		parentId = "";
		replierId = "";
		if (statuse != null) {
			commentEt.setHint("评论" + displayName(statuse.getNote(), statuse.getNickname(), statuse.getUserName()) + ":");
		} else {
			commentEt.setHint("评论");
		}
	}

	public void hideSoftInputView() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && getCurrentFocus() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Replaces each "#[f/NNN.png]#" tag with its picture from the assets (f/NNN.png); a tag whose
	 * picture is missing stays as text.
	 */
	private SpannableStringBuilder emojiSpans(String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		Matcher m = Pattern.compile("(\\#\\[f/)\\d{3}(.png\\]\\#)").matcher(content);
		while (m.find()) {
			String tempText = m.group();
			String png = tempText.substring("#[".length(), tempText.length() - "]#".length());
			try {
				InputStream in = getAssets().open(png);
				try {
					sb.setSpan(new ImageSpan(this, BitmapFactory.decodeStream(in)),
							m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb;
	}

	/** One line of the comment list. */
	static class CommentRow {
		String name;
		/** The author answered, or null for a top-level comment. */
		String replierName;
		String content;
		/** The comment a reply to this row attaches to: the thread's top comment. */
		String parentId;
		/** The author of this row, named by a reply to it. */
		String userId;
		boolean isReply;

		CommentRow(String name, String replierName, String content, String parentId, String userId, boolean isReply) {
			this.name = name;
			this.replierName = replierName;
			this.content = content == null ? "" : content;
			this.parentId = parentId;
			this.userId = userId;
			this.isReply = isReply;
		}
	}

	/**
	 * "name:content" for a comment, "name 回复 replier:content" for a reply (indented). Tapping a row
	 * answers it.
	 */
	class CommentListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converntView, ViewGroup parent) {
			ViewHolder vh;
			if (converntView == null) {
				converntView = getLayoutInflater().inflate(R.layout.circle_my_circle_details_comment, null);
				vh = new ViewHolder();
				vh.l1 = (LinearLayout) converntView.findViewById(R.id.details_comment_ll);
				vh.iv1 = (ImageView) converntView.findViewById(R.id.details_comment_iv);
				vh.tv1 = (TextView) converntView.findViewById(R.id.details_comment_name);
				converntView.setTag(vh);
			} else {
				vh = (ViewHolder) converntView.getTag();
			}
			final CommentRow row = rows.get(position);
			// Replies are indented under their comment; the icon marks each top-level comment.
			int pad = vh.l1.getPaddingTop();
			float density = getResources().getDisplayMetrics().density;
			vh.l1.setPadding(row.isReply ? (int) (24 * density) : pad, pad, vh.l1.getPaddingRight(), vh.l1.getPaddingBottom());
			vh.iv1.setVisibility(row.isReply ? View.INVISIBLE : View.VISIBLE);
			vh.l1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setCommentTarget("回复" + row.name, row.parentId, row.userId);
				}
			});
			if (StringIsNull.isNull(row.replierName)) {
				// " 回复 " (4 characters) right after the author's name is blue, then the content.
				SpannableString ssName = HexChange.changeTvBlueColor(row.name + " 回复 " + row.replierName + ":", row.name.length(), 4);
				SpannableString ssContent = HexChange.changeTvBlueColor(row.content, 0, row.content.length());
				SpannableStringBuilder multiWord = new SpannableStringBuilder();
				multiWord.append(ssName);
				multiWord.append(ssContent);
				vh.tv1.setText(multiWord);
			} else {
				// The content after "name:" is blue.
				vh.tv1.setText(HexChange.changeTvBlueColor(row.name + ":" + row.content, row.name.length() + 1, row.content.length()));
			}
			return converntView;
		}
	}
}
