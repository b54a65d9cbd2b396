/*
 * Defines one callback, onComplete, which ListViewImageView calls once every url is cached.
 */
package com.dorlador.gq24.ui.view;

public interface SmartImageViewComplete {

	public void onComplete();

}
