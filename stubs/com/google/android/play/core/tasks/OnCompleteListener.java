// Stand-in for Play Core's task listener (Play in-app review is an app-store service).
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
