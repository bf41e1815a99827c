/*
 * Hosts the libGDX MainGame in an Android activity and serves the game's LauncherCallback
 * requests: status and error toasts, native heap figures, free-space checks and the result Intent
 * returned to the caller. onCreate reads world paths and selection bounds from the launching
 * Intent. When placing, it first starts an asynchronous backup of the world. It then loads the
 * block palette into a native name-to-id map, creates MainGame and shows the game view with an
 * optional help overlay. From Android R on, getBytesLeft also writes the edited world back into
 * the document tree named by the Intent. The finish methods return the selection, the placing
 * parameters, a space or error code, or RESULT_CANCELED. The static copyWorldAsync is also used by
 * the backup screen for file-based restores.
 */
package com.galsano.maketoolisoviewer;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.facebook.drawee.view.SimpleDraweeView;

import utils.BackgroundExecutor;
import utils.DocumentTreeUtil;
import utils.NameHasher;
import util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.support.Logger;

import app.media.LauncherCallback;

import androidx.documentfile.provider.DocumentFile;

import com.facebook.drawee.backends.pipeline.Fresco;

public class MCGamerLauncher extends AndroidApplication implements LauncherCallback {

	protected String author;
	MainGame game;
	/**
	 * Cache path whose name comes from hashing a random UUID, chosen anew in each onCreate. The
	 * game gets it through getArrayFile, and both result Intents return its path as "arrayPath".
	 */
	private File arrayFile;
	private File backupsFolder;
	/**
	 * System.nanoTime value of the last height-limit toast, used to throttle showHeightLimit.
	 */
	private long lastProgressTime;


	/**
	 * Native methods from the libraries loaded in the static block. loadPalette fills the map only
	 * while nameIdMapIsEmpty reports true.
	 */
	private native void addBlockToMap(String digit, int id);

	private native boolean nameIdMapIsEmpty();

