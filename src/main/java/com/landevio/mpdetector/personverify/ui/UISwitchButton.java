/*
 * A two-state switch drawn from four bitmaps: a green or white track and a thumb that looks
 * different while pressed. Touches either count as a tap, which slides the thumb to the opposite
 * side, or as a drag, which moves the thumb with the finger and on release slides it to the nearer
 * end. Sliding is a frame loop: each step moves animationPosition and repaints, then queues the
 * next step through postFrame until the thumb reaches minPosition or maxPosition. Only then is
 * setChecked applied, after a delay, and setChecked is where listeners are notified.
 */
package com.landevio.mpdetector.personverify.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;

import com.landevio.mpdetector.R;

public class UISwitchButton extends CheckBox {
    
    private Bitmap bitmapBgGreen;
    private Bitmap bitmapBgWhite;
    private Bitmap bitmapThumb;
    private Bitmap bitmapThumbPressed;
    
    private Bitmap thumbBitmap;
    private Bitmap backgroundBitmap;

    private float switchWidth;
    private float switchHeight;
    private float thumbWidth;
    private float minPosition;
    private float maxPosition;
    
    private int tapTimeout;
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean dragEndChecked;
    
    private Paint paint;
    private RectF bounds;
    
    private final int enabledAlpha = 255;
    private int alpha = enabledAlpha;
    
    /**
     * Starts true, so a new switch shows the green track with the thumb at maxPosition until
     * setChecked changes it.
     */
    private boolean checked = true;
    private float thumbPosition;
    private float downThumbPosition;
    private OnCheckedChangeListener onCheckedChangeListener;
    private OnCheckedChangeListener widgetCheckedChangeListener;
    private boolean notifying;
    private PerformClickRunnable pendingClick;
    
    private boolean animating;
    private float animationPosition;
    private float animationVelocity;
    private float animationSpeed;
    
    /**
     * Thumb speed in dp per second; initAttributes turns it into pixels per second, for example
     * 700 px/s at density 2.
     */
    private final float animationDistanceDp = 350;
    
    /**
     * Pixel sizes used when the layout gives no positive width and height; they are passed
     * straight to createScaledBitmap, so they are not scaled by density.
     */
    private final int defaultWidth = 82; 
    private final int defaultHeight = 50;
    
    private Handler handler = new FrameHandler(this);
    
    /**
     * 启动滑动动画，动画结束时设置选中状态
     */
    private void startAnimation(boolean isToCheck){
    	animating = true;
    	// Velocity is signed: positive moves the thumb toward maxPosition (checked), negative
    	// toward minPosition.
    	animationVelocity = isToCheck ? animationSpeed : -animationSpeed;
    	animationPosition = thumbPosition;
    	// Runs the first frame at once; later frames are queued by postFrame while animating stays
    	// true.
    	new AnimationRunnable().run();
    }
    
    /**
     * 滑动动画
     */
    private final class AnimationRunnable implements Runnable{

		@Override
		public void run() {
			if(animating){
				stepAnimation();
				postFrame(this);
			}
		}
    	
    }
    
    /**
     * 推进到下一帧的动画
     */
    private void stepAnimation(){
    	// Each step advances by 16 ms worth of velocity; at 700 px/s that is 11.2 px per frame.
    	animationPosition += (animationVelocity) * 16 / 1000f;
    	// Reaching either end stops the loop, pins the thumb to that end and schedules the
    	// matching checked state; between the ends only the position changes.
    	if (animationPosition <= minPosition) {
            stopAnimation();
            animationPosition = minPosition;
            setCheckedDelayed(false);
        } else if (animationPosition >= maxPosition) {
            stopAnimation();
            animationPosition = maxPosition;
            setCheckedDelayed(true);
        }
    	thumbPosition = animationPosition;
		invalidate();
    }
    
    private void setCheckedDelayed(boolean isChecked) {
        // View.postDelayed sends the state change to the UI thread 10 ms later, after this frame's
        // invalidate.
        postDelayed(new CheckedChangeRunnable(this, isChecked), 10);
    }
    
