/*
 * Builds in code a white confirmation panel with a fixed message near the top and an "ok" button
 * centered beneath it.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Jokerly_message extends RelativeLayout{
	
	public TextView jokerlyMsgTxt;
	public Button jokerlyMsgOkButton;
	public RelativeLayout.LayoutParams lp;
	
	public Jokerly_message(Context context){
		super(context);
		
		setId(1300);
		// Height is 180 dp, so it grows with the density like the text and the button. The text's
		// 45 px top margin and the button's 17 px gap below it must fit within it.
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) (180 * getResources().getDisplayMetrics().density));
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		
		jokerlyMsgTxt = new TextView(context);
		jokerlyMsgTxt.setId(1301);
		lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.setMargins(0,45, 0, 0);
		jokerlyMsgTxt.setLayoutParams(lp);
		jokerlyMsgTxt.setTag("jokerlyerrortxt");
		jokerlyMsgTxt.setText("Votre Like a bien été pris en compte");
		jokerlyMsgTxt.setTextSize(15);
		addView(jokerlyMsgTxt);

		jokerlyMsgOkButton = new Button(context);
		jokerlyMsgOkButton.setId(1302);
		lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors on the text's id 1301, which must be set before this rule reads getId(); without
		// it the button would not be placed below the text.
		lp.addRule(RelativeLayout.BELOW,jokerlyMsgTxt.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0,17, 0, 0);
		jokerlyMsgOkButton.setLayoutParams(lp);
		// A minimum width of 50 raw pixels keeps the button at least that wide even with the short
		// "ok" label.
		jokerlyMsgOkButton.setMinWidth(50);
		jokerlyMsgOkButton.setTag("jokerlyerreurVersAppliOff");
		jokerlyMsgOkButton.setText("ok");
		addView(jokerlyMsgOkButton);
	}
}
