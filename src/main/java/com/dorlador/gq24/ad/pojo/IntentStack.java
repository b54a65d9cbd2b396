package com.dorlador.gq24.ad.pojo;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The screens of MainActivity's back stack, the one shown first. */
public class IntentStack {

	public static List<Intent> statcks = new ArrayList<Intent>();
}
