/*
 * Shows adapter items as a vertical wheel. A private LinearLayout holds the current item plus
 * padding items on each side, and onDraw paints it shifted so the current item sits between two
 * lines. Drag moves go to doScroll, which adds pixels to scrollingOffset and turns each whole item
 * height into a change of currentItem. On release, a Scroller fling or justify takes over, driven
 * frame by frame by animationHandler through the same doScroll. justify runs again after each
 * animation until no offset is left.
 */
package com.lanvetix.comma.commaapartment.CustomView.widget.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lanvetix.comma.commaapartment.CustomView.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮视图：上下拖动或甩动选择一项，停下时当前项对齐到中间两条线之间
 */
public class WheelView extends View {

	/**
	 * Besides being the default, visibleItems times the item height gives the wheel's height when
	 * the parent doesn't fix it, and visibleItems/2+1 items are built on each side of the current
	 * one.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	// 滚动动画的每一帧间隔(毫秒)
	private static final int FRAME_DELAY = 10;

	/**
	 * Stays between 0 and the item count minus one, since setCurrentItem ignores any index outside
	 * that range.
	 */
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * 0 means not measured yet; getItemHeight then takes the first child's measured height, and
	 * setViewAdapter resets it so a new adapter's items are measured again.
	 */
	private int itemHeight = 0;

	private WheelViewAdapter viewAdapter;
	// 当前显示的项，画在本视图上
	private LinearLayout itemsLayout;
	// itemsLayout中第一项的索引
	private int firstItem;
	/**
	 * Set by the data observer, setVisibleItems and setViewAdapter; rebuildItems clears it, and
	 * onMeasure, onDraw and getItemHeight rebuild first while it is set.
	 */
	private boolean itemsDirty = true;
	// 可重复使用的项
	private List<View> itemCache = new ArrayList<View>();
	/**
	 * Keeps padding views from getEmptyItem apart from itemCache, so a recycled view goes back
	 * only to the same kind of adapter call.
	 */
	private List<View> emptyCache = new ArrayList<View>();

	// 项相对静止位置移动的像素，正数向下
	private int scrollingOffset;
	/**
	 * True from the first drag move until justify finds no offset left, so each onScrollingStarted
	 * is matched by one onScrollingFinished.
	 */
	private boolean isScrollingPerformed;
	private float lastTouchY;
	/**
	 * The Scroller Y seen by the last animation frame; reset to 0 before every fling and
	 * startScroll, both of which start at Y 0.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Compared with the speed from computeCurrentVelocity(1000), so both are in pixels per second.
	 */
	private int minFlingVelocity;

	private Paint linePaint;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * A change or invalidation of the adapter's data only marks the items dirty; the rebuild
	 * happens on the next measure or draw.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			itemsDirty = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	// 甩动和对齐的动画帧
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// The change since the last frame becomes the scroll step; for example lastScrollY 0
			// and currY -30 give delta 30, moving the items 30 pixels down.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// 到了边上就不再甩
			if (Math.abs(currY - scroller.getFinalY()) < 1) {
				// Y within a pixel of its end counts as done; doScroll also force-finishes the
				// scroller when the wheel reaches its first or last item.
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				sendEmptyMessageDelayed(0, FRAME_DELAY);
			} else {
				// justify either starts a snap animation, whose last frame calls justify again,
				// or, with no offset left, ends the scroll.
				justify();
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
	}

