/*
 * Builds a row or column of image buttons in a full-size layout added to the activity's window,
 * places each button at a docked position computed from a gravity bitmask, the screen size,
 * paddings and gap, and shows or hides them as a group. The Builder reads style attributes; the
 * constructor copies them, creates the container, inflates one button per item, then runs
 * layoutItems. As a list scroll listener it sums how far the first visible child moves during a
 * touch scroll and, once the sum passes threshold, collapses on one direction and expands on the
 * other. Button clicks toggle a checkable item and forward it to its listener.
 */
package net.zennora.comps.floatingmenu;

import android.animation.AnimatorInflater;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.zennora.videosdk.R;

public class FloatingActionMenu implements AbsListView.OnScrollListener, View.OnClickListener {

    public final Activity activity;
    public final List<FloatingActionItemImageView> items;
    public final int gravity;
    public final int verticalPadding;
    public final int horizontalPadding;
    public ViewGroup container;
    public Orientation orientation;
    public int gap;
    /**
     * Whether the items were last expanded or collapsed; starts from the builder's
     * initiallyExpanded, and layoutItems uses it to put each item in that state without animation.
     */
    public boolean expanded;

    public final int animationDuration;
    public final Interpolator interpolator;
    /**
     * Pixels the tracked child has moved since the last direction decision, positive when the
     * child's top decreases; reset to 0 at each touch start and after each decision.
     */
    public int scrollAccumulator;
    public int threshold;
    /**
     * Last decision: 1 after a collapse, -1 after an expand, 0 at each touch start, so further
     * movement the same way does not run the animation again.
     */
    public int scrollDirection;
    /**
     * Adapter position whose child is tracked; -1 makes the next onScroll pick a new baseline
     * child, and it is set back to -1 at idle.
     */
    public int firstVisibleItem = -1;
    public int firstChildTop;
    public View firstChild;
    /**
     * Set at a touch start that found a child and cleared at idle; fling callbacks in between
     * leave it true, so flings are tracked too.
     */
    public boolean scrolling;

    /**
     * Passes each item's own delay from its tagged FloatingActionItem, or 0 when ignoreDelay is
     * set, then records the state; every item tag must be a FloatingActionItem, as createItems
     * sets it.
     */
    public void expand(boolean animated, boolean ignoreDelay){
        for (FloatingActionItemImageView item : items) {
            FloatingActionItem menuItem = (FloatingActionItem)item.getTag();
            int delay = ignoreDelay ? 0 : menuItem.delay;
            item.expand(animated, delay);
        }
        expanded = true;
    }

    /**
     * Same walk as expand, passing the same per-item delays to collapse.
     */
    public void collapse(boolean animated, boolean ignoreDelay){
        for (FloatingActionItemImageView item : items) {
            FloatingActionItem menuItem = (FloatingActionItem)item.getTag();
            int delay = ignoreDelay ? 0 : menuItem.delay;
            item.collapse(animated, delay);
        }
        expanded = false;
    }

    public enum Orientation {
        Horizontal,
        Vertical
    }

    /**
     * The constructor replaces every default below except items with values from the style, so
     * callers add FloatingActionItem entries to items and may adjust fields afterwards, before
     * passing the builder to FloatingActionMenu.
     */
    public static class Builder{
        public final Activity activity;
        public final List<FloatingActionItem> items = new ArrayList<FloatingActionItem>();
        public boolean initiallyExpanded;
        public int threshold = 36;
        public int gap = 12;
        public int verticalPadding = 0;
        public int horizontalPadding = 0;
        public int gravity = 2;
        public Orientation orientation = Orientation.Vertical;
        public int animationDuration = 300;
        public Interpolator interpolator = new LinearInterpolator();

