package com.dorlador.gq24.ui;

import com.dorlador.gq24.ad.pojo.IntentStack;
import com.dorlador.gq24.ad.pojo.PersonInfo;
import com.dorlador.gq24.utility.PersonInfoStore;

import org.robolectric.RuntimeEnvironment;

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
}
