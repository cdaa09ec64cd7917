/*
 * An Animation that turns its view about the X, Y or Z axis while moving it along the camera's
 * depth axis. initialize creates the Camera, and on each frame applyTransformation uses it to
 * build a matrix from the interpolated angle and depth, with (centerX, centerY) as the pivot.
 */
package com.galmeto.basic.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
	
	public static final Byte AXIS_X = 0;
	public static final Byte AXIS_Y = 1;
	public static final Byte AXIS_Z = 2;
	
	//旋转轴
	private Byte axis;
	
	//旋转角度起始值
	private float fromDegrees;
	//旋转角度目标值
	private float toDegrees;
	
	//中心点坐标
	private float centerX;
	private float centerY;
	//深度
	private float depth;
	//是否由远及近
	private boolean reverse;
	//camera
	private Camera camera;
	
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depth, boolean reverse, Byte axis) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
		this.axis = axis;
	}
	
	/**
	 * interpolatedTime 是动画变换的时间控制点 在大多数的Animation 中 interpolatedTime 是从0 到1 的变
	 * 在Rotate3dAnimation 中，interpolatedTime 从rotation 的0°（from） 转到终点（end）位置 通过设置
	 * Matrix 的camera 的位置完成对Canvas 界面的旋转变换
	 * @param interpolatedTime
	 * @param transformation
	 */
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		/**按插值因子在起始角度和目标角度之间计算当前角度，0<=interpolatedTime<=1  */
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float centerX = this.centerX;
		float centerY = this.centerY;
		Camera camera = this.camera;
		
		Matrix matrix = transformation.getMatrix();
		// save and restore wrap the translate and rotate so that they do not build up on the
		// camera from one frame to the next.
		camera.save();
		// With depth 300 at interpolatedTime 0.25, reverse gives a z offset of 75 that grows
		// toward 300. The other branch gives 225, which shrinks toward 0.
		if (reverse) {
			camera.translate(0, 0, depth * interpolatedTime);
		} else {
			camera.translate(0, 0, depth * (1.0f - interpolatedTime));
		}
		
		// Any axis value other than AXIS_X or AXIS_Y, null included, falls to the Z rotation.
		if(AXIS_X.equals(axis)) {
			//X 轴方向翻转
			camera.rotateX(degrees);
		} else if(AXIS_Y.equals(axis)) {
			//Y 轴方向翻转
			camera.rotateY(degrees);
		} else {
			//Z 轴方向翻转
			camera.rotateZ(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		// Camera rotates about the origin, so the matrix first moves the pivot to the origin and
		// then moves it back. Without these two steps the view would turn about its top-left
		// corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
	
	/**在开始的时候创建Camera*/
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
