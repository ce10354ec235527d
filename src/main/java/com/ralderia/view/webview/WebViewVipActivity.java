package com.ralderia.view.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;

/**
 * A web view on the VIP page given by the extra UMENG_URL, under a header with a back button when
 * the extra WEBVIEW_SHOW_HEAD is true.
 */
public class WebViewVipActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView head = new TextView(this);
		head.setText(R.string.dialog_back);
		head.setPadding(24, 24, 24, 24);
		head.setVisibility(getIntent().getBooleanExtra("WEBVIEW_SHOW_HEAD", false) ? View.VISIBLE : View.GONE);
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		root.addView(head);
		root.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		webView.loadUrl(getIntent().getStringExtra("UMENG_URL"));
	}
}
