// Stand-in for Play in-app review (an app-store service): the token of one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
