/*
 * A screen with two text fields. onDe converts the text of the help_input_de field through the
 * Converter singleton and writes the result into the help_input_en field. onEn only reads its
 * field and stops when the field is empty. Both methods take a View, the signature of a click
 * handler.
 */
package com.dorroza.wenshuapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.util.Converter;

import net.dorroza.mobilelib.utils.StringUtil;

public class HelpActivity extends BaseActivity {

	private EditText inputEn, inputDe;

	@Override
	protected void initViews(Bundle arg0) {
		setContentView(buildContentView(R.layout.activity_help));

		inputDe = (EditText) this.findViewById(R.id.help_input_de);
		inputEn = (EditText) this.findViewById(R.id.help_input_en);

	}
	public void onDe(View v) {

		String entext = inputDe.getText().toString();
		// Empty input returns early, which leaves the other field unchanged.
		if (StringUtil.isEmpty(entext))return;
		String detext = Converter.getInstance().convert(entext);
		inputEn.setText(detext);

	}
	public void onEn(View v) {
		String entext = inputEn.getText().toString();
		// Nothing happens after this check, so the field's text goes nowhere.
		if (StringUtil.isEmpty(entext))return;
	}

}
