/*
 * Builds frame-by-frame AnimationDrawables for each sprite state from PNG files kept under mi_res/
 * in the app's storage root. Every builder first checks that each frame file it names exists on
 * disk. If any file is missing, it starts a background download of the resource archive and
 * returns null, so callers must handle null and try again later. getAnimation maps an integer
 * status code to one of these builders, and getSpriteWidth and getSpriteHeight map the same codes
 * to sizes, which SpriteView divides by 1.5 and converts with dpToPx. One lazily created instance
 * holds the Context used for every file lookup and image load.
 */
package net.cyneza.ad.sprite;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class SpriteFactory {

	/**
	 * Lazily created shared instance. The Context passed on the first getInstance call is the one
	 * used for all later lookups.
	 */
	private static SpriteFactory instance;
	private Context context;
	
	/**
	 * Checked by downloadResources so that a second download is not started. This class only reads
	 * the flag and never sets it, so repeat calls are suppressed only after other code marks it
	 * true.
	 */
	static boolean downloadStarted = false;

	private SpriteFactory(Context ctx) {
		context = ctx;
	}

	/**
	 * Not synchronized. Once the instance exists, the ctx argument of later calls is ignored.
	 */
	public static SpriteFactory getInstance(Context ctx) {
		if (instance == null) {
			instance = new SpriteFactory(ctx);
		}
		
		return instance;
	}

	/**
	 * Starts the asynchronous ResourceDownloadTask for the resource archive unless downloadStarted
	 * is already true. Every builder below calls this with foreground false when one of its frame
	 * files is missing.
	 */
	public static void downloadResources(Context context, boolean foreground) {
		if (!downloadStarted) {
			new ResourceDownloadTask(context, foreground).execute("http://downloads.example/sprite/mi_res.zip");
		}
	}
	
	/**
	 * One-shot animation of shark1 through shark6 at 50 ms each, 300 ms in total. Checking and
	 * loading are interleaved, so a missing file later in the run is found only after earlier
	 * frames are loaded; the partly built drawable is then dropped and null is returned.
	 */
	private AnimationDrawable createSharkAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(true);

		ArrayList<String> sharkArray = new ArrayList<String>();

		for (int i = 1; i <= 6; i++) {

			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "shark" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				retval = null;
				break;
			}

			sharkArray.add("mi_res/" + "shark" + i + ".png");
			// sharkArray grows by one entry per pass, so index i - 1 is always the path just
			// added: pass i = 1 reads index 0, shark1.
			Drawable frame = ImageUtils.loadDrawable(context, sharkArray.get(i - 1), false);
			retval.addFrame(frame, 50);
		}

		return retval;
	}
	
	/**
	 * One-shot sequence shark6, shark7, shark8, then shark4, shark3, shark2, shark1: seven frames
	 * at 100 ms, 700 ms in total. Only shark6 to shark8 are checked for existence here.
	 */
	private AnimationDrawable createSharkLoopAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(true);

		ArrayList<String> sharkArray = new ArrayList<String>();

		for (int i = 6; i <= 8; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "shark" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				sharkArray.add("mi_res/" + "shark" + i + ".png");
			}
		}

		// Appends the descending run 4, 3, 2, 1 without an existence check, so these files are
		// loaded directly by the frame loop below.
		for (int i = 4; i > 0; i--) {
			sharkArray.add("mi_res/" + "shark" + i + ".png");
		}

		for (int i = 0; i < sharkArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, sharkArray.get(i), false);
			retval.addFrame(frame, 100);
		}

		return retval;
	}

	/**
	 * Looping animation of ballon1, ballon2, ballon3, ballon2 at 500 ms each, a 2-second cycle.
	 * The file prefix is "ballon" exactly as written here.
	 */
	private AnimationDrawable createBalloonAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> balloonArray = new ArrayList<String>();

		for (int i = 1; i <= 3; i++) {

			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "ballon" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			}

			balloonArray.add("mi_res/" + "ballon" + i + ".png");
		}
		
		// Repeating frame 2 makes the loop swing 1-2-3-2-1-2-3-2 and never jump straight from
		// frame 3 back to frame 1.
		balloonArray.add("mi_res/" + "ballon" + "2" + ".png");

		for (int i = 0; i < balloonArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, balloonArray.get(i), false);
			retval.addFrame(frame, 500);
		}

		return retval;
	}
	
	/**
	 * Looping animation of sleep1, sleep2, sleep3 at 500 ms each, a 1.5-second cycle. A missing
	 * file returns null before any frame is loaded.
	 */
	private AnimationDrawable createSleepAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> sleepArray = new ArrayList<String>();

		for (int i = 1; i <= 3; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "sleep" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				retval = null;
				return retval;
			} else {
				sleepArray.add("mi_res/" + "sleep" + i + ".png");
			}
		}
		
		retval.addFrame(ImageUtils.loadDrawable(context, sleepArray.get(0), false), 500);
		retval.addFrame(ImageUtils.loadDrawable(context, sleepArray.get(1), false), 500);
		retval.addFrame(ImageUtils.loadDrawable(context, sleepArray.get(2), false), 500);

		return retval;
	}
	
	/**
	 * Looping animation of eight frames at 150 ms, a 1.2-second cycle. The first loop yields 1, 2,
	 * 2, 3 and the second yields 3, 2, 2, 1, so the full order is 1,2,2,3,3,2,2,1.
	 */
	private AnimationDrawable createMusicAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> musicArray = new ArrayList<String>();

		for (int i = 1; i <= 3; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "music" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				musicArray.add("mi_res/" + "music" + i + ".png");
				
				// Adding frame 2 twice makes it show for 300 ms, twice as long as the frames on
				// either side of it.
				if (i == 2) {
					musicArray.add("mi_res/" + "music" + 2 + ".png");
				}
			}
			
		}
		
		// The descending run is built from file names only, since the loop above has already
		// confirmed that all three files exist.
		for (int i = 3; i > 0; i--) {
			musicArray.add("mi_res/" + "music" + i + ".png");
			
			if (i == 2) {
				musicArray.add("mi_res/" + "music" + 2 + ".png");
			}
		}

		for (int i = 0; i < musicArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, musicArray.get(i), false);
			retval.addFrame(frame, 150);
		}

		return retval;
	}
	
	/**
	 * Looping animation of eat1 through eat7. All seven files must exist before any frame is
	 * loaded.
	 */
	private AnimationDrawable createEatAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> eatArray = new ArrayList<String>();
		
		for (int i = 1; i <= 7; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "eat" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				eatArray.add("mi_res/" + "eat" + i + ".png");
			}
		}
		
		// Three passes, each holding eat1 for 800 ms and eat2 to eat7 for 200 ms each. That is 800
		// + 6 × 200 = 2000 ms per pass and 21 frames over 6 seconds.
		for (int j = 0; j < 3; j++) {
			for (int i = 0; i < eatArray.size(); i++) {
				Drawable frame = ImageUtils.loadDrawable(context, eatArray.get(i), false);
				if (i == 0) {
					retval.addFrame(frame, 800);
				} else {
					retval.addFrame(frame, 200);
				}
			}
		}
		
		// A final 10-second hold on eat1 ends the cycle: 22 frames and 16 seconds before the loop
		// restarts.
		retval.addFrame(ImageUtils.loadDrawable(context, eatArray.get(0), false), 10000);
		
		return retval;
	}

	/**
	 * Looping animation of wash1 through wash9 at 250 ms each (2250 ms), followed by a 5-second
	 * pause, a 7.25-second cycle.
	 */
	private AnimationDrawable createWashAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> washArray = new ArrayList<String>();
		
		for (int i = 1; i <= 9; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "wash" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				washArray.add("mi_res/" + "wash" + i + ".png");
			}
		}
		
		for (int i = 0; i < washArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, washArray.get(i), false);
			retval.addFrame(frame, 250);
		}
		
		// washArray.size() - 1 is index 8, wash9, so the last frame is added again as the 5000 ms
		// pause.
		Drawable lastFrame = ImageUtils.loadDrawable(context, washArray.get(washArray.size() - 1), false);
		retval.addFrame(lastFrame, 5000);
		
		return retval;
	}
	
	/**
	 * Looping two-frame animation, wave1 then wave2 at 250 ms each, a 500 ms cycle.
	 */
	private AnimationDrawable createWaveAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> waveArray = new ArrayList<String>();
		
		for (int i = 1; i <= 2; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "wave" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				waveArray.add("mi_res/" + "wave" + i + ".png");
			}
		}
		
		for (int i = 0; i < waveArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, waveArray.get(i), false);
			retval.addFrame(frame, 250);
		}
		
		return retval;
	}
	
	/**
	 * Looping animation built from bath1, bath2 and bath3. All three files must exist before
	 * anything is loaded.
	 */
	private AnimationDrawable createBathAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> bathArray = new ArrayList<String>();

		for (int i = 1; i <= 3; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "bath" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				bathArray.add("mi_res/" + "bath" + i + ".png");
			}
		}
		
		// Three passes of bath1, bath2, bath3, bath2 at 300 ms: 1200 ms per pass and 12 frames in
		// total.
		for (int j = 0; j < 3; j ++) {
			for (int i = 0; i < bathArray.size(); i++) {
				Drawable frame = ImageUtils.loadDrawable(context, bathArray.get(i), false);
				retval.addFrame(frame, 300);
			}
			
			// Index 1 is bath2. It is appended after each pass so the motion swings back before
			// the next pass starts at bath1.
			Drawable frame = ImageUtils.loadDrawable(context, bathArray.get(1), false);
			retval.addFrame(frame, 300);
		}
		
		// Closing 3-second rest on bath1 brings the cycle to 13 frames and 6.6 seconds.
		retval.addFrame(ImageUtils.loadDrawable(context, bathArray.get(0), false), 3000);
		
		return retval;
	}
	
	/**
	 * Looping animation of 40 spinner frames at 30 ms each, 1.2 seconds per turn. Both loops below
	 * must find every file before any frame is loaded.
	 */
	private AnimationDrawable createSpinnerAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> spinnerArray = new ArrayList<String>();

		for (int i = 1; i <= 9; i++) {
			// Single-digit indices get a literal "0" prefix, giving spinner_01 through spinner_09.
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "spinner_" + "0" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				spinnerArray.add("mi_res/" + "spinner_" + "0" + i + ".png");
			}
		}

		// The second range, 10 to 40, is unpadded. Together with the first loop it adds 9 + 31 =
		// 40 paths.
		for (int i = 10; i <= 40; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "spinner_" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				spinnerArray.add("mi_res/" + "spinner_" + i + ".png");
			}
		}
		
		for (int i = 0; i < spinnerArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, spinnerArray.get(i), false);
			retval.addFrame(frame, 30);
		}

		return retval;
	}
	
	/**
	 * Looping animation of sea1 through sea4 at 200 ms each, an 800 ms cycle. Public, and also
	 * reachable through getAnimation(1005).
	 */
	public AnimationDrawable createSeaAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> seaArray = new ArrayList<String>();
		
		for (int i = 1; i <= 4; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "sea" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				seaArray.add("mi_res/" + "sea" + i + ".png");
			}
		}

		for (int i = 0; i < seaArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, seaArray.get(i), false);
			retval.addFrame(frame, 200);
		}

		return retval;
	}

	/**
	 * Maps a status code to a builder. Several codes share one animation: 2, 4 and 7 give eat; 3,
	 * 6 and 10 give blink; 5 and 9 give sleep. An unlisted code returns null, the same result as a
	 * missing frame file, so a caller cannot tell the two cases apart. This class keeps no cache,
	 * so each call builds a new AnimationDrawable.
	 */
	public AnimationDrawable getAnimation(int frame) {
		AnimationDrawable retval = null;

		switch (frame) {
		case 1:
			retval = createWashAnimation();
			break;
		case 2:
		case 4:
		case 7:
			retval = createEatAnimation();
			break;
		case 3:
		case 6:
		case 10:
			retval = createBlinkAnimation();
			break;
		case 5:
		case 9:
			retval = createSleepAnimation();
			break;
		case 8:
			retval = createBathAnimation();
			break;
		case 30:
			retval = createSingAnimation();
			break;
		case 51:
			retval = createShitAnimation();
			break;
		case 52:
			retval = createWaveAnimation();
			break;
		case 53:
			retval = createSpinnerAnimation();
			break;
		case 1001:
			retval = createStartAnimation();
			break;
		case 1002:
			retval = createSharkAnimation();
			break;
		case 1003:
			retval = createSharkLoopAnimation();
			break;
		case 1005:
			retval = createSeaAnimation();
			break;
		case 1006:
			retval = createBalloonAnimation();
			break;
		case 1007:
			retval = createMusicAnimation();
			break;
		}

		return retval;
	}

	/**
	 * Returns 100 for any code not listed. Code 1005 returns the current display width in pixels,
	 * read through FloatingSprite.windowManager, so that field must be set before this is called
	 * with 1005.
	 */
	public int getSpriteWidth(int status) {
		int retval = 100;

		switch (status) {
		case 5:
		case 9:
			retval = 138;
			break;
		case 1:
			retval = 120;
			break;
		case 8:
			retval = 130;
			break;
		case 1005:
			retval = FloatingSprite.windowManager.getDefaultDisplay().getWidth();
			break;
		case 1006:
			retval = 150;
			break;
		case 1007:
			retval = 480;
			break;
		}

		return retval;
	}

	/**
	 * Returns 101 for any code not listed. Code 1004 has a height here (93) but no width entry, so
	 * SpriteView's shark sizing pairs width 100 with height 93.
	 */
	public int getSpriteHeight(int status) {
		int retval = 101;

		switch (status) {
		case 5:
		case 9:
			retval = 150;
			break;
		case 1:
			retval = 103;
			break;
		case 8:
			retval = 115;
			break;
		case 10:
			retval = 98;
			break;
		case 51:
			retval = 132;
			break;
		case 1005:
			retval = 180;
			break;
		case 1006:
			retval = 200;
			break;
		case 1004:
			retval = 93;
			break;
		case 1007:
			retval = 400;
			break;
		}

		return retval;
	}

	/**
	 * Looping animation of start1 through start15 at 200 ms each (3 seconds), then a 2.5-second
	 * hold: 16 frames in a 5.5-second cycle.
	 */
	public AnimationDrawable createStartAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> initArray = new ArrayList<String>();
		
		for (int i = 1; i <= 15; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "start" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				initArray.add("mi_res/" + "start" + i + ".png");
			}
		}

		for (int i = 0; i < initArray.size(); i++) {
			Drawable frame = ImageUtils.loadDrawable(context, initArray.get(i), false);
			
			retval.addFrame(frame, 200);
		}
		
		// start15 is named by its literal path here. It is the same file the loop above already
		// checked and added as the fifteenth frame.
		Drawable frame = ImageUtils.loadDrawable(context, "mi_res/start15.png", false);
		retval.addFrame(frame, 2500);

		return retval;
	}
	
	/**
	 * Looping animation that holds left1 for 5 seconds, then plays left2, left3, left2 at 200 ms,
	 * a 5.6-second cycle. Reached only by a direct call, since getAnimation has no code for it.
	 */
	public AnimationDrawable createLeftAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> leftArray = new ArrayList<String>();
		
		for (int i = 1; i <= 3; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "left" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				retval = null;
				return retval;
			} else {
				leftArray.add("mi_res/" + "left" + i + ".png");
			}
		}
		
		retval.addFrame(ImageUtils.loadDrawable(context, leftArray.get(0), false), 5000);
		retval.addFrame(ImageUtils.loadDrawable(context, leftArray.get(1), false), 200);
		retval.addFrame(ImageUtils.loadDrawable(context, leftArray.get(2), false), 200);
		retval.addFrame(ImageUtils.loadDrawable(context, leftArray.get(1), false), 200);

		return retval;
	}
	
	/**
	 * Mirror of createLeftAnimation for the right{1..3} files: right1 for 5 seconds, then right2,
	 * right3, right2 at 200 ms.
	 */
	public AnimationDrawable createRightAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> rightArray = new ArrayList<String>();
		
		for (int i = 1; i <= 3; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "right" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				retval = null;
				return retval;
			} else {
				rightArray.add("mi_res/" + "right" + i + ".png");
			}
		}
		
		retval.addFrame(ImageUtils.loadDrawable(context, rightArray.get(0), false), 5000);
		retval.addFrame(ImageUtils.loadDrawable(context, rightArray.get(1), false), 200);
		retval.addFrame(ImageUtils.loadDrawable(context, rightArray.get(2), false), 200);
		retval.addFrame(ImageUtils.loadDrawable(context, rightArray.get(1), false), 200);

		return retval;
	}

	/**
	 * Looping animation that shows blink1 and blink2 twice at 150 ms each (600 ms), then rests on
	 * blink1 for 5 seconds: five frames in a 5.6-second cycle.
	 */
	public AnimationDrawable createBlinkAnimation() {
		AnimationDrawable retval = new AnimationDrawable();

		retval.setOneShot(false);

		ArrayList<String> blinkArray = new ArrayList<String>();
		
		for (int i = 1; i <= 2; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "blink" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				blinkArray.add("mi_res/" + "blink" + i + ".png");
			}
		}

		for (int i = 0; i < 2; i++) {
			Drawable frame = ImageUtils.loadDrawable(context, blinkArray.get(0), false);
			retval.addFrame(frame, 150);
			frame = ImageUtils.loadDrawable(context, blinkArray.get(1), false);
			retval.addFrame(frame, 150);
		}
		
		Drawable frame = ImageUtils.loadDrawable(context, blinkArray.get(0), false);
		retval.addFrame(frame, 5000);

		return retval;
	}

	/**
	 * Looping two-frame animation whose durations are picked once, when the drawable is built.
	 */
	public AnimationDrawable createSingAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> singArray = new ArrayList<String>();
		
		for (int i = 1; i <= 2; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "sing" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				retval = null;
				return retval;
			} else {
				singArray.add("mi_res/" + "sing" + i + ".png");
			}
		}
		
		// nextInt(800) + 200 gives 200 to 999 ms for sing1. The next line gives 600 to 1099 ms for
		// sing2. These values stay fixed for the life of this drawable.
		retval.addFrame(ImageUtils.loadDrawable(context, singArray.get(0), false), new Random().nextInt(800) + 200);
		retval.addFrame(ImageUtils.loadDrawable(context, singArray.get(1), false), new Random().nextInt(500) + 600);

		return retval;
	}

	/**
	 * Looping animation over shit1 through shit5. The frame order is spelled out by index below.
	 */
	public AnimationDrawable createShitAnimation() {
		AnimationDrawable retval = new AnimationDrawable();
		retval.setOneShot(false);

		ArrayList<String> shitArray = new ArrayList<String>();
		
		for (int i = 1; i <= 5; i++) {
			File spriteFile = new File(AppEnvUtils.getStorageRoot(context) + "mi_res/" + "shit" + i + ".png");
			boolean resourceExists = spriteFile.exists();
			
			if (!resourceExists) {
				downloadResources(context, false);
				return null;
			} else {
				shitArray.add("mi_res/" + "shit" + i + ".png");
			}
		}
		// An opening 3-second hold on shit1, then five alternations of shit1 (800 ms) and shit2
		// (1000 ms), 9 seconds in all.
		retval.addFrame(ImageUtils.loadDrawable(context, shitArray.get(0), false), 3000);
		
		for (int i = 0; i < 5; i++) {
			retval.addFrame(ImageUtils.loadDrawable(context, shitArray.get(0), false), 800);
			retval.addFrame(ImageUtils.loadDrawable(context, shitArray.get(1), false), 1000);
		}
		
		// Steps through shit3 and shit4 at 500 ms each, then holds shit5 for 3 seconds.
		retval.addFrame(ImageUtils.loadDrawable(context, shitArray.get(2), false), 500);
		retval.addFrame(ImageUtils.loadDrawable(context, shitArray.get(3), false), 500);
		retval.addFrame(ImageUtils.loadDrawable(context, shitArray.get(4), false), 3000);
		
		// Walks back from index 4 to 0, shit5 to shit1, at 800 ms each. The cycle ends at 19
		// frames and 20 seconds.
		for (int i = shitArray.size() - 1; i >= 0; i--) {
			retval.addFrame(ImageUtils.loadDrawable(context, shitArray.get(i), false), 800);
		}

		return retval;
	}
}
