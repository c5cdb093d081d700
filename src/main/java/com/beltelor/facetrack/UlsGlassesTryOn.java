package com.beltelor.facetrack;

import android.content.Context;
import android.util.Log;

import com.beltelor.multifacetrackerlib.UlsMultiTracker;
import com.beltelor.multifacetrackerlib.UlsTrackerMode;

public class UlsGlassesTryOn {


	// Uls Modules
	public static final int mMaxTrackers = 1;						// total faces to be tracked
	private static final String ACTIVATION_KEY = "YOUR_ACTIVATION_KEY";
	public static UlsMultiTracker mUlsMultiTracker;					// Uls multi tracker library

	public static Context sContext;
	
	// Frames
	public static long mTimeStartFrame = 0;			// Frame processing start time

	// Timing
	public static long mTimingCounter = 0;			// Number of frames processed
	public static int mTimingMS = 0;				// Frame processing time in milliseconds
	
	// Tracker
	public static long mTimeDoFaceDet = 0;			// Time spent doing face detection
	public static boolean mbFaceDetectionThreadRunning = false;	// Whether the face detection thread is already running
	public static int mAliveFace = 0;				// State if there is currently a face alive

	
	// ---- Ulsee tracker data ----
	public static float[][] mShape;					// shape of the tracked face
	public static float[][] mConfidence;			// amount of confidence you have in the tracked face
	public static float[][] mPose;					// position and rotation poses
	public static float[][] mPupils;				// gives position of the eyes and the pupil offsets for tracking gaze relative to position and rotation. 
	public static float[][] mGaze;					// the gaze vector
	public static float[] mPoseQuality;				// estimate of the quality of the landmarks with respects to the position of the pose
	
	/**
	 * Activates the Ulsee api
	 */
	public static boolean activate(Context context) {

		// Keep the application context, not the caller's, so this static field never holds an
		// Activity alive after it is destroyed.
		sContext = context.getApplicationContext();

		// Create mult Uls Multi-Tracker utils and set interface
		mUlsMultiTracker = new UlsMultiTracker(context,
				mMaxTrackers,
				UlsMultiTracker.UlsTrackerInterfaceType.NV21_BYTEARRAY);
		
		// Now activate the Uls library
		boolean bActivated = mUlsMultiTracker.activate(ACTIVATION_KEY);
		Log.e("Test", "bActivated="+bActivated);

		// The tracker is created even when activation fails, so init() can still run afterwards;
		// callers decide what to do with a false result.
		return bActivated;
	}

	/**
	 * Initialise and allocate memory modules
	 */
	public static void init() {

		// Start processing
		mTimingCounter = 0;
		// Reset counters and state so calling init() again starts clean. This must run after
		// activate(), which creates mUlsMultiTracker.
		mAliveFace = 0;
		mTimingMS = 0;
		mTimeDoFaceDet = 0;
		mbFaceDetectionThreadRunning = false;
		
		// Sets up the tracker
		mUlsMultiTracker.initialise();
		
		// Set the tracker mode
		mUlsMultiTracker.setTrackMode(UlsTrackerMode.TRACK_COMBINED);
		
		// Sticky tracking
		mUlsMultiTracker.setSticky(true);
		
		// Enable high precision tracking
		mUlsMultiTracker.setHighPrecision(true);

		// Allocate memory for the data to be filled in be Uls Multi-tracker
		mShape = new float[mMaxTrackers][];
		// Only the outer per-face slots are allocated here; each inner array stays null until the
		// tracker fills it.
		mConfidence = new float[mMaxTrackers][];
		mPose = new float[mMaxTrackers][];
		mPupils = new float[mMaxTrackers][];
		mGaze = new float[mMaxTrackers][];
		// One quality value per face, not an array.
		mPoseQuality = new float[mMaxTrackers];
	}
}
