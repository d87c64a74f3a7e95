/*
 * Touch handler that lets the user drag and pinch-zoom an image view by editing its image matrix,
 * and sends message 2 to the owning handler to close. A gesture detector sees taps first: a double
 * tap always sends the message, and a single tap sends it only when scale is 1. Otherwise one
 * finger drags the image relative to savedMatrix and two fingers scale it about their midpoint.
 * Dragging within 10 pixels of the left edge dims and tints the image, and the message is sent
 * when the finger lifts there.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.torbedor.iReader.app.MotionEventHelper;

	public class PageZoomTouchListener implements View.OnTouchListener {
		// These matrices will be used to move and zoom image
		Matrix matrix = new Matrix();
		/**
		 * Matrix at the start of the current drag or zoom. Each move resets matrix to it before
		 * applying the new offset or scale, so changes don't pile up.
		 */
		Matrix savedMatrix = new Matrix();
	
		// We can be in one of these 3 states
		static final int MODE_NONE = 0;
		static final int MODE_DRAG = 1;
		static final int MODE_ZOOM = 2;
		int mode = MODE_NONE;
		/**
		 * Set while a drag is within 10 pixels of the left edge; it is read on finger up and when
		 * choosing the color filter.
		 */
		boolean nearEdge;
	
		// Remember some things for zooming
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		float oldDist = 1f;
		/**
		 * Last pinch ratio. It keeps its value after the gesture ends, so single taps send the
		 * message only while it is exactly 1.
		 */
		private float scale = 1.0f;
	
		private ImageView imageView;
		private Handler handler;
		private GestureDetector gestureDetector;
	
		/**
		 * Set back to fully opaque at the start of every event and lowered to 120 near the edge.
		 */
		int alpha;
	
		class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
	
			// 双击关闭，未缩放时单击关闭
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (scale == 1.0f) {
					handler.sendEmptyMessage(2);
				}
				return true;
			}
	
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				handler.sendEmptyMessage(2);
				return true;
			}
		}
	
		public PageZoomTouchListener(Handler handler) {
			this.handler = handler;
			gestureDetector = new GestureDetector(new ZoomGestureListener());
			MotionEventHelper.init();
		}
	
		/**
		 * Determine the space between the first two fingers
		 */
		private float spacing(MotionEvent event) {
			// Distance between pointers 0 and 1; for example, points (0,0) and (30,40) give 50.
			float x = MotionEventHelper.getX(event, 0) - MotionEventHelper.getX(event, 1);
			float y = MotionEventHelper.getY(event, 0) - MotionEventHelper.getY(event, 1);
			return (float) Math.sqrt(x * x + y * y);
		}
	
		/**
		 * Calculate the mid point of the first two fingers
		 */
		private void midPoint(PointF point, MotionEvent event) {
			float x = MotionEventHelper.getX(event, 0) + MotionEventHelper.getX(event, 1);
			float y = MotionEventHelper.getY(event, 0) + MotionEventHelper.getY(event, 1);
			point.set(x / 2, y / 2);
		}
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			alpha = 255;
			imageView = (ImageView) v;
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
	
			// Events the tap detector consumes skip the drag and zoom handling and leave the
			// matrix unchanged.
			if (gestureDetector.onTouchEvent(event)) {
				return true;
			}
	
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 手指压下屏幕
			case MotionEvent.ACTION_DOWN:
				// Starting from the view's current image matrix lets a new drag continue from
				// where the last gesture left the image.
				matrix.set(imageView.getImageMatrix());
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());
				mode = MODE_DRAG;
				break;
			/**
			 * 当屏幕上还有触点(手指)，再有一个手指压下屏幕
			 * 触发ACTION_POINTER_DOWN
			 * 计算两个手指之间的距离oldDist和两个手指之间的中间点
			 */	
			case MotionEvent.ACTION_POINTER_DOWN:
				// 两点间距离
				oldDist = spacing(event);
				// Pinches that begin with the fingers under 10 pixels apart are ignored, which
				// also keeps the later division by oldDist away from tiny values.
				if (oldDist > 10f) {//处理两个手指之间的距离太小
					savedMatrix.set(matrix);
					midPoint(midPoint, event); // 记录中间点
					mode = MODE_ZOOM;
				}
				break;
			
			// 手指离开屏幕
			case MotionEvent.ACTION_UP:
			
			// 当触点离开屏幕，但是屏幕上还有触点(手指)
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger, first or last, ends the gesture, and message 2 is sent if
				// the drag ended near the edge.
				mode = MODE_NONE;
				if (nearEdge) {
					handler.sendEmptyMessage(2);
				}
				break;
			/**
			 * 处于普通移动状态时移动图片，到达左边缘时提示退出；
			 * 处于缩放状态时按两指距离缩放
			 */		
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG) {//普通移动
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
					if (event.getX() < 10) {//是指已经划到终点了
						nearEdge = true;
						alpha = 120;
					} else {
						nearEdge = false;
					}
				} else if (mode == MODE_ZOOM) {//双指移动
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						// Scale is the current finger spacing over the starting spacing; for
						// example, going from 100 to 150 pixels gives 1.5, applied about the
						// starting midpoint.
						scale = newDist / oldDist;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y); // 縮放
					}
				}
				break;
			}
			
			// The matrix, alpha and tint are applied after every event the detector did not
			// consume, even when nothing changed.
			imageView.setImageMatrix(matrix);
			imageView.setAlpha(alpha);
			if (nearEdge) {
				imageView.setColorFilter(Color.RED, PorterDuff.Mode.DST_OVER);
			} else {
				imageView.setColorFilter(null);
			}
			return true;
		}
	}
