package com.dalvolix.android.lupispot;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvolix.android.lupispot.chat.AlarmFragment;
import com.dalvolix.android.lupispot.chat.ChatFragment;
import com.dalvolix.android.lupispot.chat.GreetingsChatFragment;
import com.dalvolix.android.lupispot.chat.ScriptedChatFragment;
import com.dalvolix.android.lupispot.chat.ColorFragment;
import com.dalvolix.android.lupispot.chat.DjBoxFragment;
import com.dalvolix.android.lupispot.chat.MicrophoneFragment;
import com.dalvolix.android.lupispot.chat.MusicFragment;
import com.dalvolix.android.lupispot.chat.PhysicsFragment;
import com.dalvolix.android.lupispot.chat.AlphabetPhysicsFragment;
import com.dalvolix.android.lupispot.chat.SpeechFragment;
import com.dalvolix.android.ubitalkie.techdemo.R;
import com.dalvolix.libandroid.fragments.AbstractLupiPairFragment;

/**
 * The demos for the connected toy, in the order of R.array.demo_titles. A demo opens over the menu with the
 * menu's own arguments; back closes it, and back on the menu hands the toy back to the list.
 */
public class DemoMenuFragment extends AbstractLupiPairFragment implements AdapterView.OnItemClickListener {
	private static final Class[] demos = { ChatFragment.class, GreetingsChatFragment.class, ScriptedChatFragment.class,
			ColorFragment.class, AlarmFragment.class, MusicFragment.class, DjBoxFragment.class,
			MicrophoneFragment.class, SpeechFragment.class, PhysicsFragment.class, AlphabetPhysicsFragment.class };
	private ListView demoList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_demo_menu, container, false);
		demoList = (ListView) view.findViewById(R.id.demoList);
		demoList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.demo_titles)));
		demoList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Fragment demo = (Fragment) demos[position].newInstance();
			demo.setArguments(new Bundle(getArguments()));
			getChildFragmentManager().beginTransaction().add(R.id.demoContainer, demo, "demo").commit();
			demoList.setVisibility(View.GONE);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean handleBackPressed() {
		Fragment demo = getChildFragmentManager().findFragmentByTag("demo");
		if (demo == null)
			return super.handleBackPressed();
		getChildFragmentManager().beginTransaction().remove(demo).commit();
		demoList.setVisibility(View.VISIBLE);
		return true;
	}
}