    /**
     * 停止滑动动画
     */
    private void stopAnimation(){
    	// Clearing the flag makes the next AnimationRunnable.run do nothing, which ends the frame
    	// loop.
    	animating = false;
    }
    
	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}
	
	/**
	 * 初始化各项属性，以及加载所需的bitmap
	 */
	private void initAttributes(Context context, AttributeSet attrs){
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Resources res = context.getResources();
		// Index 0 is read as the width and index 1 as the height of the SwitchButton styleable; a
		// missing value reads as 0.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		int bWidth = array.getDimensionPixelSize(0, 0);
		int bHeight = array.getDimensionPixelSize(1, 0);
		array.recycle();
		// Keeps a 1.64 width-to-height ratio by shrinking the longer side: 200x100 (ratio 2)
		// becomes 164x100, and 100x100 becomes 100x60.
		if (bWidth > 0 && bHeight > 0) {
			float ratio = (float) bWidth / bHeight;
			if (ratio > (1.64f)) {
				bWidth = (int) (1.64f * bHeight);
			} else if (ratio < (1.64f)) {
				bHeight = (int) (bWidth / 1.64f);
			}
		} else {
			bWidth = defaultWidth;
			bHeight = defaultHeight;
		}
		// A touch counts as a tap only if it is released within pressed-state duration plus tap
		// timeout.
		tapTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		bitmapBgGreen = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_green);
		bitmapBgWhite = BitmapFactory.decodeResource(res, R.drawable.switch_btn_bg_white);
		bitmapThumb = BitmapFactory.decodeResource(res, R.drawable.switch_btn_normal);
		bitmapThumbPressed = BitmapFactory.decodeResource(res, R.drawable.switch_btn_pressed);
		bitmapBgGreen = Bitmap.createScaledBitmap(bitmapBgGreen, bWidth, bHeight, true);
		bitmapBgWhite = Bitmap.createScaledBitmap(bitmapBgWhite, bWidth, bHeight, true);
		// The thumb is scaled to a square with the track's height, so the travel range is track
		// width minus track height.
		bitmapThumb = Bitmap.createScaledBitmap(bitmapThumb, bHeight, bHeight, true);
		bitmapThumbPressed = Bitmap.createScaledBitmap(bitmapThumbPressed, bHeight, bHeight, true);

		thumbBitmap = bitmapThumb;
		backgroundBitmap = checked ? bitmapBgGreen : bitmapBgWhite;
		switchWidth = bitmapBgGreen.getWidth();
		switchHeight = bitmapBgGreen.getHeight();
		thumbWidth = bitmapThumb.getWidth();

		minPosition = 0;
		// With the default 82x50 size the thumb travels from 0 to 32 px.
		maxPosition = switchWidth - thumbWidth;
		thumbPosition = checked ? maxPosition : minPosition;
		// Rounded pixels per second: density times 350, plus 0.5, truncated to int.
		animationSpeed = (int) (res.getDisplayMetrics().density * animationDistanceDp + 0.5f);
		// Layer bounds used by onDraw, matching the track bitmap size.
		bounds = new RectF(0, 0, switchWidth, switchHeight);
	}
	
    @Override
    public boolean isChecked() {
        return checked;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws into a layer with the current alpha, so when disabled the track and thumb both
		// fade to 85 of 255.
		canvas.saveLayerAlpha(bounds, alpha, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		canvas.drawBitmap(thumbBitmap, thumbPosition, 0, paint);
		canvas.restore();
	}
    
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed by the scaled bitmaps; the measure specs from the parent are ignored.
        setMeasuredDimension((int)switchWidth, (int)switchHeight);
    }
	
	/*
     * Motion event handling
     */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Distances are measured from the last ACTION_DOWN position; they are only used on
        // ACTION_UP.
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking over the gesture while the thumb is
                    // dragged.
                    parent.requestDisallowInterceptTouchEvent(true);    
                }
                downX = x;
                downY = y;
                thumbBitmap = bitmapThumbPressed;
                // Drags start from the resting end of the current state, not from a thumb position
                // left partway by an animation.
                downThumbPosition = checked ? maxPosition : minPosition;
                break;
            }
            case MotionEvent.ACTION_UP: {
                thumbBitmap = bitmapThumb;
                float time = event.getEventTime() - event.getDownTime();
                // Small movement in both axes and a short press count as a tap; anything else
                // settles the thumb with an animation.
                if (dy < touchSlop && dx < touchSlop && time < tapTimeout) {
                    if (pendingClick == null) {
                        pendingClick = new PerformClickRunnable();
                    }
                    // post fails when the view has no attached handler, so the click then runs
                    // directly.
                    if (!post(pendingClick)) {
                        performClick();
                    }
                } else {
                    // dragEndChecked holds the value from the last ACTION_MOVE that was handled.
                    startAnimation(dragEndChecked);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float time = event.getEventTime() - event.getDownTime();
                // The thumb follows the finger's offset from the press point and is clamped to the
                // travel range.
                thumbPosition = downThumbPosition + event.getX() - downX;
                if (thumbPosition >= maxPosition) {
                    thumbPosition = maxPosition; 
                }
                if(thumbPosition <= minPosition) {
                    thumbPosition = minPosition;
                }
                // The thumb counts as checked once its centre passes the track's centre; with the
                // defaults that means positions above 16.
                dragEndChecked = thumbPosition > switchWidth/2f - thumbWidth/2f;
                break;
            }
        }
        invalidate();
        // Every event above is handled even when disabled; the return value only tells the
        // framework whether the event was consumed.
        return isEnabled();
    }
    
    private class PerformClickRunnable implements Runnable{
    	
		@Override
		public void run() {
			performClick();
		}
    	
    }
    
    @Override
    public boolean performClick() {
        // Starts the slide without changing state; checked flips only when the animation reaches
        // an end. super.performClick is not called.
        startAnimation(!checked);
        return true;
    }

    @Override
    public void setChecked(boolean c) {
        // Setting the current value does nothing and notifies no one.
        if(checked != c) {
            checked = c;
            thumbPosition = checked ? maxPosition : minPosition;
            backgroundBitmap = checked ? bitmapBgGreen : bitmapBgWhite;
            invalidate();
            // The notifying flag stops nested notification: if a listener calls setChecked, the
            // state and drawing still change, but the listeners are not called again.
            if(!notifying) { 
                notifying = true;
                if(onCheckedChangeListener != null){
                    onCheckedChangeListener.onCheckedChanged(UISwitchButton.this, checked);
                }
                if (widgetCheckedChangeListener != null) {
                    widgetCheckedChangeListener
                            .onCheckedChanged(UISwitchButton.this, checked);
                }
                notifying = false;
            }
        }
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // The disabled alpha is 255 / 3 = 85 by integer division.
        alpha = enabled ? enabledAlpha : enabledAlpha / 3;
        super.setEnabled(enabled);
    }
    
    /*
     * Set listeners
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Only stored here, without calling super, so setChecked is the only place that calls this
        // listener.
        onCheckedChangeListener = listener;
    }
    
    void setOnCheckedChangeWidgetListener(
            OnCheckedChangeListener listener) {
        widgetCheckedChangeListener = listener;
    }

    /**
     * 直接切换选中状态，不带动画
     */
    @Override
    public void toggle() {
        // Switches at once with no animation, by going straight through setChecked.
        setChecked(!checked);
    }

	/**
     * post a frame
     */
    public void postFrame(Runnable r){
    	Message msg = new Message();
    	msg.what = 1000;
    	msg.obj = r;
    	// Sends the message with a delay of 16 ms (1000 / 60 in integer maths), about one frame at
    	// 60 fps.
    	handler.sendMessageDelayed(msg, 1000 / 60);
    }
    
    

}
