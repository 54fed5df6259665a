/*
 * Plays a scripted dialogue read from the bundled bbc.xml asset. Each phrase element names an
 * audio link and a role, and its file is sent to the paired chat device, sent to the chosen toy
 * device, or played on this device. onCreateView fills the phrase-to-file map through
 * loadPhraseFiles and creates the chat session. The toy session exists only after the user picks a
 * device through ScriptedToyButtonListener. playPhrases runs on ChatWorkerThread and stops early
 * once the chatting flag is cleared, and onDestroyView clears that flag and unregisters both
 * sessions.
 */
package com.dalvolix.android.lupispot.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvolix.android.lupispot.BuildFlags;
import com.dalvolix.android.lupispot.LupiSpotService;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.api.Channel;
import com.dalvolix.api.Store;
import com.dalvolix.core.Logger;
import com.dalvolix.audio.stream.AudioFrameReader;
import com.dalvolix.lan.media.AudioStreamPlayer;
import com.dalvolix.libandroid.item.AndroidUtils;
import com.dalvolix.libandroid.fragments.AbstractLupiFragment;
import com.dalvolix.libandroid.audio.PcmPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScriptedChatFragment extends AbstractLupiFragment{
	private static boolean debug = BuildFlags.debug;
	/**
	 * Holds the reader for the latest locally played phrase, so that a stop click or onDestroyView
	 * can stop it.
	 */
	AudioFrameReader player;
	/**
	 * Set by the chat button listener and cleared by the worker, the listener and onDestroyView.
	 * playPhrases reads it before each phrase so it can stop early.
	 */
	boolean chatting;
	/**
	 * Holds the pair key from the fragment arguments. It is used to look up the channel, to build
	 * the chat session, and to leave that device out of the toy choices.
	 */
	String pairInfo;
	Store binder;
	Channel service;
	ImageButton chatButton;
	ImageButton toy1Button;
	ImageButton toy2Button;
	TextView toy1Info;
	TextView toy2Info;

	/**
	 * Stays null until the user picks a toy in the selection dialog; the toy button opens that
	 * dialog only while this is null.
	 */
	ConnectingDevice toySession;
	PairedDeviceHolder chatSession;

	Handler handler = new Handler();


	/**
	 * Maps a phrase file name, which is the audiolink attribute plus "_22050_4.fmt", to its File
	 * under the storage bbc/bbc_22050_4 folder.
	 */
	Map audioFiles = new HashMap();

	protected static String silence1File = "sfx x silence1s_11025_08.wav";
	protected static String silence2File = "sfx x silence2s_11025_08.wav";
	protected static String silence3File = "sfx x silence3s_11025_08.wav";

	final void ensureSession() {
		if (chatSession != null) 
			return;
	}


	/**
	 * Parses a copy of bbc.xml and records a File for each phrase element without checking that
	 * the file exists. The role map is only used for logging. A parse or I/O failure is printed
	 * and leaves the map partly filled.
	 */
	protected void loadPhraseFiles() {
		Map roleMap = new HashMap();
		try {
			File xmlFile = AndroidUtils.copyAssetToFile(getActivity(), "bbc.xml");
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xmlFile);
			doc.getDocumentElement().normalize();

			Logger.log(tag, "Root element " + doc.getDocumentElement().getNodeName());

			// build mapping role id -> role value
			NodeList roleInstanceList = doc.getElementsByTagName("role");

			for (int i = 0; i < roleInstanceList.getLength(); i++) {
				Node roleNode = roleInstanceList.item(i);
				if (roleNode.getNodeType() == Node.ELEMENT_NODE) {
					Element roleNodeElement = (Element) roleNode;
					roleMap.put(roleNodeElement.getAttribute("id"),
							roleNodeElement.getAttribute("value"));
				}
			}

			NodeList nList = doc.getElementsByTagName("phrase");

			Logger.log(tag, "Information of all phrases");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					Element eElement = (Element) nNode;

					Logger.log(tag, "Node Name : " + eElement.getNodeName());

					// For example, audiolink "p1" gives "p1_22050_4.fmt", and playPhrases looks up
					// the same key.
					String audioFileName = eElement.getAttribute("audiolink")
							+ "_22050_4.fmt";
					String roleId = eElement.getAttribute("role");
					Logger.log(tag, "Role : " + roleMap.get(roleId) + " says "
							+ audioFileName);

					// map the phrase name to its audio file
					String defaultSfxPath =  LupiSpotService.getStoragePath(getActivity().getApplicationContext())+"/bbc/bbc_22050_4/";

					File phraseFile = new File(defaultSfxPath + audioFileName);

					audioFiles.put(audioFileName, phraseFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses bbc.xml again and walks the phrase elements in document order. It stops when chatting
	 * turns false or when a phrase file is missing.
	 */
	void playPhrases() {
		Map roleMap = new HashMap();
		try {
			File xmlFile = AndroidUtils.copyAssetToFile(getActivity(), "bbc.xml");
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(xmlFile);
			doc.getDocumentElement().normalize();

			Logger.log(tag, "Root element " + doc.getDocumentElement().getNodeName());

			// build mapping role id -> role value
			NodeList roleInstanceList = doc.getElementsByTagName("role");

			for (int i = 0; i < roleInstanceList.getLength(); i++) {
				Node roleNode = roleInstanceList.item(i);
				if (roleNode.getNodeType() == Node.ELEMENT_NODE) {
					Element roleNodeElement = (Element) roleNode;
					roleMap.put(roleNodeElement.getAttribute("id"),
							roleNodeElement.getAttribute("value"));
				}
			}

			NodeList nList = doc.getElementsByTagName("phrase");

			Logger.log(tag, "Information of all phrases");
			// Because chatting is checked before each phrase, a stop click takes effect only
			// between phrases.
			for (int temp = 0; temp < nList.getLength() && chatting; temp++) {

				Node nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					Element eElement = (Element) nNode;

					Logger.log(tag, "Node Name : " + eElement.getNodeName());

					String audioFileName = eElement.getAttribute("audiolink")
							+ "_22050_4.fmt";
					String roleId = eElement.getAttribute("role");
					Logger.log(tag, "Role : " + roleMap.get(roleId) + " says "
							+ audioFileName);

					try {
						File phraseFile = (File) audioFiles.get(audioFileName);

						// A missing file ends the whole script, not just this phrase.
						if (!phraseFile.exists()) {
							break;
						} else {

							// Role r1 goes to the paired chat device, r2 to the chosen toy, and r0
							// is played on this device; phrases with any other role are skipped.
							if (roleId.equals("r1")) {
								chatSession.sendFile(phraseFile);
							} else if (roleId.equals("r2")) {
								toySession.sendFile(phraseFile);

							} else if (roleId.equals("r0")) {
								// The reader is kept in player so that it can be stopped from the
								// UI thread.
								this.player = new AudioFrameReader(phraseFile);
								new AudioStreamPlayer().play(this.player, new PcmPlayer());
							}

						}
					} catch (IOException e) {
						// An IOException from one phrase is logged, and the loop moves on to the
						// next phrase.
						Logger.logException(tag, e);
					}
				}
			}
		} catch (Exception e) {
			// Any other failure, such as a parse error, ends the script here.
			Logger.logException(tag, e);
		}
	}

	@Override
	public void onActivityCreated(Bundle onSavedState) {
		super.onActivityCreated(onSavedState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// attempt connecting to service
		Bundle args = getArguments();
		// The argument key must match the one used by the code that creates this fragment, or
		// pairInfo is null.
		pairInfo = args.getString("LupiMgrFragmentBase_key_pairinfo");
		binder = getManager();
		if (binder != null) {
			// The channel is resolved only when the manager store is available; otherwise service
			// stays null.
			service = (Channel) binder.find(pairInfo);
		}
		if (debug)
			Logger.log(tag, "binder: " + binder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_chat, container, false);
		// The map must be filled before a chat can start, because playPhrases finds its files only
		// through audioFiles.
		this.loadPhraseFiles();
		chatButton = (ImageButton) v.findViewById(R.id.chatButton);
		toy1Button = (ImageButton) v.findViewById(R.id.toy1Button);
		toy2Button = (ImageButton) v.findViewById(R.id.toy2Button);
		toy1Info = (TextView) v.findViewById(R.id.toy1info);
		toy2Info = (TextView) v.findViewById(R.id.toy2info);

		chatButton.setVisibility(View.INVISIBLE);
		chatButton.setEnabled(true);
		chatButton.setImageResource(R.drawable.chat);
		chatButton.setOnClickListener(new ScriptedChatButtonListener(this));
		toy2Button.setOnClickListener(new ScriptedToyButtonListener(this));
		// The chat session is created with each view, before any toy is chosen; ToySelectListener
		// later attaches the toy session to it.
		chatSession = new PairedDeviceHolder(this,pairInfo);
		return v;
	}

	@Override
	public void onDestroy() {
		binder = null;
		service = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Clearing chatting first lets a running playPhrases loop stop at its next check before
		// the sessions are unregistered.
		chatting = false;
		if (player != null) {
			player.stop();
		}
		if (toySession != null)
			toySession.unregister();
		if (chatSession != null) {
			chatSession.unregister();
		}
		super.onDestroyView();
	}

}
