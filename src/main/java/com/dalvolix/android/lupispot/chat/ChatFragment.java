/*
 * Pairs two toys and feeds them matched audio clips. The first toy, named by the fragment
 * arguments, gets a ChatSession; the second is picked through DevicePickerListener and stored in
 * toyTwoSession. onCreateView lists the clip assets, wires the buttons and builds the ChatSession
 * last. When called with both sessions present, refreshSounds draws a new random set, sending the
 * letter clips to the first session and the matching category clips to the second. onDestroyView
 * releases both sessions' receivers.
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
import java.util.List;

public class ChatFragment extends AbstractLupiFragment {
    ImageButton toy1Button;
    ImageButton toy2Button;
    TextView toy1Info;
    TextView toy2Info;
    private static boolean debug = BuildFlags.debug;

    /**
     * Does nothing until a second toy has been picked; ChatReadyRunnable calls this after the
     * playback worker reports it finished, so the next chat uses fresh clips.
     */
    final void refreshSounds() {
        if (null != chatSession && null != toyTwoSession) {
            // 13 entries: the intro clip at index 0 plus twelve letter/category pairs.
            String[][] soundpair = pickSounds(13);
            chatSession.sendSounds(soundpair[0]);
            toyTwoSession.setFiles(soundpair[1]);
        }
    }

    /**
     * Picks a random voice and builds the letter sounds for one side and the matching
     * category files for the other; index 0 holds the intro clip.
     */
    private String[][] pickSounds(int count) {
        String[] selected = new String[count];
        String[] desired = new String[count];
        // A random value in 0..99999 taken mod 2 picks the voice: 0 gives the "f" files and 1
        // gives the "m" files.
        int indi = (int) (Math.random() * 100000) % 2;
        String si = "f";
        if (indi != 0) {
            si = "m";
        }
        selected[0] = si.equals("f") ? "alphabet/human_voice f is for_11025_08.wav" : "alphabet/human_voice m is for_11025_08.wav";
        // The second side gets no file for the intro slot.
        desired[0] = null;
        for (int i = 1; i < selected.length; i++) {
            // Reduces a random 0..99999 modulo the list size to pick an index; with an empty list
            // the modulo throws ArithmeticException.
            String search = (String) voiceFiles.get((int) (Math.random() * 100000) % voiceFiles.size());
            for (int j = 0; j < categories.length; j++) {
                String selection = categories[j];
                // A file belongs to a category when its name starts with the category plus a
                // space, and the character after that space names the letter. Example: "fruit
                // apple.wav" gives "alphabet/alphabet f a_11025_08.wav" and "alphabet/fruit/fruit
                // apple.wav". "female x" never matches "male ", so those two stay apart. A file
                // that matches no category leaves both slots null.
                if (search.startsWith(selection + " ")) {
                    selected[i] = "alphabet/alphabet " + si + " " + search.charAt(selection.length() + 1) + "_11025_08.wav";
                    desired[i] = "alphabet/" + selection + "/" + search;
                }
            }
        }
        return new String[][]{selected, desired};
    }

    Store binder;
    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that
     * constructed it.
     */
    Handler handler = new Handler();
    /**
     * Each name is both an asset folder under alphabet/ and the prefix that pickSounds requires
     * the folder's file names to start with.
     */
    private String[] categories = new String[]{"female", "male", "animal", "fruit", "insects"};
    /**
     * Bare file names, without their folder, from the category folders; filled in onCreateView and
     * sampled by pickSounds.
     */
    private List voiceFiles = new ArrayList();
    Channel device;
    String pairInfo;
    ChatSession chatSession;
    ImageButton chatButton;
    /**
     * Null until the user picks a second toy; DevicePickerListener only opens its dialog while
     * this is null.
     */
    ConnectionHandler toyTwoSession;

    /**
     * Fragments need a public no-argument constructor so the platform can recreate them.
     */
    public ChatFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same precondition as elsewhere: an arguments bundle must exist, and a missing key leaves
        // pairInfo null.
        pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");
        binder = getManager();
        if (null != binder) {
            device = (Channel) binder.find(pairInfo);
        }

        if (debug) Logger.log(tag, "binder: " + binder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        AssetManager assets = getResources().getAssets();
        for (String category : categories) {
            // A folder that cannot be listed is skipped after its stack trace is printed, and the
            // other categories still load.
            try {
                String[] sa = assets.list("alphabet/" + category);
                if (null != sa) {
                    for (int sai = 0; sai < sa.length; sai++) {
                        voiceFiles.add(sa[sai]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        chatButton = (ImageButton) rootView.findViewById(R.id.chatButton);

        toy1Button = (ImageButton) rootView.findViewById(R.id.toy1Button);
        toy2Button = (ImageButton) rootView.findViewById(R.id.toy2Button);

        toy1Info = (TextView) rootView.findViewById(R.id.toy1info);
        toy2Info = (TextView) rootView.findViewById(R.id.toy2info);

        chatButton.setVisibility(View.INVISIBLE);

        chatButton.setEnabled(true);
        chatButton.setImageResource(R.drawable.chat);
        chatButton.setOnClickListener(new ChatButtonListener(this));
        toy2Button.setOnClickListener(new DevicePickerListener(this));
        // Built last because the ChatSession constructor reads device, toy1Info and toy1Button,
        // which must already be set.
        chatSession = new ChatSession(this, pairInfo);
        return rootView;
    }

    @Override
    public void onDestroy() {
        binder = null;
        device = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Each session registered a broadcast receiver with the activity when it was created;
        // these calls release them while getActivity() is still available.
        if (null != toyTwoSession) {
            toyTwoSession.unregister();
        }
        if (null != chatSession) {
            chatSession.unregister();
        }
        super.onDestroyView();
    }

    /**
     * Concatenates the audio data of two WAV assets into a temp file, skipping the
     * 44-byte header of each. Returns null on failure.
     */
    static File mergeWavFiles(Context context, String file1, String file2) {
        File out1 = null;
        DataInputStream is1 = null;
        DataInputStream is2 = null;
        FileOutputStream fos = null;
        // One 4 KB buffer is used both to discard each 44-byte header and to copy the data.
        byte[] buffer = new byte[4 * 1024];
        try {
            out1 = TempDirectory.createTempFile();
            if (null != out1 && out1.exists()) {
                // Asset paths are relative, so a leading slash is removed before opening.
                if (file1.startsWith("/")) {
                    file1 = file1.substring(1);
                }
                is1 = new DataInputStream(context.getAssets().open(file1));
                if (null != is1) {
                    // If the asset is shorter than 44 bytes, readFully throws EOFException, which
                    // the catch below handles; the discarded header bytes are overwritten by the
                    // copy loop.
                    is1.readFully(buffer, 0, 44);
                    fos = new FileOutputStream(out1);
                    while (null != is1) {
                        int count = is1.read(buffer);
                        if (count != -1) {
                            fos.write(buffer, 0, count);
                        } else {
                            break;
                        }
                    }
                    if (file2.startsWith("/")) {
                        file2 = file2.substring(1);
                    }
                    is2 = new DataInputStream(context.getAssets().open(file2));
                    if (null != is2) {
                        is2.readFully(buffer, 0, 44);
                        while (null != is2) {
                            int count = is2.read(buffer);
                            if (count != -1) {
                                fos.write(buffer, 0, count);
                            } else {
                                break;
                            }
                        }
                        // The output holds only the two data sections back to back, with no header
                        // of its own: assets of 1044 and 2044 bytes give 1000 + 2000 = 3000 bytes.
                        fos.close();
                    } else {
                        if (null != out1 && out1.exists()) {
                            out1.delete();
                            out1 = null;
                        }
                    }
                } else {
                    if (null != out1 && out1.exists()) {
                        out1.delete();
                        out1 = null;
                    }
                }
            } else {
                out1 = null;
            }
        } catch (IOException e) {
            if (null != out1 && out1.exists()) {
                out1.delete();
                out1 = null;
            }
        } finally {
            FileUtils.closeQuietly(is1);
            FileUtils.closeQuietly(is2);
            FileUtils.closeQuietly(fos);
        }
        return out1;
    }


    /**
     * Initial sound list handed to the PlaybackHandler of each new ChatSession.
     */
    static String[] fixedSounds = {
            "alphabet/human_voice f is for_11025_08.wav",
            "alphabet/alphabet f a_11025_08.wav",
    };
    String[] sounds = new String[]{
            null,
            "alphabet/alphabet m b_11025_08.wav",
    };

}
