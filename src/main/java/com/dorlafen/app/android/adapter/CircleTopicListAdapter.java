package com.dorlafen.app.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlafen.app.android.custom_package.CustomImageLoader;
import com.dorlafen.app.android.custom_package.CustomListview;
import com.dorlafen.app.android.custom_package.StringIsNull;
import com.dorlafen.app.android.db.UserSharedPreferences;
import com.dorlafen.app.android.obj.Comments;
import com.dorlafen.app.android.obj.LikeUser;
import com.dorlafen.app.android.obj.Statuses;
import com.dorlafen.app.android.obj.ViewHolder;
import com.dorlafen.app.android.util.ClickWhat;
import com.dorlafen.app.android.util.HexChange;
import com.dorlafen.app.android.util.MyInterface;
import com.dorlafen.app.android.util.TextClickableSpan;
import com.dorlafen.app.android.view.CircleImageView;
import com.dorlafen.app.android.view.MyGridView;
import com.dorlafen.app.android.weinei.CircleMyTopicDetails;
import com.dorlafen.app.android.weinei.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Topic rows for 我的话题 / 我的评论 (CircleMyTopic), 他的话题 (CircleOtherTopic) and 我的收藏
 * (CircleMyCollection). Each row is drawn like a topic of a circle's page (CircleMyCircleDetails,
 * same row layout): the poster's logo and name, time, content with emoji and "全文/收起", up to 9
 * photos, the likers, up to 4 comments, and the like and collect buttons. Tapping the row, its
 * comment button or a comment opens the topic's details, where comments are written.
 * <p>
 * Entry 0 of statuses carries the result status, so row n shows statuses.get(n + 1). style is
 * "statuses", "comments" or "collenction"; in "collenction" a topic whose collect is cancelled
 * leaves the list.
 */
public class CircleTopicListAdapter extends BaseAdapter {

	/** Content longer than this many lines is cut until "全文" is tapped. */
	private static final int CONTENT_MAX_LINES = 4;
	private static final int MAX_COMMENTS = 4;
	private static final int MAX_PHOTOS = 9;
	private static final int MAX_LIKERS = 9;

	private Context context;
	private String style;
	private List<Statuses> statuses;
	private UserSharedPreferences userSP;
	/** Ids of the topics whose whole content is shown. */
	private Set<String> expanded = new HashSet<String>();

	public CircleTopicListAdapter(Context context, String style, List<Statuses> statuses) {
		super();
		this.context = context;
		this.style = style;
		this.statuses = statuses;
		this.userSP = UserSharedPreferences.getInstance(context);
	}

	@Override
	public int getCount() {
		// Leaves out the status entry at index 0.
		return statuses == null || statuses.size() < 1 ? 0 : statuses.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_topic_list_item, null);
			vh.l1 = (LinearLayout) convertView.findViewById(R.id.topic_item_rl);
			vh.l5 = (LinearLayout) convertView.findViewById(R.id.topic_item_click_a_ike_ll);
			vh.l6 = (LinearLayout) convertView.findViewById(R.id.topic_item_answer_ll);
			vh.l2 = (LinearLayout) convertView.findViewById(R.id.topic_item_answer_content_ll);
			vh.l3 = (LinearLayout) convertView.findViewById(R.id.topic_item_source_ll);
			vh.l4 = (LinearLayout) convertView.findViewById(R.id.topic_item_like_peoplr_ll);

			vh.civ1 = (CircleImageView) convertView.findViewById(R.id.topic_item_logo);
			vh.tv1 = (TextView) convertView.findViewById(R.id.topic_item_name);
			vh.tv2 = (TextView) convertView.findViewById(R.id.topic_item_time);
			vh.tv3 = (TextView) convertView.findViewById(R.id.topic_item_conten);
			vh.bt1 = (Button) convertView.findViewById(R.id.topic_item_collection_bt);
			vh.iv1 = (ImageView) convertView.findViewById(R.id.topic_item_click_a_ike_bt);
			vh.tv4 = (TextView) convertView.findViewById(R.id.topic_item_click_a_ike_number);
			vh.tv5 = (TextView) convertView.findViewById(R.id.topic_item_answer_number);
			vh.tv6 = (TextView) convertView.findViewById(R.id.topic_item_click_a_ike_conten);
			vh.lv = (CustomListview) convertView.findViewById(R.id.circle_topic_list_comment);
			vh.mygv = (MyGridView) convertView.findViewById(R.id.topic_item_source_function_gv);

