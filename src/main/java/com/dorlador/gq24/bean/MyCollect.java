/*
 * Extends Result with a list of entries, each holding an id, image and status string.
 */
package com.dorlador.gq24.bean;

import com.dorlador.gq24.utility.Result;

import java.util.List;

public class MyCollect extends Result {

	public List<Article> articles;

	public class Article {
		public String id;
		public String image;
		public String status;
	}
}
