package com.health.pusun.pusunsport.activities.news;

import com.health.pusun.pusunsport.activities.share.CommentActivity;

/**
 * 资讯评论：与话题评论是同一个界面
 */
public class NewsCommentActivity extends CommentActivity {
}
