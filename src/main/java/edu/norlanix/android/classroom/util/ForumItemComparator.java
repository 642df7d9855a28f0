package edu.norlanix.android.classroom.util;

import edu.norlanix.android.classroom.model.ForumPost;

import java.util.Comparator;

/**
 * Sorts posts newest first by inverting the date comparison. Equal dates compare as 0. A null post
 * date throws.
 */
public final class ForumItemComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj1) {
        ForumPost forumpost = (ForumPost)obj;
        ForumPost forumpost1 = (ForumPost)obj1;
        int i = forumpost.getPostDate().compareTo(forumpost1.getPostDate());
        if (i != 0)
            if (i > 0)
                i = -1;
            else
                i = 1;
        return i;
    }

}