			vh.tv7 = (TextView) convertView.findViewById(R.id.circle_topic_look_more_tv);
			vh.tv8 = (TextView) convertView.findViewById(R.id.topic_item_look_more_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Statuses statuse = statuses.get(position + 1);
		vh.index = position + 1;

		// 头像、名字：a remark (note) wins over the nickname. Someone else's topic opens that
		// person's page; the circle is not known here, so that page shows no "他的话题" row.
		CustomImageLoader.getInstance().displayImage(statuse.getUserAvatarUrl(), vh.civ1,
				CustomImageLoader.getListOptions(R.drawable.default_user_logo));
		if (StringIsNull.isNull(statuse.getNote())) {
			vh.tv1.setText(statuse.getNote());
		} else if (StringIsNull.isNull(statuse.getNickname())) {
			vh.tv1.setText(statuse.getNickname());
		} else {
			vh.tv1.setText("");
		}
		View.OnClickListener userClick = null;
		if (statuse.getUserId() != null && !statuse.getUserId().equals(userSP.GetUserId())) {
			userClick = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					HexChange.lookInformation(context, null, statuses, userSP.GetUserId(),
							statuses.indexOf(statuse) - 1);
				}
			};
		}
		vh.civ1.setOnClickListener(userClick);
		vh.tv1.setOnClickListener(userClick);

		vh.tv2.setText(StringIsNull.isNull(statuse.getCreatedAt()) ? statuse.getCreatedAt() : "");

		// 内容：emoji tags become pictures, phone numbers become links; long content is cut to
		// CONTENT_MAX_LINES lines with a "全文/收起" switch.
		if (StringIsNull.isNull(statuse.getContent())) {
			vh.tv3.setVisibility(View.VISIBLE);
			String dealString = HexChange.ToDBC(statuse.getContent());
			SpannableStringBuilder sb = emojiSpans(dealString);
			new TextClickableSpan(context, dealString).filterNumber(sb);
			vh.tv3.setText(sb);
			if (sb.getSpans(0, sb.length(), ClickableSpan.class).length > 0) {
				vh.tv3.setMovementMethod(LinkMovementMethod.getInstance());
			}
			final boolean isExpanded = expanded.contains(statuse.getId());
			vh.tv3.setMaxLines(isExpanded ? Integer.MAX_VALUE : CONTENT_MAX_LINES);
			vh.tv8.setText(isExpanded ? "收起" : "全文");
			vh.tv8.setVisibility(View.GONE);
			vh.tv8.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (expanded.contains(statuse.getId())) {
						expanded.remove(statuse.getId());
					} else {
						expanded.add(statuse.getId());
					}
					notifyDataSetChanged();
				}
			});
			// The line count is known only after layout. The switch shows when the content is
			// longer than the cut, e.g. 6 lines > 4, or when it is open.
			vh.tv3.post(new Runnable() {
				@Override
				public void run() {
					if (vh.index != statuses.indexOf(statuse)) {
						return; // the row was bound to another topic meanwhile
					}
					int lines = vh.tv3.getLineCount();
					statuse.setMaxLines(lines);
					// An ellipsizing layout stops at the cut, so its last line tells instead.
					boolean cut = vh.tv3.getLayout() != null && lines > 0
							&& vh.tv3.getLayout().getEllipsisCount(lines - 1) > 0;
					boolean tooLong = lines > CONTENT_MAX_LINES || cut;
					vh.tv8.setVisibility(isExpanded || tooLong ? View.VISIBLE : View.GONE);
				}
			});
		} else {
			vh.tv3.setVisibility(View.GONE);
			vh.tv8.setVisibility(View.GONE);
		}

		// 图片：at most MAX_PHOTOS, each opening ImageMagnifying.
		List<String> files = statuse.getStatusFiles();
		if (files != null && files.size() > 0) {
			vh.mygv.setVisibility(View.VISIBLE);
			vh.mygv.setAdapter(new CircleTopicListImageAdapter(context,
					files.size() > MAX_PHOTOS ? files.subList(0, MAX_PHOTOS) : files));
		} else {
			vh.mygv.setVisibility(View.GONE);
			vh.mygv.setAdapter(null);
		}
		// The circle-page header part of the row is not used in these lists.
		vh.l3.setVisibility(View.GONE);

		// 点赞人
		showLikers(vh, statuse);
		vh.tv4.setText(String.valueOf(HexChange.stringToInt(statuse.getLikesCount())));
		vh.iv1.setBackgroundResource(statuse.isLike() ? R.drawable.islike : R.drawable.click_a_ike);
		vh.l5.setOnClickListener(new View.OnClickListener() {// 点赞与取消点赞

			@Override
			public void onClick(View arg0) {
				MyInterface myInterface = new MyInterface() {
					@Override
					public void callResult(String result) {
						int count = HexChange.stringToInt(statuse.getLikesCount());
						if ("success".equals(result)) {
							statuse.setLike(true);
							statuse.setLikesCount((count + 1) + "");
							LikeUser likeUser = new LikeUser();
							likeUser.setNickName(userSP.Getuser_nickname());
							// The user's own name goes first among the likers.
							if (statuse.getLikeUsers() == null) {
								statuse.setLikeUsers(new ArrayList<LikeUser>());
							}
							statuse.getLikeUsers().add(0, likeUser);
							notifyDataSetChanged();
						}
						if ("failed".equals(result)) {
							statuse.setLike(false);
							// The count never drops below 0.
							statuse.setLikesCount(Math.max(count - 1, 0) + "");
							// Likers are matched by nickname, the one thing a like adds.
							List<LikeUser> likers = statuse.getLikeUsers();
							if (likers != null) {
								for (int i = likers.size() - 1; i >= 0; i--) {
									if (userSP.Getuser_nickname() != null && userSP.Getuser_nickname()
											.equals(likers.get(i).getNickName())) {
										likers.remove(i);
									}
								}
							}
							notifyDataSetChanged();
						}
					}
				};
				ClickWhat clickWhat = new ClickWhat(myInterface);
				if (statuse.isLike()) {
					clickWhat.clickCancleLike(context, userSP, statuse.getId());
				} else {
					clickWhat.clickLike(context, userSP, statuse.getId());
				}
			}
		});

		// 收藏
		vh.bt1.setBackgroundResource(statuse.isCollect() ? R.drawable.iscollect : R.drawable.collection);
		vh.bt1.setOnClickListener(new View.OnClickListener() {// 收藏与取消收藏

			@Override
			public void onClick(View arg0) {
				MyInterface myInterface = new MyInterface() {

					@Override
					public void callResult(String result) {
						// "success" marks the topic collected and "failed" uncollected, whichever
						// call was made.
						if ("success".equals(result)) {
							statuse.setCollect(true);
							notifyDataSetChanged();
						}
						if ("failed".equals(result)) {
							statuse.setCollect(false);
							if ("collenction".equals(style)) {
								// 我的收藏 lists only collected topics.
								statuses.remove(statuse);
							}
							notifyDataSetChanged();
						}
					}
				};
				ClickWhat clickWhat = new ClickWhat(myInterface);
				if (statuse.isCollect()) {
					clickWhat.clickCancleCollect(context, userSP, statuse.getId());
				} else {
					clickWhat.clickCollect(context, userSP, statuse.getId());
				}
			}
		});

		// 评论：count, up to MAX_COMMENTS comments and a "更多评论" link when there are more.
		vh.tv5.setText(String.valueOf(HexChange.stringToInt(statuse.getCommentsCount())));
		List<Comments> comments = statuse.getComments();
		if (comments == null || comments.size() <= 0) {
			vh.l2.setVisibility(View.GONE);
			vh.tv7.setVisibility(View.GONE);
		} else {
			vh.l2.setVisibility(View.VISIBLE);
			vh.lv.setAdapter(new CommentListAdapter(statuse));
			vh.tv7.setVisibility(comments.size() > MAX_COMMENTS ? View.VISIBLE : View.GONE);
		}

		View.OnClickListener openDetails = new View.OnClickListener() {// 话题详情

			@Override
			public void onClick(View arg0) {
				openDetails(statuse);
			}
		};
		vh.l1.setOnClickListener(openDetails);
		vh.l6.setOnClickListener(openDetails);
		vh.tv5.setOnClickListener(openDetails);
		vh.tv7.setOnClickListener(openDetails);
		return convertView;
	}

	private void openDetails(Statuses statuse) {
		Intent intent = new Intent();
		intent.setClass(context, CircleMyTopicDetails.class);
		intent.putExtra("id", statuse.getId());
		context.startActivity(intent);
	}

	/**
	 * Names the likers (remark before nickname), at most MAX_LIKERS, then " 已赞", or " 等N人点赞"
	 * when there are more; the suffix is blue.
	 */
	private void showLikers(ViewHolder vh, Statuses statuse) {
		List<LikeUser> likers = statuse.getLikeUsers();
		if (likers == null || likers.size() == 0) {
			vh.l4.setVisibility(View.GONE);
			return;
		}
		vh.l4.setVisibility(View.VISIBLE);
		vh.tv6.setVisibility(View.VISIBLE);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < likers.size() && i < MAX_LIKERS; i++) {
			if (StringIsNull.isNull(likers.get(i).getNote())) {
				builder.append(likers.get(i).getNote() + "、");
			} else {
				builder.append(likers.get(i).getNickName() + "、");
			}
		}
		String names = builder.substring(0, builder.length() - 1);
		String suffix = likers.size() > MAX_LIKERS ? " 等" + likers.size() + "人点赞" : " 已赞";
		vh.tv6.setText(HexChange.changeTvBlueColor(names + suffix, names.length(), suffix.length()));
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
			InputStream in = null;
			try {
				in = context.getAssets().open(png);
				sb.setSpan(new ImageSpan(context, BitmapFactory.decodeStream(in)),
						m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sb;
	}

	/**
	 * Up to MAX_COMMENTS comments of one topic: "name:content", or "name 回复 replier:content"
	 * for a reply. Tapping one opens the topic's details, where it can be answered.
	 */
	class CommentListAdapter extends BaseAdapter {
		private Statuses statuse;

		CommentListAdapter(Statuses statuse) {
			this.statuse = statuse;
		}

		@Override
		public int getCount() {
			return Math.min(statuse.getComments().size(), MAX_COMMENTS);
		}

		@Override
		public Object getItem(int position) {
			return statuse.getComments().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.circle_my_circle_details_comment, null);
				vh = new ViewHolder();
				vh.l1 = (LinearLayout) convertView.findViewById(R.id.details_comment_ll);
				vh.iv1 = (ImageView) convertView.findViewById(R.id.details_comment_iv);
				vh.tv1 = (TextView) convertView.findViewById(R.id.details_comment_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The icon marks the first comment; INVISIBLE keeps the rows aligned.
			vh.iv1.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
			vh.l1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openDetails(statuse);
				}
			});
			Comments comment = statuse.getComments().get(position);
			String author = StringIsNull.isNull(comment.getNote()) ? comment.getNote()
					: (comment.getNickName() == null ? "" : comment.getNickName());
			String content = comment.getContent() == null ? "" : comment.getContent();
			if (StringIsNull.isNull(comment.getReplierName())) {
				// " 回复 " (4 characters) right after the author's name is blue, then the content.
				SpannableString ssName = HexChange.changeTvBlueColor(
						author + " 回复 " + comment.getReplierName() + ":", author.length(), 4);
				SpannableString ssContent = HexChange.changeTvBlueColor(content, 0, content.length());
				SpannableStringBuilder multiWord = new SpannableStringBuilder();
				multiWord.append(ssName);
				multiWord.append(ssContent);
				vh.tv1.setText(multiWord);
			} else {
				// The content after "name:" is blue.
				vh.tv1.setText(HexChange.changeTvBlueColor(author + ":" + content,
						author.length() + 1, content.length()));
			}
			return convertView;
		}
	}
}
