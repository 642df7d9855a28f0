/*
 * Handles clicks within one post row of ViewThreadActivity, dispatching on the clicked view's id.
 * A row click on a post with replies opens that post in a nested ViewThreadActivity; on a post
 * without replies it marks the post read, locally and through MarkPostReadTask. The flag button
 * advances the priority and sends it with SetPostPriorityTask, and the reply button opens
 * NewPostActivity with the post's details. Unread tallies on the activity, unreadReplies,
 * unreadCount and the static threadUnreadCount, drop as unread posts are read.
 */
package edu.norlanix.android.classroom.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import edu.norlanix.android.classroom.R;
import edu.norlanix.android.classroom.model.ForumPost;
import edu.norlanix.android.classroom.task.SetPostPriorityTask;
import edu.norlanix.android.classroom.task.MarkPostReadTask;
import edu.norlanix.android.classroom.util.DateFormatter;

final class ThreadItemClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Constructor
     * @param activity
     * @param post
     * @param subjectView
     */
    public ThreadItemClickListener(ViewThreadActivity activity, ForumPost post, TextView subjectView)
    {
        this.activity = activity;
        this.post = post;
        this.subjectView = subjectView;
    }

    /**
     * Sets the actions for each element in the row.
     * Nested threads are opened in a new view thread.
     */
    public final void onClick(View v)
    {
        // Reply count is tested first, so the next branch with the same id covers only posts with
        // zero replies.
        if (v.getId() == R.id.reply_view_thread_layout
                && post.getReplyCount() != 0L)
        {
            if (!post.isRead())
            {
                // unreadReplies drops only when nonzero and unreadCount only when positive; e.g.
                // unreadCount 0 stays 0. The badge is refreshed only if unreadReplies changed.
                if (activity.unreadReplies != 0L)
                {
                    activity.unreadReplies--;
                    activity.updateReplyBadge();
                }
                if (activity.unreadCount > 0L)
                    activity.unreadCount--;
            }
            Intent threadIntent = new Intent(activity, ViewThreadActivity.class);
            threadIntent.putExtra("postId", post.getId());
            threadIntent.putExtra("from", "ViewThreadActivity");
            // Request code 999 is also used by the reply intent below, so the code alone does not
            // tell the two results apart.
            activity.startActivityForResult(threadIntent, 999);
        } 
        else if (v.getId() == R.id.reply_view_thread_layout)
        {
            // A post without replies: the subject is restyled and the post is marked read, locally
            // and on the server.
            if (!post.isRead())
            {
                subjectView.setTextColor(Color.BLACK);
                subjectView.setTypeface(Typeface.DEFAULT);
                // threadUnreadCount is static, shared by every ViewThreadActivity instance.
                ViewThreadActivity.threadUnreadCount--;
                if (activity.unreadReplies != 0L)
                {
                    activity.unreadReplies--;
                    activity.updateReplyBadge();
                }
                // The course id is read from the activity's current selection when the click
                // happens.
                MarkPostReadTask markAsReadTask = new MarkPostReadTask(
                        activity.selection.getSelectedCourseId(), post.getId(),
                        activity.forumService, activity);
                markAsReadTask.execute(new Void[0]);
                // The post is flagged read right after the task starts, not after it finishes, so
                // a second tap skips this block.
                post.setRead(true);
                if (activity.unreadCount > 0L)
                    activity.unreadCount--;
            }
        } 
        else if (v.getId() == R.id.reply_thread_flag)
        {
            // The flag cycles RED, BLUE, YELLOW, NONE, then RED again. An unknown value leaves the
            // background unchanged and sends an empty newPriority. A null priority throws.
            String newPriority = "";
            String colorCode = post.getPriority();
            // equalsIgnoreCase lets "red" match, while setPriority always stores the upper-case
            // name.
            if (colorCode.equalsIgnoreCase("RED"))
            {
                v.setBackgroundResource(R.drawable.blue_flag_btn_bg);
                post.setPriority("BLUE");
                newPriority = "BLUE";
            } 
            else if (colorCode.equalsIgnoreCase("BLUE"))
            {
                v.setBackgroundResource(R.drawable.yellow_flag_btn_bg);
                post.setPriority("YELLOW");
                newPriority = "YELLOW";
            } 
            else if (colorCode.equalsIgnoreCase("YELLOW"))
            {
                v.setBackgroundResource(R.drawable.white_flag_btn_bg);
                post.setPriority("NONE");
                newPriority = "NONE";
            } 
            else if (colorCode.equalsIgnoreCase("NONE"))
            {
                v.setBackgroundResource(R.drawable.red_flag_btn_bg);
                newPriority = "RED";
                post.setPriority("RED");
            }
            SetPostPriorityTask priorityTask = new SetPostPriorityTask(
                    activity.selection.getSelectedCourseId(),
                    post.getId(), newPriority, activity.forumService, activity);
            priorityTask.execute(new Void[0]);
        } 
        else if (v.getId() == R.id.reply_thread_reply_button)
        {
            Intent intent = new Intent(activity, NewPostActivity.class);
            intent.putExtra("parentPostId", post.getId());
            intent.putExtra("threadId", post.getThreadId());
            intent.putExtra("subject", post.getSubject());
            intent.putExtra("author", post.getAuthor());
            intent.putExtra("instructor", post
                    .isInstructor());
            // postDate is passed as a string from DateFormatter, not as a date object.
            intent.putExtra("postDate", DateFormatter.format(
                    post.getPostDate(), "MM/dd/yyyy hh:mm:ss aaa"));
            intent.putExtra("body", post.getBody());
            activity.startActivityForResult(intent, 999);
            // The slide animation applies to the NewPostActivity transition because it is set
            // right after startActivityForResult.
            activity.overridePendingTransition(
                    android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    /**
     * ForumPost
     */
    private ForumPost post;
    
    /**
     * TextView
     */
    private TextView subjectView;
    
    /**
     * ViewThreadActivity
     */
    private ViewThreadActivity activity;
}
