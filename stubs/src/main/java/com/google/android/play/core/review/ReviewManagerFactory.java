// Stand-in for Play Core's ReviewManagerFactory (whose real manager needs the Play Store, absent here): hands out the library's own FakeReviewManager, whose review flow completes without showing anything.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