        public Builder(Activity activity, int style){
            this.activity = activity;
            activity.getResources();
            Resources.Theme theme = activity.getTheme();
            // Reads the FloatingActionMenu attributes from the given style resource; each get call
            // supplies its own fallback when the style omits that attribute.
            TypedArray array = theme.obtainStyledAttributes(style, R.styleable.FloatingActionMenu);

            threshold = array.getDimensionPixelSize(R.styleable.FloatingActionMenu_fam_threshold, 36);
            gap = array.getDimensionPixelSize(R.styleable.FloatingActionMenu_fam_gap, 12);
            //以下边距是指按钮到屏幕边距
            horizontalPadding = array.getDimensionPixelSize(R.styleable.FloatingActionMenu_fam_horizontalPadding, 0);
            verticalPadding = array.getDimensionPixelSize(R.styleable.FloatingActionMenu_fam_verticalPadding, 0);
            gravity = array.getInt(R.styleable.FloatingActionMenu_fam_gravity, 2);
            // fam_direction indexes Orientation in declaration order, 0 for Horizontal and 1 for
            // Vertical; the fallback 0 gives Horizontal, and a value outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            orientation = Orientation.values()[array.getInt(R.styleable.FloatingActionMenu_fam_direction, 0)];
            animationDuration = array.getInt(R.styleable.FloatingActionMenu_android_animationDuration, 200);
            // Falls back to the platform anticipate-overshoot interpolator when no interpolator
            // attribute is given.
            int interpolatorId = array.getResourceId(R.styleable.FloatingActionMenu_android_interpolator, android.R.anim.anticipate_overshoot_interpolator);
            interpolator = AnimationUtils.loadInterpolator(activity, interpolatorId);
            // Returns the TypedArray to the system; no attribute may be read from it after this.
            array.recycle();
            //init others
            initiallyExpanded = true;
        }

    }

    /**
     * Order matters: createItems adds views to this.container, so the container must exist first,
     * and layoutItems iterates items, so it runs last.
     */
    public FloatingActionMenu(Builder builder){
        this.activity = builder.activity;
        this.expanded = builder.initiallyExpanded;
        this.threshold = builder.threshold;
        this.gap = builder.gap;
        this.verticalPadding = builder.verticalPadding;
        this.horizontalPadding = builder.horizontalPadding;
        this.gravity = builder.gravity;
        this.orientation = builder.orientation;
        this.animationDuration = builder.animationDuration;
        this.interpolator = builder.interpolator;
        //构建container
        this.container = createContainer(activity);
        //构建按钮
        this.items = createItems(builder.items);
        layoutItems();
    }

    /**
     * Only buttons made by createItems get this listener, so both casts hold. A checkable item
     * flips checked and mirrors it in the view's selected state before the listener runs, so the
     * listener sees the new value.
     */
    @Override
    public void onClick(View v) {
        FloatingActionItemImageView imageButton = (FloatingActionItemImageView) v;
        FloatingActionItem item = (FloatingActionItem)imageButton.getTag();
        if(item.checkable){
            item.checked = !item.checked;
            imageButton.setSelected(item.checked);
        }
        if(item.listener != null){
            item.listener.onMenuItemSelected(item);
        }
    }

    /**
     * At the start of a touch scroll the first child's top becomes the baseline and the
     * accumulator and direction are cleared; at idle the tracked position is cleared so the next
     * gesture re-picks its child. With no children, scrolling keeps its previous value.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            if(view.getChildCount() > 0){
                firstChild = view.getChildAt(0);
                if(firstChild == null){
                    return;
                }

                firstChildTop = firstChild.getTop();
                scrolling = true;
            }
            scrollAccumulator = 0;
            scrollDirection = 0;
        }else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            firstVisibleItem = -1;
            scrolling = false;
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(totalItemCount == 0
                || !scrolling){
            return;
        }
        // When the first visible position changes the tracked child may have left the top or been
        // recycled, so the new first child becomes the baseline and this call adds a delta of 0.
        if(this.firstVisibleItem != firstVisibleItem){
            //执行的话，这是第一次调用（停下来以后再次滑动）
            this.firstVisibleItem = firstVisibleItem;
            this.firstChild = listView.getChildAt(0);
            if(this.firstChild == null){
                return;
            }
            this.firstChildTop = this.firstChild.getTop();
        }

        int child0Top = this.firstChild.getTop();
        int delta;
        // Example: the child's top goes from 120 to 100, so delta is 20 and the accumulator grows
        // by 20; a top moving from 100 to 120 subtracts 20.
        delta = this.firstChildTop - child0Top;
        this.firstChildTop = child0Top;
        this.scrollAccumulator += delta;

        // Example with threshold 36: deltas of 20 and 20 give 40 > 36, so a positive sum collapses
        // (only if direction was not already 1) and the sum resets to 0; a sum of -40 expands
        // instead.
        if(Math.abs(this.scrollAccumulator) > threshold){
            if(this.scrollAccumulator > 0){
                if(this.scrollDirection != 1){
                    collapse(true, false);
                }
                this.scrollDirection = 1;
            }else{
                if(this.scrollDirection != -1){
                    expand(true, false);
                }
                this.scrollDirection = -1;
            }
            this.scrollAccumulator = 0;
        }

    }

    /**
     * For each item computes a docked position and an off-screen hide position on the animation
     * axis, writes them and the animator settings into the item, and places it in the current
     * state. startX and startY walk along the other axis: a Vertical menu lines items up side by
     * side in X with each moving in Y, a Horizontal menu stacks them in Y with each moving in X.
     */
    public final void layoutItems() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int gravityLeft = 0x01;
        int gravityRight = 0x02;
        int gravityTop = 0x04;
        int gravityBottom = 0x08;
        int gravityCenterVertical = 0x10;
        int gravityCenterHorizontal = 0x20;

