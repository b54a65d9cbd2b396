/*
 * Shows the page named by the "address" extra under the "title" extra, with JavaScript on, and
 * keeps every followed link inside the same view. The refresh menu item reloads the current page.
 * Both extras are read without a null check, so the intent must carry a Bundle.
 */
package com.weltavel.weltavel;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;

public class WebActivity extends BypassActivity
{
    private WebView     mPage;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bl_web);

        setTitle(String.format("%s", getIntent().getExtras().getString("title")));

        mPage = (WebView) findViewById(R.id.bl_page);
        mPage.getSettings().setJavaScriptEnabled(true);
        mPage.getSettings().setPluginsEnabled(true);
        mPage.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s)
            {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to another app.
                webView.loadUrl(s);
                return true;
            }
        });
        mPage.loadUrl(getIntent().getExtras().getString("address"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.menu_refresh)
        {
            mPage.reload();
        }

        return super.onOptionsItemSelected(item);
    }
}