	/**
	 * visibleItems divides the view height in getItemHeight, so the count must be above zero.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	/**
	 * Old views and caches came from the previous adapter, so all of them are dropped, and
	 * itemHeight is cleared to be measured again from the new items.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		itemsLayout.removeAllViews();
		itemCache.clear();
		emptyCache.clear();
		itemHeight = 0;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中index项；项变了时先重排显示的项，再通知OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Rebuilding before the listeners run keeps firstItem and the built views matching the new
		// currentItem.
		rebuildItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	// 重新取当前项上下各visibleItems/2+1项(多一项供滚动时露出)
	private void rebuildItems() {
		itemsDirty = false;
		// Each old child goes back to the cache matching its old index, firstItem plus its
		// position, so real items and padding views are each reused for their own kind.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			int index = firstItem + i;
			if (viewAdapter != null && index >= 0 && index < viewAdapter.getItemsCount()) {
				itemCache.add(child);
			} else {
				emptyCache.add(child);
			}
		}
		itemsLayout.removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// For example visibleItems 5 gives half 3, and currentItem 0 gives firstItem -3: indexes
		// -3 to -1 get empty items and 0 to 3 get real ones, seven children in all.
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		for (int index = firstItem; index <= currentItem + half; index++) {
			View view;
			if (index >= 0 && index < viewAdapter.getItemsCount()) {
				view = viewAdapter.getItem(index, takeCached(itemCache), itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(takeCached(emptyCache), itemsLayout);
			}
			if (view != null) {
				itemsLayout.addView(view);
			}
		}
		// Measuring and laying out the children here lets getItemHeight read their height right
		// away.
		layoutItems(getWidth());
	}

	private View takeCached(List<View> cache) {
		// Takes the last cached view, or null when the cache is empty, and that is what gets
		// handed to the adapter call.
		return cache.isEmpty() ? null : cache.remove(cache.size() - 1);
	}

	private void layoutItems(int width) {
		itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A width of 0 measures the children at their natural width, which onMeasure uses for a
		// wrap-content wheel. The height is unbounded, so every built item gets its full height.
		// The layout is never attached to a window and is painted by onDraw itself.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	private int getItemHeight() {
		if (itemHeight == 0 && itemsDirty) {
			rebuildItems();
		}
		if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		// The fallback is at least 1 because doScroll divides by this height; for example a
		// 250-pixel view with 5 visible items gives 50.
		if (itemHeight == 0) {
			// 还没有项可量时按视图高度平分
			return Math.max(1, getHeight() / visibleItems);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (itemsDirty) {
			rebuildItems();
		}
		layoutItems(0);
		int width = itemsLayout.getMeasuredWidth();
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		// With items 40 pixels tall and 5 visible, the wheel asks for 200 pixels; EXACTLY or
		// AT_MOST from the parent then overrides or caps that.
		int height = getItemHeight() * visibleItems;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Measures the items again at the width actually given, so they fill it instead of keeping
		// their natural width.
		layoutItems(right - left);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		if (itemsDirty) {
			rebuildItems();
		} else if (itemsLayout.isLayoutRequested()) {
			// A child that requested layout since the last pass is measured and laid out again
			// before drawing.
			layoutItems(getWidth());
		}
		int h = getItemHeight();
		// 当前项放在中间
		int centerTop = (getHeight() - h) / 2;
		canvas.save();
		// The current item is child currentItem - firstItem, so this shift puts its top at
		// centerTop before the drag offset is added. For example a 200-pixel view, h 40 and half 3
		// give centerTop 80 and a shift of 80 - 120 = -40.
		canvas.translate(0, centerTop - (currentItem - firstItem) * h + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true still consumes the events while the wheel can't scroll.
		if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any fling or snap in progress, pending frames included, so the
				// finger takes over from where the wheel stands.
				animationHandler.removeMessages(0);
				scroller.forceFinished(true);
				lastTouchY = event.getY();
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the gesture once this view has the
					// down event.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int delta = (int) (event.getY() - lastTouchY);
				if (delta != 0) {
					startScrolling();
					// Advancing by the whole pixels used, not to the raw Y, carries the fractional
					// remainder into the next move.
					lastTouchY += delta;
					doScroll(delta);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocityY = velocityTracker.getYVelocity();
				// The tracker is recycled here and obtained anew on the next event, so each
				// gesture measures its own speed.
				velocityTracker.recycle();
				velocityTracker = null;
				// A flick counts only after a drag actually moved the wheel; a tap or a slow
				// release goes straight to justify.
				if (isScrollingPerformed && Math.abs(velocityY) > minFlingVelocity) {
					// 甩动：scroller的Y减小时项向下走，所以速度取反
					lastScrollY = 0;
					// Y starts at 0 with very wide bounds, so the fling ends by slowing down
					// rather than at a bound; doScroll stops it at the first or last item instead.
					scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					animationHandler.sendEmptyMessage(0);
				} else {
					justify();
				}
				break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	// 按移动的像素换项，剩下不到一项的像素留在scrollingOffset里
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division counts whole items passed, truncating toward zero. For example with h
		// 40 and currentItem 5, an offset of 90 gives passed 2 and pos 3, leaving 10; an offset of
		// -50 gives passed -1 and pos 6, leaving -10.
		int passed = scrollingOffset / h;
		int pos = currentItem - passed;
		// Past either end, passed is cut to what reaching item 0 or count-1 takes, so the offset
		// loses only that many item heights.
		if (pos < 0) {
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset;
		setCurrentItem(pos);
		scrollingOffset = offset - passed * h;
		// 第一项和最后一项之外不能再拖
		if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
			// A pull beyond the first or last item is dropped, and any fling stops there.
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	// 停下时对齐到最近的一项，对齐完通知滚动结束
	private void justify() {
		int h = getItemHeight();
		if (scrollingOffset != 0) {
			int target = 0;
			// Snaps to the nearer item. With h 40, an offset of 25 targets 40, so the wheel
			// finishes moving one item down; an offset of 10 targets 0 and slides back.
			if (Math.abs(scrollingOffset) > h / 2) {
				target = scrollingOffset < 0 ? -h : h;
			}
			lastScrollY = 0;
			// The scroller moves by offset minus target over 200 ms. Because the handler turns a
			// falling Y into a positive delta, going from 0 to -15 adds 15 and brings an offset of
			// 25 up to 40, which doScroll turns into one item.
			scroller.startScroll(0, 0, 0, scrollingOffset - target, 200);
			animationHandler.sendEmptyMessage(0);
			return;
		}
		// The finish callback fires only once the offset is zero, and only if a drag started the
		// scroll.
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
