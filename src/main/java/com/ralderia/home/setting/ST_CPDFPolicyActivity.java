/*
 * Shows one policy text in a scrolling TextView, chosen by the intent extra type. The
 * data-collection text is the fallback for toPolicy and also for a missing or unknown type.
 */
package com.ralderia.home.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.foxit.mobile.pdf.lite.R;

/**
 * Shows a policy text: the extra "type" is toPolicy (data collection), userAgreement,
 * privacyPolicy or toCPDF.
 */
public class ST_CPDFPolicyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		int text = R.string.policy_collect_text;
		if ("userAgreement".equals(type)) {
			text = R.string.policy_user_agreement_text;
		} else if ("privacyPolicy".equals(type)) {
			text = R.string.policy_privacy_text;
		} else if ("toCPDF".equals(type)) {
			text = R.string.policy_cpdf_text;
		}
		TextView textView = new TextView(this);
		textView.setId(R.id.policy_text);
		// The padding is in raw pixels, not dp, so it looks smaller on denser screens.
		textView.setPadding(32, 32, 32, 32);
		textView.setText(text);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(textView);
		setContentView(scrollView);
	}
}
