/*
 * Runs the puzzle screen: loads the current asset image into PuzzleView, loops background music
 * and plays a swipe sound on PuzzleView events. currentPuzzleName is static, so the chosen image
 * outlives a recreated activity; it starts at the first ImageList entry and advances cyclically
 * after each win. Settings are reread from default SharedPreferences on every resume and on return
 * from another activity, and the puzzle restarts when the stored difficulty differs from
 * PuzzleView's. On a solution it waits behind a progress dialog until an interstitial loads or
 * fails, then shows the win dialog.
 */
package com.cyritix.jigsawpuzzleanimals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.cyritix.jigsawpuzzleanimals.model.Difficulty;
import com.cyritix.jigsawpuzzleanimals.model.ImageList;
import com.cyritix.jigsawpuzzleanimals.ui.MainMenu;
import com.cyritix.jigsawpuzzleanimals.ui.MyAlertDialog;
import com.cyritix.jigsawpuzzleanimals.ui.PuzzleView;

import java.io.InputStream;
import java.util.ArrayList;

public class GameActivity extends Activity implements PuzzleView.PuzzleListener{
	/**
	 * Pool id of the swipe sound; -1 means no sound is loaded, which onTileSwiped checks.
	 */
	private int SOUND_ID = -1;
	private static String currentPuzzleName;
	private PuzzleView puzzleView;
	/**
	 * Mirrors the difficulty stored in preferences and stays EASY while no value is saved.
	 */
	private Difficulty difficulty = Difficulty.EASY;
	private TextView difficultyTextView;
	private MediaPlayer mediaPlayer;
	private ArrayList<String> puzzleImages;
	private SoundPool soundPool;
	private boolean soundsEnabled = true;
	private FrameLayout hintLayout;
	private ImageView hintImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		puzzleView = (PuzzleView)findViewById(R.id.puzzleView);
		difficultyTextView = (TextView)findViewById(R.id.levelTextView);
		hintLayout = (FrameLayout) findViewById(R.id.hintLayout);
		hintImageView = (ImageView) findViewById(R.id.hintImageView);
		puzzleImages = ImageList.getInstance(this).getImageList();
		puzzleView.setPuzzleListener(this);
		// Only the first creation in a process picks the first image; later creations keep the
		// static name.
		if(currentPuzzleName == null){
			currentPuzzleName = puzzleImages.get(0);
		}
		findViewById(R.id.hintButton).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showHint();			
			}
		});
		
		hintLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hintLayout.setVisibility(View.GONE);
				
			}
		});
		mediaPlayer = MediaPlayer.create(this, R.raw.background);
		mediaPlayer.setLooping(true);
		// Up to two simultaneous streams on the music stream, so swipe volume follows the music
		// volume control.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		SOUND_ID = soundPool.load(this, R.raw.swipe, 1);
		// readSettings may already call startGame when the difficulty changed, so the image can be
		// decoded twice here.
		readSettings();
		startGame();
		Advertisment.showBanner(this, R.id.bannerLayout);
	}
	
	private void readSettings() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Each key is acted on only when present, so the defaults hold until something writes
		// them.
		if(settings.contains("difficulty")){
			// Enum valueOf throws IllegalArgumentException for a stored name that is not a
			// Difficulty constant.
			difficulty = Difficulty.valueOf(settings.getString("difficulty", "EASY"));
			// Restarts only on a real change, so a resume with the same setting keeps the puzzle
			// in progress.
			if(puzzleView.getDifficulty() != difficulty){
				puzzleView.setDifficulty(difficulty);
				startGame();
			}
		}
		if(settings.contains("sounds")){
			soundsEnabled = settings.getBoolean("sounds", true);
			// Only starts the music here; it is paused in onPause and not restarted by onResume
			// while sounds are off.
			if(soundsEnabled && !mediaPlayer.isPlaying()){
				mediaPlayer.start();
			}
		}
		switch (difficulty) {
		case EASY:
			difficultyTextView.setText(R.string.easy);
			break;
		case MEDIUM:
			difficultyTextView.setText(R.string.medium);
			break;
		case HARD:
			difficultyTextView.setText(R.string.hard);
			break;
		default:
			break;
		}
		
		
	}

	/**
	 * Decodes the whole asset at full size and hands it to PuzzleView; if the asset cannot be
	 * opened, the trace is printed and PuzzleView keeps its current bitmap.
	 */
	private void startGame(){
		try {
			InputStream inputStream = GameActivity.this.getAssets().open(currentPuzzleName);
			puzzleView.setBitmap(BitmapFactory.decodeStream(inputStream));
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showHint(){
		// The hint overlay reuses the preview size from getPreviewImageViewParams and shows
		// PuzzleView's current bitmap.
		hintImageView.setLayoutParams(getPreviewImageViewParams());
		hintImageView.setImageBitmap(puzzleView.getBitmap());
		hintLayout.setVisibility(View.VISIBLE);
	}
	
	private void setNextPuzzleImage(){
		// Wraps to the first image after the last: with 5 images index 4 gives 0, and a name
		// missing from the list (indexOf returns -1) also gives 0.
		int currentPuzzleIndex = puzzleImages.indexOf(currentPuzzleName);
		int nextPuzzleIndex = 0;
		if(currentPuzzleIndex < puzzleImages.size() - 1){
			nextPuzzleIndex = currentPuzzleIndex + 1;
		} else {
			nextPuzzleIndex = 0;
		}
		currentPuzzleName = puzzleImages.get(nextPuzzleIndex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An exit flag from a child activity closes the game before anything else is read.
		if(data != null && data.hasExtra(MainMenu.INTENT_PARAM_EXIT)){
			finish();
		} else {
			if(resultCode == RESULT_OK){
				if(data.hasExtra(GalleryActivity.INTENT_PARAM_SELECTED_RESOURCE)){
					try {
						currentPuzzleName = data.getStringExtra(GalleryActivity.INTENT_PARAM_SELECTED_RESOURCE);
						startGame();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Also runs for cancelled results, so settings changed on another screen apply on
			// return.
			readSettings();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		readSettings();
		if(mediaPlayer != null && soundsEnabled){
			mediaPlayer.start();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mediaPlayer != null){
			mediaPlayer.pause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaPlayer.release();
		soundPool.release();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the hint overlay and leaves the activity only when no hint is showing.
		if(hintLayout.getVisibility() == View.VISIBLE){
			hintLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActionPerformed() {
		
	}

	@Override
	public void onTileSwiped() {
		// Full left and right volume, priority 1, no loop, normal rate.
		if(SOUND_ID != -1 && soundsEnabled){
			soundPool.play(SOUND_ID, 1, 1, 1, 0, 1);
		}
	}

	@Override
	public void onSolutionFound() {
		puzzleView.setFinishModeEnabled(true);
		final ProgressDialog dialog = new ProgressDialog(GameActivity.this);
		dialog.setMessage(getString(R.string.please_wait));
		// Not cancelable, so play cannot continue until one of the ad callbacks dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		final InterstitialAd interstitialAd = Advertisment.getIntersential(GameActivity.this);
		interstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onReceiveAd(Ad ad) {
				// The identity check limits the handling to this interstitial; errors from dismiss
				// are ignored so the win dialog still opens.
				if(ad == interstitialAd){
					try {
						dialog.dismiss();
					} catch (Exception e) { }
					interstitialAd.show();
					showWinDialog();
				}
			}
			
			@Override
			public void onPresentScreen(Ad arg0) {
			}
			
			@Override
			public void onLeaveApplication(Ad arg0) {
			}
			
			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode arg1) {
				// Failure takes the same path without showing the ad, so the win dialog appears
				// whether or not an ad loads.
				if(ad == interstitialAd){
					try {
						dialog.dismiss();
					} catch (Exception e) { }
					showWinDialog();					
				}
			}
			
			@Override
			public void onDismissScreen(Ad arg0) {
			}
		});
		interstitialAd.loadAd(new AdRequest());
	}
	
	private void showWinDialog(){
		MyAlertDialog.MessageBuilder dialogBuilder = new MyAlertDialog.MessageBuilder(this);
		dialogBuilder.setPositiveButton(R.string.set_wallpaper, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(GameActivity.this);
					// Scales the solved image to the wallpaper manager's desired minimum size; any
					// failure prints the trace and shows a toast instead.
					wallpaperManager.setBitmap(Bitmap.createScaledBitmap(puzzleView.getBitmap(), 
							wallpaperManager.getDesiredMinimumWidth(), 
							wallpaperManager.getDesiredMinimumHeight(), true));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GameActivity.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialogBuilder.setTitle(R.string.win);
		dialogBuilder.setNegativeButton(R.string.next, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Advances the static name, then loads the next image into the same PuzzleView.
				setNextPuzzleImage();
				startGame();
			}
		});
		MyAlertDialog dialog = new MyAlertDialog(this, dialogBuilder.create(), getPreviewImageView(), getPreviewImageViewParams());
		dialog.show();
	}
	
	private ImageView getPreviewImageView(){
		ImageView imageView = new ImageView(GameActivity.this);
		imageView.setImageBitmap(puzzleView.getBitmap());
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return imageView;
	}
	
	private FrameLayout.LayoutParams getPreviewImageViewParams(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Full screen width and two thirds of the height; on a 1080x1920 screen that is 1080x1280.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(metrics.widthPixels, (int) (metrics.heightPixels/1.5f));
		params.gravity = Gravity.CENTER;
		return params;
	}
}
