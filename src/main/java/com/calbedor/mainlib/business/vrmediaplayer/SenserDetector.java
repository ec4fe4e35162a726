/*
 * Listens to the accelerometer and magnetic field sensors and turns each accelerometer reading
 * into two flags for registered listeners: in or out of the tracking area by the z value, then up
 * or down by the sign of x. Every processed event also recomputes a compass angle into the static
 * angelSouth, which, like deviceTowards, is shared by all instances and read through static
 * getters. start must come before any events arrive, and stop unregisters and resets the angle and
 * throttling.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class SenserDetector implements SensorEventListener {
	SensorManager mSensorManager;
	private Sensor magnetic;
	private Sensor accelerometer;
	public int shakeThreshold = 1000;
	/**
	 * Flag values passed to onSenserReceived; each accelerometer event sends one of the first two,
	 * then one of the last two.
	 */
	public static final int IN_TRACK_AREA = 0;
	public static final int OUT_TRACK_AREA = 1;
	public static final int DEVICE_UP_TOWARDS = 3;
	public static final int DEVICE_DOWN_TOWARDS = 4;
	Context mContext;
	private boolean blocked = false;
	ArrayList<OnSenserListener> mListeners;
	/**
	 * 180 is the value before any heading is computed and after stop.
	 */
	private static float angelSouth = 180f;
	private float[] accelerometerValues = new float[3];
	private float[] magneticFieldValues = new float[3];
	private static int deviceTowards = DEVICE_UP_TOWARDS;
	
	public interface OnSenserListener{
		public void onSenserReceived(int flag);
	}
	
	public SenserDetector(Context context) {
		super();
		mContext = context;
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		mListeners = new ArrayList<SenserDetector.OnSenserListener>();
	}
	/**
	 * A listener already in the list is not added again, so it is notified once per flag.
	 */
	public void registerOnSenserListener(OnSenserListener l){
		if (!mListeners.contains(l))
			mListeners.add(l);
	}
	
	public void unregisterOnSenserListener(OnSenserListener l){
		mListeners.remove(l);
	}

	/**
	 * Throws UnsupportedOperationException when there is no sensor service or no accelerometer;
	 * both sensors share this listener at game-rate delivery.
	 */
	public void start() {
		if (mSensorManager == null) {
			 throw new UnsupportedOperationException();
		}
		Sensor accelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (accelerometer == null) {
			throw new UnsupportedOperationException();
		}
		mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Resetting blocked turns off throttling until the next computed angle differs from 180.
	 */
	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		angelSouth = 180f;
		blocked = false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - mLastUpdateTime;
		// Events within 100 ms of the last processed one are dropped only after blocked is set;
		// the one timestamp covers both sensors, so a magnetic event can cause a following
		// accelerometer event to be skipped.
		if (diffTime < UPDATE_INTERVAL && blocked) {
			return;
		}
		mLastUpdateTime = currentTime;
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			accelerometerValues = event.values;
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			float deltaX = x - mLastX;
			float deltaY = y - mLastY;
			float deltaZ = z - mLastZ;
			mLastX = x;
			mLastY = y;
			mLastZ = z;

			float delta = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime;
			// Bounds are exclusive: z 9.8 gives IN_TRACK_AREA, while z 3.5, 10.5 or 0 give
			// OUT_TRACK_AREA.
			if (z < 10.5 && z > 3.5) {
				notifyListeners(IN_TRACK_AREA);
			} else {
				notifyListeners(OUT_TRACK_AREA);
			}
			
			// x of exactly 0 counts as up.
			if (x >= 0) {
				deviceTowards = DEVICE_UP_TOWARDS;
				notifyListeners(DEVICE_UP_TOWARDS);
			} else {
				deviceTowards = DEVICE_DOWN_TOWARDS;
				notifyListeners(DEVICE_DOWN_TOWARDS);
			}
		}
		if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
			magneticFieldValues = event.values;
		}
		calculateOrientation();
	}
	
	/**
	 * Uses the latest stored accelerometer and magnetic readings; the inclination matrix is not
	 * needed, so null is passed.
	 */
	private void calculateOrientation(){
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
		SensorManager.getOrientation(R, values);
		// The azimuth comes back in radians between -pi and pi and is turned into degrees here.
		values[0] = (float) Math.toDegrees(values[0]);
		// Maps azimuth to angelSouth: 0 gives 180, 30 gives 150, 180 gives 0, and -30 gives -150.
		if (values[0] >= 0) {
			angelSouth = 180 - values[0];
		} else {
			angelSouth = -values[0] - 180;
		}
		// Any angle other than 180 turns on the 100 ms throttle in onSensorChanged.
		if (angelSouth != 180) {
			blocked = true;
		}
	}
	
	public static float getAngelSouth(){
		return angelSouth;
	}
	
	public static int getDeviceTowards(){
		return deviceTowards;
	}

	static final int UPDATE_INTERVAL = 100;
	long mLastUpdateTime;
	float mLastX, mLastY, mLastZ;

	private void notifyListeners(int i) {
		for(OnSenserListener l : mListeners){
			l.onSenserReceived(i);
		}
	}
}
