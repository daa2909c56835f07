/*
 * A touch listener for list rows that carries a click and long-press callback, although onTouch
 * returns false for every event, so each touch passes on to the view's own handling. The
 * constructor only stores the callback and the context. SimpleOnItemClickListener provides empty
 * default methods, so a subclass overrides only the callback it needs.
 */
package com.mitenia.clokrtasks.Utils;

import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class RecyclerItemClickListener implements View.OnTouchListener {
    public static int count;
    public static int submitCount;
    protected OnItemClickListener listener;
    private GestureDetector gestureDetector;
    @Nullable
    private View childView;
    private View recyclerChildView;
    private int childViewPosition;
    private float initialX;
    private float initialY;
    private Fragment mFragment;
    private LinearLayout submitLayout;
    /**
     * new Handler() binds to the looper of the thread that creates this listener, so it must be
     * constructed on a thread that has a looper, such as the main thread.
     */
    private Handler submitHandler = new Handler();
    private Handler checkHandler = new Handler();
    private Context myContext;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.myContext = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false means the event is not consumed and goes on to the view's own handling.
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongPress(View view, int position);
    }

    public abstract static class SimpleOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemLongPress(View view, int position) {
        }
    }
}
