/*
 * Orders ForumPost objects newest first by post date, folding any compareTo result into -1, 0 or
 * 1; passing any other type fails the cast.
 */
package edu.norlanix.android.classroom.util;

import edu.norlanix.android.classroom.model.ForumPost;

import java.util.Comparator;

public final class ForumItemComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        ForumPost firstPost = (ForumPost)first;
        ForumPost secondPost = (ForumPost)second;
        int result = firstPost.getPostDate().compareTo(secondPost.getPostDate());
        if (result != 0)
            if (result > 0)
                result = -1;
            else
                result = 1;
        return result;
    }

}
