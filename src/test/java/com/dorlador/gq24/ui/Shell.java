package com.dorlador.gq24.ui;

import com.dorlador.gq24.ad.pojo.IntentStack;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.bean.UserCommentGet;
import com.dorlador.gq24.utility.PersonInfoStore;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import stubservers.Gq24Server;

/** Where every gq24 test starts: the shell's statics as a new process has them, gq24's servers, the host. */
final class Shell {

	private Shell() {
	}

	static void reset() {
		IntentStack.statcks.clear();
		MainActivity.canMenuExe = false;
		MainActivity.CURR_TAG = "";
		Gq24Server.accounts.clear();
		Host.startServers("stubservers.Gq24Server", "stubservers.AdServer");
		Host.prepare();
	}

	/** Signs a reader in as the account screens leave one: known to the server, stored on the app. */
	static Gq24Server.Account signIn(String uid, String name, String signature) {
		Gq24Server.Account account = new Gq24Server.Account();
		account.uid = uid;
		account.username = name;
		account.signature = signature;
		Gq24Server.accounts.put(signature, account);
		PersonInfo person = new PersonInfo();
		person.setUid(uid);
		person.setUsername(name);
		person.setSignature(signature);
		PersonInfoStore.getInstance().save(RuntimeEnvironment.getApplication(), person);
		return account;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Scrolls the list to its end, as a reader does, and tells its scroll listener it came to rest there. */
	static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		Host.run(200);
		((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The comment texts a list holds, in order, shown or scrolled away. */
	static List<String> comments(ListView list) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof UserCommentGet.UserContent) {
				shown.add(((UserCommentGet.UserContent) item).comment);
			}
		}
		return shown;
	}
}
