/*
 * Hosts the apple physics scene. onCreate scales pixelsPerMeter to the display, looks up the sound
 * channel, starts the physics HandlerThread and registers PrepareSfxCallback. onCreateView builds
 * the PhysicsView, which creates the world. Stepping, touches, resets and launches are posted to
 * physicsHandler, so the world is changed on that one thread. Eat sounds join a random bite sample
 * and a random praise sample into a temp file.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhysicsFragment extends AbstractLupiFragment
{
	private static final boolean debug = BuildFlags.debug;

	// --------------------------------------------------
	// Physics
	// --------------------------------------------------
	private HandlerThread physicsThread;
	/**
	 * Bound to physicsThread's looper; every world change and each frame step is posted here.
	 */
	Handler physicsHandler;
	org.jbox2d.dynamics.World world;
	/**
	 * Base of 200 px per meter, multiplied by screenScale in onCreate before the view and sprite
	 * use it.
	 */
	float pixelsPerMeter = 200.0f;
	float screenScale = 1.0f;
	
	private final float referenceWidth = 720.0f;
	private final float referenceHeight = 1185.0f;

	// --------------------------------------------------
	// Sensors
	// --------------------------------------------------
	SensorManager sensorManager;

	// --------------------------------------------------
	// Objects
	// --------------------------------------------------
	AppleSprite apple;
	
	// --------------------------------------------------
	// Sound
	// --------------------------------------------------
	private String[] biteSounds =
	{
		"SFX BB91 Human Bites S5Q.wav",
		"SFX BB92 Bites Fast S5Q.wav",
		"SFX BB93 Bite Apple 1SQ.wav",
		"SFX BB94 Bite Potato Chips 1SQ.wav",
	};
	
	private String[] praiseSounds =
	{
		"SFX BB01 awesome.wav",
		"SFX BB02 amazing.wav",
		"SFX BB03 Wow.wav",
		"SFX BB04 Yes.wav",
		"SFX BB05 NoNoNo.wav",
		"SFX BB06 Oops.wav",
		"SFX BB07 Oh my goodness.wav",
		"SFX BB08 Excellent S5Q.wav",
		"SFX BB09 Fantastic 1SQ.wav",
		"SFX BB10 One more please S9Q.wav",
		"SFX BB11 Thank you 0S5Q.wav",
		"SFX BB12 Delicious S6Q.wav",
		"SFX BB13 Yes Cool S8Q.wav",
		"SFX BB14 Great S6Q.wav",
		"SFX BB15 Wonderful S7Q.wav",
	};
	
	/**
	 * Copies asset source1 after its first 44 bytes, then source2 after its first 44 bytes, into
	 * one new temp file. Returns null if the file can't be made, an asset can't be opened, or any
	 * IOException occurs.
	 */
	private File concatenateSounds(String source1, String source2)
	{
		final byte[] buffer = new byte[4096];
		InputStream inputStream = null;
		InputStream inputStream2 = null;
		FileOutputStream outStream = null;
		File tmp = null, outFile = null;
		int len = 0;
	
		try
		{
			outFile = TempDirectory.createTempFile();
	
			if((null == outFile) || ! outFile.exists())
			{
				return null;
			}
	
			// Asset paths are relative, so a leading slash is stripped.
			source1 = source1.startsWith("/") ? source1.substring(1) : source1;
			inputStream = getActivity().getAssets().open(source1);
	
			if(null == inputStream)
			{
				return null;
			}

			// Skip the 44-byte WAV header
			inputStream.skip(44);
			outStream = new FileOutputStream(outFile);
	
			// Copies in 4096-byte chunks until read returns -1.
			while(null != inputStream)
			{
				len = inputStream.read(buffer);
	
				if( -1 == len)
				{
					break;
				}
				outStream.write(buffer, 0, len);
			}
	
			source2 = source2.startsWith("/") ? source2.substring(1) : source2;
			inputStream2 = getActivity().getAssets().open(source2);
	
			if(null == inputStream2)
			{
				return null;
			}

			inputStream2.skip(44);
			
			while(null != inputStream2)
			{
				len = inputStream2.read(buffer);
	
				if( -1 == len)
				{
					break;
				}
				outStream.write(buffer, 0, len);
			}
	
			outStream.close();
			// On success outFile is cleared so finally keeps the file; on any early return or
			// exception it is still set and the partial file is deleted.
			tmp = outFile;
			outFile = null;
		} // try
		catch(IOException e)
		{
			tmp = null;
		} // catch
		finally
		{
			FileUtils.closeQuietly(inputStream);
			FileUtils.closeQuietly(inputStream2);
			FileUtils.closeQuietly(outStream);
	
			if( (null != outFile) && (outFile.exists()))
			{
				outFile.delete();
			}
		} // finally

		return tmp;
	} // concatenateSounds()

	/**
	 * Pick two random samples from the "bite" and "praise" sound banks and concatenate them.
	 */	
	protected synchronized File pickEatSound()
	{
		// Index is taken modulo the bank size, e.g. Math.random 0.37 gives 37000 % 4 = 0.
		final int biteIndex = (int)(Math.random()*100000)%biteSounds.length;
		final int praiseIndex = (int)(Math.random()*1000000)%praiseSounds.length;
		final String biteSound = biteSounds[biteIndex];
		final String praiseSound = praiseSounds[praiseIndex];
		
		Logger.log(tag, "********** " + biteSound + ", " + praiseSound);
		
		// Both samples are read from the "eat/" asset folder.
		return concatenateSounds("eat/" + biteSound, "eat/" + praiseSound);
	}

	// --------------------------------------------------
	// Binder
	// --------------------------------------------------
	private Store binder;
	private String pairInfo;
	Channel soundService;

	/**
	 * Replaces the channel listener; it is called here and again when a flying apple is tapped, so
	 * a new sound is prepared for the next round.
	 */
	protected void bindSoundCallback()
	{
		// Register the callback that prepares the eating sound.
		soundService.setListener(new PrepareSfxCallback(this));
	}

	// --------------------------------------------------
	// AbstractLupiFragment
	// --------------------------------------------------
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	} // onActivityCreated()

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Prepare to accept data
		pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
		binder = getManager();

		if(null != binder)
		{
			// Stays null when no manager is found.
			soundService = (Channel)binder.find(pairInfo);
		}

		if(debug)
		{
			Logger.log(tag, "binder: " + binder);
		}

		DisplayMetrics metrics = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int dw = metrics.widthPixels;
		int dh = metrics.heightPixels;

		// For a 1080x1920 display, sw = 1.5 and sh ≈ 1.62, so screenScale ≈ 1.62 and
		// pixelsPerMeter ≈ 324.
		float sw = (float)dw / referenceWidth;
		float sh = (float)dh / referenceHeight;
		
		screenScale = Math.max(sw, sh);
		
		pixelsPerMeter *= screenScale;

		Logger.log(tag, "P2M="+pixelsPerMeter);
		Logger.log(tag, "DW="+dw);
		Logger.log(tag, "DH="+dh);

		// Init sensors and physics
		sensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
		// Runs physics and drawing at display-urgent priority.
		physicsThread = new HandlerThread("PhyAndDrawThread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
		physicsThread.start();
		physicsHandler = new Handler(physicsThread.getLooper());

		// Register the callback that prepares the sound file.
		bindSoundCallback();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new PhysicsView(this, getActivity());
	} // onCreateView()

	@Override
	public void onDestroy()
	{
		Logger.log(tag, "++++++++++ onDestroy ++++++++++++");
		// Quitting the looper drops runnables that are still pending, which ends the StepRunnable
		// loop.
		physicsThread.quit();
		physicsThread.interrupt();
		binder = null;
		soundService = null;
		super.onDestroy();
	}
} // class PhysicsFragment