        // 定位到标准坐标
        boolean rightDocked = (this.gravity & gravityRight) == gravityRight;
        // Right takes precedence over left when both bits are set; for right docking startX is the
        // right edge minus padding, and items are later shifted left by their width. With neither
        // bit, startX stays 0.
        int startX = 0 ;
        if(rightDocked){
            startX += displayMetrics.widthPixels - horizontalPadding;
        }else if((this.gravity & gravityLeft) == gravityLeft){
            startX += horizontalPadding;
        }

        // Same rule in Y: bottom takes precedence over top, and for bottom docking startY is the
        // bottom edge minus padding.
        int startY = 0 ;
        boolean bottomDocked = (this.gravity & gravityBottom) == gravityBottom;
        if(bottomDocked){
            startY += displayMetrics.heightPixels - verticalPadding;
        }else if((this.gravity & gravityTop) == gravityTop){
            startY += verticalPadding;
        }

        // A center bit overrides the edge start only on its own axis, after measuring the whole
        // group below.
        boolean centeredLayout = (this.gravity & gravityCenterVertical) == gravityCenterVertical ||
                (this.gravity & gravityCenterHorizontal) != 0x00;

        if(centeredLayout){
            // Span of all items laid end to end: each size plus one gap, minus the trailing gap.
            // Example: three 48px items with gap 12 give 3*60-12 = 168; with no items the span is
            // -gap.
            int accuWidth = 0;
            int accuHeight = 0;
            for (FloatingActionItemImageView item : items) {
                // measure(0, 0) uses an UNSPECIFIED spec, so each item reports its own preferred
                // size.
                item.measure(0, 0);
                accuWidth += item.getMeasuredWidth();
                accuWidth += this.gap;
                accuHeight += item.getMeasuredHeight();
                accuHeight += this.gap;
            }
            accuWidth -= this.gap;
            accuHeight -= this.gap;

            if((this.gravity & gravityCenterHorizontal) != 0x00){
                // Example: screen width 1080 and span 168 give startX 456, then the horizontal
                // padding is added.
                startX = (displayMetrics.widthPixels - accuWidth) / 2;
                startX += this.horizontalPadding;
            }

            if((this.gravity & gravityCenterVertical) != 0x00){
                startY = (displayMetrics.heightPixels - accuHeight) / 2;
                startY += this.verticalPadding;
            }
        }
        //以上根据用户选择的gravity定位大致的星系
        for (FloatingActionItemImageView item : items) {
            // In the centered case every item was already measured above.
            if(!centeredLayout){
                item.measure(0, 0);
            }

            final int itemWidth = item.getMeasuredWidth();
            final int itemHeight = item.getMeasuredHeight();

            item.orientation = this.orientation;

            // The animators drive translationY for a Vertical menu and translationX for a
            // Horizontal one, matching the axis whose dock and hide values are set below.
            item.expandAnimator.setPropertyName(this.orientation == Orientation.Vertical ? "translationY" : "translationX");
            item.collapseAnimator.setPropertyName(this.orientation == Orientation.Vertical ? "translationY" : "translationX");

            item.animationDuration = this.animationDuration;
            item.collapseAnimator.setDuration(this.animationDuration);
            item.expandAnimator.setDuration(item.animationDuration);

            item.expandAnimator.setInterpolator(this.interpolator);
            item.collapseAnimator.setInterpolator(this.interpolator);

            int dockX;
            int dockY;
            int hideX;
            int hideY;
            // Vertical: dockY is the resting Y, hideY lies past the docked edge by the item's
            // height, and X stays at startX, moved left by the item width when right-docked.
            // Example: height 1920, item 48, padding 16, bottom-docked gives dockY 1856 and hideY
            // 1968.
            if(this.orientation == Orientation.Vertical){
                if(bottomDocked){
                    dockY = displayMetrics.heightPixels - itemHeight - this.verticalPadding;
                    hideY = displayMetrics.heightPixels + itemHeight;
                }else{
                    // Top docking rests the item at twice the vertical padding and hides it above
                    // the top by its height plus padding.
                    dockY = this.verticalPadding * 2;
                    hideY = -itemHeight - this.verticalPadding;
                }
                dockX = startX;
                if(rightDocked){
                    dockX -= itemWidth;
                }
                item.dockX = dockX;
                item.setTranslationX(dockX);
                item.dockY = dockY;
                item.hideY = hideY;
            }else{
                // Horizontal mirrors the vertical case in X, with Y held at startY and moved up by
                // the item height when bottom-docked.
                if(rightDocked){
                    dockX = displayMetrics.widthPixels - itemWidth - this.horizontalPadding;
                    hideX = displayMetrics.widthPixels + itemWidth;
                }else{
                    dockX = this.horizontalPadding * 2;
                    hideX = -itemWidth - this.horizontalPadding;
                }
                dockY = startY;
                if(bottomDocked){
                    dockY -= itemHeight;
                }
                item.dockY = dockY;
                item.setTranslationY(dockY);
                item.dockX = dockX;
                item.hideX = hideX;
            }

            // Applies the current expanded state at once, with no animation and no delay.
            if(expanded){
                item.expand(false, 0);
            }else{
                item.collapse(false, 0);
            }

            // Steps along the other axis by the item size plus gap, toward the screen interior:
            // leftward when right-docked, upward when bottom-docked.
            if(this.orientation == Orientation.Vertical){
                if(rightDocked){
                    startX -= itemWidth + this.gap;
                }else{
                    startX += itemWidth + this.gap;
                }
            }else{
                if(bottomDocked){
                    startY -= itemHeight + this.gap;
                }else{
                    startY += itemHeight + this.gap;
                }
            }
        }
    }
    /**
     * 此处实质上仅仅一次附加容器到window中
     */
    public final ViewGroup createContainer(Activity activity) {
        // Adds a full-size RelativeLayout to the window's decor view at child index 1, which
        // requires the decor view to hold at least one child already; each call adds another
        // container.
        ViewGroup rootView = (ViewGroup)activity.getWindow().getDecorView();
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup container = new RelativeLayout(activity);
        rootView.addView(container, 1, containerParams);
        return container;
    }

    /**
     * Creates all item buttons inside the container
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final List<FloatingActionItemImageView> createItems(List<FloatingActionItem> items) {
        List<FloatingActionItemImageView> views = new ArrayList<>();
        ArrayList<View> touchableViews = new ArrayList<View>();

        for(FloatingActionItem item : items){
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParams.gravity = Gravity.TOP | Gravity.LEFT;

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            FloatingActionItemImageView itemImageView = (FloatingActionItemImageView)layoutInflater
                    .inflate(R.layout.floating_action_item_view, container, false);
            itemImageView.setImageResource(item.iconRes);
            itemImageView.setPadding(item.paddingLeft, item.paddingTop, item.paddingRight, item.paddingBottom);
            itemImageView.setTag(item);
            // A backgroundRes of 0 means none was given, so the library's selector drawable is
            // used.
            if (item.backgroundRes != 0) {
                itemImageView.setBackgroundResource(item.backgroundRes);
            } else {
                itemImageView.setBackgroundResource(R.drawable.action_item_background_selector);
            }
            // The run-time guard for setStateListAnimator is FloatingCompat.supportsStateAnimator;
            // the @TargetApi annotation performs no check at run time.
            if (FloatingCompat.supportsStateAnimator && item.animatorRes != 0) {
                itemImageView.setStateListAnimator(AnimatorInflater.loadStateListAnimator(activity, item.animatorRes));
            }
            itemImageView.setOnClickListener(this);
            this.container.addView(itemImageView, buttonParams);
            views.add(itemImageView);
            touchableViews.add(itemImageView);
        }
        container.addFocusables(touchableViews, View.FOCUS_FORWARD);
        return views;
    }
}