	/**
	 * callback.start() runs on the calling thread and onComplete() on the executor thread. Any
	 * Throwable thrown by the copy is printed, turned into false and reported as onComplete(false).
	 */
	public static void copyWorldAsync(final File src, final File dst, final TransferCallback callback) {
		if (callback != null) {
			callback.start();
		}
		BackgroundExecutor.execute(new FutureTask<>(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					// On success, copyOrRestore calls onComplete(true) itself, so the code after
					// the catch handles only the failure report.
					return copyOrRestore(src, dst, callback);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				if (callback != null) {
					callback.onComplete(false);
				}
				return false;
			}
		}));
	}

	/**
	 * Acts only when src is a world folder: an existing world at dst is deleted, then
	 * copyFolder is called. onComplete(true) is called when nothing throws.
	 */
	private static boolean copyOrRestore(File src, File dst, TransferCallback callback) throws Throwable {
		// When src is not a world folder, the copy is skipped and success is still reported.
		if (WorldFinder.isWorldFolder(src)) {
			if (WorldFinder.isWorldFolder(dst)) {
				// Deleting the old world first stops files left from an earlier copy from mixing
				// into the new one.
				FileUtils.deleteRecursively(dst);
			}
			DocumentTreeUtil.copyFolder(src, dst);
		}
		if (callback != null) {
			callback.onComplete(true);
		}
		return true;

	}

	static {
		// Both libraries load at class initialisation, before any native method can be called.
		System.loadLibrary("leveldb");
		System.loadLibrary("maketool");
	}

	/**
	 * Scales so the longer side equals MAX_DIMENSION while keeping the aspect ratio; a null input
	 * becomes a blank 32x32 bitmap. Example: 1024x768 with 512 gives ratio 1.333, so 512x384;
	 * 600x800 gives ratio 0.75, so 384x512; a square image takes the else branch.
	 */
	private static Bitmap scaleBitmap(final Bitmap meBitmap, int MAX_DIMENSION) {
		if (meBitmap == null) {
			return Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		}
		int width = meBitmap.getWidth();
		int height = meBitmap.getHeight();
		float ratio = (float) width / (float) height;
		if (ratio > 1) {
			width = MAX_DIMENSION;
			height = (int) (width / ratio);
		} else {
			height = MAX_DIMENSION;
			width = (int) (height * ratio);
		}
		return Bitmap.createScaledBitmap(meBitmap, width, height, true);
	}

	/**
	 * Reads the asset with one read into a buffer sized by available() and decodes it as UTF-8.
	 * Any IOException gives null.
	 */
	private String readAsset(AssetManager assets, String fileName) {
		try {
			InputStream is = assets.open(fileName);
			int size = is.available();
			byte buffer[] = new byte[size];
			is.read(buffer);
			is.close();
			return new String(buffer, "UTF-8");
		} catch (IOException ignored) {
			ignored.printStackTrace();
		}
		return null;
	}

	/**
	 * Always installs the game view as content, then adds a help image only while its "helpPrefs"
	 * flag is still true, which is the default. PLACING uses key "placing3d" and is skipped when
	 * "placing2d" is set in "dimensionPrefs". SELECTING uses "selecting2d". Any other mode shows
	 * no help.
	 */
	private void showHelpOverlay(NumberTool.mode mode) {
		AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
		configuration.useImmersiveMode = true;
		// 24-bit depth buffer for the 3D view.
		configuration.depth = 24;
		RelativeLayout layout = new RelativeLayout(this);
		View gameView = initializeForView(game, configuration);
		layout.addView(gameView);
		setContentView(layout);
		int drawableId = 0;
		// The default key is the SELECTING one; the PLACING branch overwrites it.
		String prefKey = "selecting2d";
		if (mode == NumberTool.mode.PLACING) {
			Preferences helpPrefs = Gdx.app.getPreferences("helpPrefs");
			boolean placingHelpShown = helpPrefs.getBoolean("placing3d", true);
			boolean is2d = Gdx.app.getPreferences("dimensionPrefs").getBoolean("placing2d", false);
			if (!placingHelpShown || is2d) {
				return;
			}
			prefKey = "placing3d";
			drawableId = R.drawable.help3d;
		} else if (mode == NumberTool.mode.SELECTING) {
			boolean selectionHelpShown = Gdx.app.getPreferences("helpPrefs").getBoolean("selecting2d", true);
			if (!selectionHelpShown) {
				return;
			}
			drawableId = R.drawable.help2d;
		} else {
			return;
		}
		addHelpImage(layout, drawableId, prefKey);
	}

	private void addHelpImage(RelativeLayout layout, int drawableId, String prefKey) {
		Uri uri = Uri.parse("res:///" + drawableId);
		final SimpleDraweeView image = new SimpleDraweeView(this);
		image.setMinimumWidth(dpToPx(255));
		image.setMinimumHeight(dpToPx(144));
		layout.addView(image);
		image.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
		final ImageButton button = new ImageButton(this);
		button.setImageDrawable(getResources().getDrawable(R.mipmap.ic_accept_green));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissHelp(image, button, prefKey, v);
			}
		});
		layout.addView(button);
	}

	public int dpToPx(int dp) {
		// Example: at density 2.75, 255 dp gives round(701.25) = 701 px.
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null, which matches neither PLACING nor SELECTING, so there is no
		// backup and no help image.
		NumberTool.mode mode = (NumberTool.mode) getIntent().getSerializableExtra("mode");
		NumberTool.debugMode = false;
		String filePath = getIntent().getStringExtra("pathToMinecraftWorld");
		String worldPath = getIntent().getStringExtra("filePath");
		String filename = getIntent().getStringExtra("fileName");
		int minY = getIntent().getIntExtra("bottomY", 0);
		int maxY = getIntent().getIntExtra("topY", 0);
		// The names cross over: chunksOnY is read into sizeX and chunksOnX into sizeY.
		// finishWithSelection maps them back the same crossed way, putting sizeY under chunksOnX.
		int sizeX = getIntent().getIntExtra("chunksOnY", 0);
		int sizeY = getIntent().getIntExtra("chunksOnX", 0);
		int floor = getIntent().getIntExtra("worldTop", 0);
		String arrayFileName = NameHasher.hash(UUID.randomUUID().toString());
		arrayFile = new File(getCacheDir(), arrayFileName);
		backupsFolder = new File(getExternalFilesDir(null), "worldsBackups");
		// The world is backed up before placing writes into it; the copy runs on the executor ahead of the placing.
		if (mode == NumberTool.mode.PLACING && filePath != null) {
			copyWorldAsync(new File(filePath), new File(backupsFolder, new File(filePath).getName()), null);
		}
		// Fills the native palette map before MainGame is constructed.
		loadPalette();

		game = new MainGame(mode, filePath, this, worldPath, filename, minY, maxY, sizeY, sizeX, floor);

		// showHelpOverlay also sets the content view, so it must run after game exists. An early
		// return there still leaves the game on screen.
		showHelpOverlay(mode);

	}

	/**
	 * Each entry of the "palette" array in assets/palette.json gives a name and an int id to
	 * addBlockToMap. A missing array leaves the map empty. A malformed entry stops the loop with a
	 * logged error, and entries already added stay.
	 */
	private void loadPalette() {
		if (nameIdMapIsEmpty()) {
			try {
				JSONObject config = new JSONObject(readAsset(getAssets(), "palette.json"));
				JSONArray array = config.optJSONArray("palette");
				if (array == null) {
					return;
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					addBlockToMap(item.getString("name"), item.getInt("id"));
				}
			} catch (JSONException e) {
				Logger.logError("tester", "can't init palette: " + e.getMessage());
			}
		}
	}

	/**
	 * flush persists prefKey=false, so the help stays dismissed after a restart.
	 */
	private void dismissHelp(SimpleDraweeView image, ImageButton button, String prefKey, View v) {
		if (image.getVisibility() == View.VISIBLE) {
			image.setVisibility(View.GONE);
		}
		if (button.getVisibility() == View.VISIBLE) {
			button.setVisibility(View.GONE);
		}
		Preferences prefs = Gdx.app.getPreferences("helpPrefs");
		prefs.putBoolean(prefKey, false);
		prefs.flush();
	}

	@Override
	public void onException(final Exception exception) {
	}

	public void setStatus(String newStatus) {
	}

	@Override
	public void onStatusUpdate(final String status, final int color) {
		// color is unused. The status text is toasted on the UI thread because this callback need
		// not run there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(status);
			}
		});
	}

	@Override
	public void showHeightLimit(final int progress) {
		// Toasts are shown at most about once per second (1e9 ns). lastProgressTime is the time of
		// the last toast shown.
		long now = System.nanoTime();
		if (now - lastProgressTime > 1000000000) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showMessageWithCode(progress);
				}
			});
			// Updated only when a toast is posted. Example: calls 0.3 s and 0.8 s after a toast
			// are dropped; one at 1.2 s is shown and restarts the interval.
			lastProgressTime = now;
		}
	}

	private void showMessageWithCode(int progress) {
		String title = getApplicationContext().getResources().getString(R.string.not_enough_space_for_level);
		// The number is appended straight after the string, with nothing in between.
		String text = title + progress;
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(final String errorMessage) {
		setStatus("error");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(errorMessage);
			}
		});
	}

	@Override
	public long getNativeHeapSize() {
		// Debug reports bytes, so dividing by 1024 gives KiB; for example, 8388608 bytes returns
		// 8192.
		return Debug.getNativeHeapSize() / 1024;
	}

	@Override
	public boolean isActivityFinished() {
		return this.isFinishing();
	}

	@Override
	public long getNativeHeapAllocated() {
		Logger.logDebug("===abc===", "i()");
		return Debug.getNativeHeapAllocatedSize() / 1024;
	}

	/**
	 * Before Android R it returns 0 without checking or copying. From R on it returns -9812 when
	 * the worlds tree is unreadable, and -565 when an extra is missing or the copy throws. It
	 * returns the non-positive space balance when the world does not fit, and 0 once the world is
	 * written back.
	 */
	@Override
	public long getBytesLeft() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (!hasWorldsFolderAccess()) {
				return -9812;
			}
			String pathToMinecraftWorldInMyApp = this.getIntent().getStringExtra("pathToMinecraftWorld");
			String worldsFolder = this.getIntent().getStringExtra("worldsFolder");
			String directoryName = this.getIntent().getStringExtra("worldFolderName");
			String minecraftWorldFolder = this.getIntent().getStringExtra("minecraftWorldFolder");
			if (pathToMinecraftWorldInMyApp == null || worldsFolder == null || directoryName == null || minecraftWorldFolder == null) {
				final Exception e = new Exception("can't copy world back to minecraft, pathToMinecraftWorldInMyApp is null");
				onException(e);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.restoring_backup_failed, Toast.LENGTH_SHORT).show();
					}
				});
				return -565;
			}
			File minecraftWorld = new File(pathToMinecraftWorldInMyApp);
			Uri worldsFolderUri = Uri.parse(worldsFolder);
			Uri mcWorldUri = Uri.parse(minecraftWorldFolder);
			// check how much free space is left in my files folder
			File localData = new File(this.getFilesDir().getAbsoluteFile().toString());
			long myFreeSpace = localData.getFreeSpace();
			ContentResolver resolver = this.getContentResolver();
			long deletedFileSize = DocumentTreeUtil.getDocumentSize(resolver, mcWorldUri);
			long newFileSize = DocumentTreeUtil.getFolderSize(minecraftWorld);
			// Free space minus the world's growth. Example: 500 MB free and a 120 MB world
			// replacing a 100 MB document gives 500 - 20 = 480, so the copy goes ahead.
			long retStatus = myFreeSpace - (newFileSize - deletedFileSize);
			if (retStatus <= 0) {
				return retStatus;
			}
			try {
				// The old world document is deleted before the new one is created. The local copy
				// is removed only after copyToDocument returns, so it still exists if anything in
				// between throws.
				DocumentsContract.deleteDocument(this.getContentResolver(), mcWorldUri);
				Uri treeChildrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(worldsFolderUri, DocumentsContract.getTreeDocumentId(worldsFolderUri));
				Uri parentUri = DocumentsContract.createDocument(this.getContentResolver(), treeChildrenUri, DocumentsContract.Document.MIME_TYPE_DIR, directoryName);
				DocumentTreeUtil.copyToDocument(this.getContentResolver(), minecraftWorld, parentUri);
				FileUtils.deleteRecursively(minecraftWorld);
				return 0;
			} catch (FileNotFoundException e) {
				Log.e("tester", "file not found: " + e.getMessage());
				onException(e);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), R.string.restoring_backup_failed, Toast.LENGTH_SHORT).show();
				}
			});
			return -565;
		}
		return 0;
	}

	/**
	 * Builds a DocumentFile from the "worldsFolder" extra; access means that tree exists and
	 * canRead reports true.
	 */
	private boolean hasWorldsFolderAccess() {
		String worldsFolderUriString = this.getIntent().getStringExtra("worldsFolder");
		if (worldsFolderUriString == null)
			return false;
		DocumentFile worldsFolder = DocumentFile.fromTreeUri(this, Uri.parse(worldsFolderUriString));
		return worldsFolder != null && worldsFolder.canRead();
	}

	@Override
	public void finishWithParams() {
		if (isActivityFinished() || isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		String filePath = this.getIntent().getStringExtra("filePath");
		String fileName = this.getIntent().getStringExtra("fileName");
		int bottomY = this.getIntent().getIntExtra("bottomY", 0);
		int topY = this.getIntent().getIntExtra("topY", 0);
		int chunksOnY = this.getIntent().getIntExtra("chunksOnY", 0);
		int chunksOnX = this.getIntent().getIntExtra("chunksOnX", 0);
		int worldTop = this.getIntent().getIntExtra("worldTop", 0);
		intent.putExtra("filePath", filePath);
		intent.putExtra("fileName", fileName);
		intent.putExtra("bottomY", bottomY);
		intent.putExtra("topY", topY);
		intent.putExtra("chunksOnY", chunksOnY);
		intent.putExtra("chunksOnX", chunksOnX);
		intent.putExtra("worldTop", worldTop);
		intent.putExtra("arrayPath", arrayFile.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void finishWithResult(final long byteLeft) {
		Logger.logDebug("===MCGamerLauncher===", "a var1: " + byteLeft);
		Intent intent = new Intent();
		int resultCode;
		if (byteLeft == 0) {
			String filePath = this.getIntent().getStringExtra("pathToMinecraftWorld");
			intent.putExtra("pathToMinecraftWorld", filePath);
			resultCode = RESULT_OK;
		} else if (byteLeft == -565) {
			onException(new Exception("byteLeft -1 in android launcher"));
			resultCode = -565;
		} else if (byteLeft == -9812) {
			String filePath = this.getIntent().getStringExtra("pathToMinecraftWorld");
			intent.putExtra("pathToMinecraftWorld", filePath);
			resultCode = -9812;
		} else {
			intent.putExtra("bytesLeft", byteLeft);
			resultCode = 666;
		}
		Logger.logDebug("===MCGamerLauncher===", " a(long var1) setResult code: " + resultCode);
		setResult(resultCode, intent);
		finish();
	}

	@Override
	public void onCompleted(final boolean success) {
		if (success) {
			finishWithParams();
			return;
		}
		Logger.logDebug("===abc===", "a(boolean var1) var1: " + success);
		final int buttonTextId = success ? R.string.backups : R.string.restoring_failed;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(MCGamerLauncher.this, R.style.AlertDialogTheme)
						.setTitle(R.string.show_world).setCancelable(false).setPositiveButton(buttonTextId, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di, int i) {
								if (success) {
									finishWithParams();
									return;
								}
								game.notifyWorldScreen();
							}
						}).setNegativeButton(R.string.do_nothing, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di, int i) {
								cancel();
							}
						}).show();
			}
		});
	}

	/**
	 * Decodes cache/building.png as RGB_565, scales its longer side to 512 and writes
	 * cache/building.jpeg at quality 50. It returns that path, or null on IOException. A missing
	 * PNG decodes to null and, through scaleBitmap, becomes a blank 32x32 image.
	 */
	private String saveBuildingScreenshot() {
		try {
			File buildingFile = new File(getCacheDir(), "building.png");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(buildingFile.getAbsolutePath(), options);
			bitmap = scaleBitmap(bitmap, 512);
			File jpegFile = new File(getCacheDir(), "building.jpeg");
			FileOutputStream out = new FileOutputStream(jpegFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
			return jpegFile.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void cancel() {
		Logger.logDebug("===abc===", "cancel()");
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public File getArrayFile() {
		Logger.logDebug("===AndroidLauncher==c()=", "path: " + arrayFile.getAbsolutePath() + " name: " + arrayFile.getName());
		return arrayFile;
	}

	@Override
	public void finishWithSelection(int bottomY, int topY, int sizeX, int sizeY, int floor) {
		// The screenshot is saved first so its path can go into the result; a null path is still
		// stored as the extra.
		String screenPath = saveBuildingScreenshot();
		Intent intent = new Intent();
		intent.putExtra("bottomY", bottomY);
		intent.putExtra("topY", topY);
		intent.putExtra("chunksOnX", sizeY);
		intent.putExtra("chunksOnY", sizeX);
		intent.putExtra("worldTop", floor);
		intent.putExtra("author", author);
		intent.putExtra("screenPath", screenPath);
		intent.putExtra("arrayPath", arrayFile.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Callback for copyWorldAsync; BackupsListActivity implements it for file-based restores.
	 */
	public interface TransferCallback {
		void start();

		void onComplete(boolean success);
	}

}
