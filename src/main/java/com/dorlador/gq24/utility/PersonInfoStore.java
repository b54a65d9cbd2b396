/*
 * Stores the user's profile fields in a private SharedPreferences file and reads them back as a
 * PersonInfo, through one shared instance. getNickName uses the stored username and falls back to
 * a random entry from a string-array resource.
 */
package com.dorlador.gq24.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlador.gq24.ad.pojo.PersonInfo;

import java.util.Random;

public class PersonInfoStore {
	
	private static PersonInfoStore curr = new PersonInfoStore();
	
	public static PersonInfoStore getInstance(){
		return curr;
	}
	
	private PersonInfoStore(){
		
	}
	
	/**
	 * Writes all seven fields under fixed keys; a null field is stored as null for that key.
	 */
	public void save(Context context, PersonInfo info){
		  SharedPreferences settings = context.getSharedPreferences("PersonInfoStore",
	                Context.MODE_PRIVATE);
	        SharedPreferences.Editor ed = settings.edit();
	        ed.putString("uid", info.getUid());
	        ed.putString("username", info.getUsername());
	        ed.putString("mobile", info.getMobile());
	        ed.putString("avatar", info.getAvatar());
	        ed.putString("fromsite", info.getFromsite());
	        ed.putString("signature", info.getSignature());
	        ed.putString("email", info.getEmail());

	        // commit writes synchronously and blocks until done, so the caller waits for disk
	        // before save returns.
	        ed.commit();
	}
	
	/**
	 * Any key never saved comes back as null, so a fresh install yields a PersonInfo with every
	 * field null.
	 */
	public PersonInfo getPersonInfo(Context context){
		SharedPreferences settings = context.getSharedPreferences("PersonInfoStore",
                Context.MODE_PRIVATE);
		PersonInfo info = new PersonInfo();
		info.setUid(settings.getString("uid", null));
		info.setUsername(settings.getString("username", null));
		info.setMobile(settings.getString("mobile", null));
		info.setAvatar(settings.getString("avatar", null));
		info.setSignature(settings.getString("signature", null));
		info.setEmail(settings.getString("email", null));
		info.setFromsite(settings.getString("fromsite", null));
		return info;
	}

	/**
	 * id must name a string-array resource; an empty array makes nextInt(0) throw
	 * IllegalArgumentException.
	 */
	public String getNickName(Context ctx, int id){
		PersonInfo info = getPersonInfo(ctx);
		String name;
		if(info.getUsername() !=null){
			name = info.getUsername();
		}else{
			// A new random pick on each call, so without a saved username the name can differ
			// between calls.
			Random random = new Random();
	        String[] nicks = ctx.getResources().getStringArray(id);
	        int index = random.nextInt(nicks.length);
	        name = nicks[index]; 
		}
        return name;
	}
	
}
