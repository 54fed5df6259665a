/*
 * Screen that runs a scripted chat between two toys. It loads greeting clips from the assets and
 * keeps a chat session for its own paired device, plus a toy session for a second device once one
 * is picked. Random question and answer lists are built in pairs, and each list goes to one
 * session; the two sessions' upload handlers are linked to each other. The listeners and runnables
 * in this package reach back into its package-private fields and post UI work through its handler.
 * Each session registers a receiver when it is created and is unregistered when the view is
 * destroyed.
 */
package com.dalvolix.android.lupispot.chat;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.FileUtils;
import com.dalvolix.core.Logger;
import com.dalvolix.core.TempDirectory;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GreetingsChatFragment extends AbstractLupiFragment {
	/**
	 * Switch for debug logging, read from the build flags.
	 */
	private static boolean DEBUG = BuildFlags.debug;

	/**
	 * Voice clips for each session: row 0 goes to the chat session's upload handler and row 1 to
	 * the toy session's. The first slot of row 1 is null.
	 */
	static String[][] VOICE_FILES = new String[][] {
		new String [] {"alphabet/human_voice f is for_11025_08.wav", 
				"alphabet/alphabet f a_11025_08.wav"},
		new String [] {null, 
				"alphabet/alphabet m b_11025_08.wav"},
	};

	ImageButton chatButton, toy1Button, toy2Button;
	TextView toy1Info, toy2Info;
	
	/**
	 * These are set in onCreate: pairInfo from the fragment arguments, the store from the manager,
	 * and the device looked up in that store by pairInfo.
	 */
	Channel device;
	Store binder;
	String pairInfo;
	
	/**
	 * The toy session stays null until a device is chosen in the picker, and several listeners
	 * test it for null to decide what a tap does.
	 */
	GreetingsChatSession chatSession;
	ToySession toySession;
	
	/**
	 * Created without a Looper argument, so it posts to the thread that constructs the fragment;
	 * sessions and callbacks post their view changes through it.
	 */
	Handler handler = new Handler();

	/**
	 * These are bare file names; buildRandomSequence adds the sfx/ prefix to form an asset path.
	 */
	protected static String SILENCE_1S = "sfx x silence1s_11025_08.wav";
	protected static String SILENCE_2S = "sfx x silence2s_11025_08.wav";
	protected static String SILENCE_3S = "sfx x silence3s_11025_08.wav";

	/**
	 * loadGreetings fills these lists with asset paths, and they are reached through
	 * greetingsByKey under the qq_, aq_ and aa_ keys with an m or f suffix.
	 */
	private List qqMaleGreetings = new ArrayList();
	private List qqFemaleGreetings = new ArrayList();
	private List aqMaleGreetings = new ArrayList();
	private List aqFemaleGreetings = new ArrayList();
	private List aaMaleGreetings = new ArrayList();
	private List aaFemaleGreetings = new ArrayList();
	
	private Map greetingsByKey = new HashMap();
	

	// random interleaving
	final void playRandomPhrase() {
		// Both sessions are needed, because each one receives one half of the sequence pair.
		if (chatSession == null || toySession == null) {
			return;
		}
		
		int numSentences = 6;
		String[][] sequences = buildRandomSequence(numSentences);
		
		// Questions go to the chat session and answers to the toy session, so the two lists stay
		// aligned entry by entry.
		chatSession.sendSequence(sequences[0]);
		toySession.sendSequence(sequences[1]);
	}
	
	/**
	 * Builds parallel question and answer lists. Each side picks one gender, f or m, for the whole
	 * run with the coin (int)(Math.random()*100000) % 2. For example, 0.12345 gives 12345, which
	 * is odd, so the result is m. Both lists start with an empty string.
	 */
	protected String[][] buildRandomSequence(int numSentences) {
		int nextGender = (int)(Math.random() * 100000) % 2;
		String nextQuestionGender = nextGender == 0 ? "f" : "m";
		
		nextGender = (int)(Math.random() * 100000) % 2;
		String nextAnswerGender = nextGender == 0 ? "f" : "m";
		
		List randomQuestions = new ArrayList();
		List randomAnswers = new ArrayList();
		
		randomQuestions.add("");
		randomAnswers.add("");
		
		// Each round grows both lists by the same amount: a greeting round adds two entries to
		// each and a question-and-answer round adds one. With 6 rounds each array therefore holds
		// between 7 and 13 entries, counting the leading empty string.
		for (int i = 0; i < numSentences; i++) {
			nextGender = (int)(Math.random() * 100000) % 2;
			// A greeting round plays qq and then aa in the questioner's gender, while the other
			// side plays aq in the answerer's gender followed by two seconds of silence.
			if (nextGender == 0) {
				// greetings
				String key = "qq_" + nextQuestionGender;
				// greetingsByKey must already be filled by loadGreetings, and each list must be
				// non-empty. The index is taken modulo list.size(), which throws
				// ArithmeticException when the size is zero.
				List list = (List) greetingsByKey.get(key);
				int randomNumber = (int)(Math.random() * 100000) % list.size();
				randomQuestions.add(list.get(randomNumber));
				
				key = "aq_" + nextAnswerGender;
				list = (List) greetingsByKey.get(key);
				randomNumber = (int)(Math.random() * 100000) % list.size();
				randomAnswers.add(list.get(randomNumber));

				key = "aa_" + nextQuestionGender;
				list = (List) greetingsByKey.get(key);
				randomNumber = (int)(Math.random() * 100000) % list.size();
				randomQuestions.add(list.get(randomNumber));
				randomAnswers.add("sfx/" + SILENCE_2S);
			} else {
				// question and answer
				String key = "qq_" + nextQuestionGender;
				List list = (List) greetingsByKey.get(key);
				int randomNumber = (int)(Math.random() * 100000) % list.size();
				randomQuestions.add(list.get(randomNumber));
				
				key = "aa_" + nextAnswerGender;
				list = (List) greetingsByKey.get(key);
				randomNumber = (int)(Math.random() * 100000) % list.size();
				randomAnswers.add(list.get(randomNumber));
			}
		}
		
		String[] questions = new String[randomQuestions.size()];
		String[] answers = new String[randomAnswers.size()];

		// A single loop fills both arrays, which works because the two lists always have the same
		// length.
		for (int i = 0; i < randomQuestions.size(); i++) {
			questions[i] = (String) randomQuestions.get(i);
			answers[i] = (String) randomAnswers.get(i);
		}
		
		return new String[][] {questions, answers};
	}

	/**
	 * Registers the six lists in greetingsByKey, then sorts the file names in the greetings asset
	 * folder into them by prefix. Only the first matching prefix counts, and names that match none
	 * are skipped. Each stored entry includes the greetings/ folder, so it is a complete asset
	 * path. A failed listing prints its stack trace and leaves the lists unchanged.
	 */
	protected void loadGreetings() {
		AssetManager assets = getResources().getAssets();
		
		greetingsByKey.put("qq_m", qqMaleGreetings);
		greetingsByKey.put("qq_f", qqFemaleGreetings);
		greetingsByKey.put("aq_m", aqMaleGreetings);
		greetingsByKey.put("aq_f", aqFemaleGreetings);
		greetingsByKey.put("aa_m", aaMaleGreetings);
		greetingsByKey.put("aa_f", aaFemaleGreetings);
		
		try {
			String[] imgs = assets.list("greetings");
			
			if (imgs != null) {
			    for (int i = 0; i < imgs.length; i++)  {
			    	Logger.log(tag, "file=" + imgs[i]);
			    	
			    	if (imgs[i].startsWith("greetings_qq01 m")) {
			    		qqMaleGreetings.add("greetings/" + imgs[i]);
			    	} else if (imgs[i].startsWith("greetings_qq01 f")) {
			    		qqFemaleGreetings.add("greetings/" + imgs[i]);
			    	} else if (imgs[i].startsWith("greetings_aq01 m")) {
			    		aqMaleGreetings.add("greetings/" + imgs[i]);
			    	} else if (imgs[i].startsWith("greetings_aq01 f")) {
			    		aqFemaleGreetings.add("greetings/" + imgs[i]);
			    	} else if (imgs[i].startsWith("greetings_aa01 m")) {
			    		aaMaleGreetings.add("greetings/" + imgs[i]);
			    	} else if (imgs[i].startsWith("greetings_aa01 f")) {
			    		aaFemaleGreetings.add("greetings/" + imgs[i]);
			    	}
			    }
			}
		} catch (IOException e) {
		    e.printStackTrace();
		}		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fragment must be created with arguments, because args is used here without a null
		// check.
		Bundle args = getArguments();
		pairInfo = args.getString("LupiMgrFragmentBase_key_pairinfo");
		binder = getManager();
		// Without a manager the device stays null, and the chat session built later receives that
		// null.
		if (binder != null) {
			device = (Channel) binder.find(pairInfo);
		}
		
		if (DEBUG) Logger.log(tag, "binder: " + binder);
	}

	// Writes the data of two WAV assets, each without its 44-byte header, into one temp file.
	// Returns null and removes the temp file when anything fails.
	static File concatWavAssets(Context ctx, String path1, String path2) {
		DataInputStream is1 = null;
		DataInputStream is2 = null;
		FileOutputStream os = null;
		byte[] buff = new byte[4096];
		File concatFile = null;
		int result = 0;

		try {
			concatFile = TempDirectory.createTempFile();
			if (concatFile != null && concatFile.exists()) {
				// Asset paths are relative, so a leading slash is removed before the asset is
				// opened.
				if (path1.startsWith("/")) {
					path1 = path1.substring(1, path1.length());
				}
				is1 = new DataInputStream(ctx.getAssets().open(path1));
				if (is1 != null) {
					// readFully throws EOFException, which is an IOException, when an asset is
					// shorter than 44 bytes, and that sends it down the delete path. For example,
					// assets of 1044 and 2044 bytes produce a 3000-byte file.
					is1.readFully(buff, 0, 44); // skip first 44 bytes
					os = new FileOutputStream(concatFile);
					while (is1 != null) {
						result = is1.read(buff);

						if (result == -1)
							break;
						os.write(buff, 0, result);
					}

					if (path2.startsWith("/")) {
						path2 = path2.substring(1, path2.length());
					}
					is2 = new DataInputStream(ctx.getAssets().open(path2));
					if (is2 != null) {
						is2.readFully(buff, 0, 44); // skip first 44 bytes

						while (is2 != null) {
							result = is2.read(buff);

							if (result == -1)
								break;
							os.write(buff, 0, result);
						}
						
						// Closing here flushes the file before it is returned; the later close in
						// finally is quiet.
						os.close();
						return concatFile;
					}
				}
			}
		} catch (IOException e) {
			// the partial file is removed below
		} finally {
			FileUtils.closeQuietly(is1);
			FileUtils.closeQuietly(is2);
			FileUtils.closeQuietly(os);
		}

		if (concatFile != null && concatFile.exists()) {
			concatFile.delete();
		}
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat, container, false);
		
		// The greetings are loaded before any session exists, because playRandomPhrase reads these
		// lists as soon as a session is ready.
		loadGreetings();
		
		chatButton = (ImageButton) view.findViewById(R.id.chatButton);
		toy1Button = (ImageButton) view.findViewById(R.id.toy1Button);
		
		toy2Button = (ImageButton) view.findViewById(R.id.toy2Button);
		
		toy1Info = (TextView) view.findViewById(R.id.toy1info);
		toy2Info = (TextView) view.findViewById(R.id.toy2info);
		
		// The chat button stays hidden until MountReadyRunnable shows it once the toy's storage is
		// mounted.
		chatButton.setVisibility(View.INVISIBLE);
		chatButton.setEnabled(true);
		chatButton.setImageResource(R.drawable.chat);
		chatButton.setOnClickListener(new GreetingsChatButtonListener(this));
		
		// At first the second toy button opens the device picker; ConnectErrorRunnable and
		// MountReadyRunnable later replace its listener.
		toy2Button.setOnClickListener(new ToyButtonListener(this));
		
		// The session is built after the views are found, because its constructor writes to
		// toy1Info and toy1Button and reads device.
		chatSession = new GreetingsChatSession(this, pairInfo);
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Drops the store and device references; onDestroyView has already unregistered the
		// sessions by this point.
		binder = null;
		device = null;
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// Each session registered a receiver in its constructor, so it is unregistered here while
		// the activity can still be reached, and the toy session also disconnects its device.
		if (toySession != null)
			toySession.unregister();
		
		if (chatSession != null)
			chatSession.unregister();
		
		super.onDestroyView();
	}
}
