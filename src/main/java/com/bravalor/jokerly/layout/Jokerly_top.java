package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * White header bar, 70 px high, with two centred text lines and a logo at the right edge.
 */
public class Jokerly_top extends RelativeLayout {
	
	public ImageView jokerlytoplogo;// logo Jokerly
	public TextView textView1, textView2;// textes d'en-tête

	public RelativeLayout.LayoutParams lp;// pour la taille ou le positionnement
	
	
	// Constructeur
	public Jokerly_top(Context context) {
		super(context);

		// Positionnement et dimension du layout
		this.setId(1600);// définition de son id

		// A fixed 70 px, not dp. On denser screens the two 14 sp lines use more of the bar.
		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, 70 );
		this.setLayoutParams(this.lp);
		this.setBackgroundColor(Color.WHITE);

		this.setTag("jokerlyTop");

		// Ajout du texte
		textView1 = new TextView(context);
		textView1.setId(1601);// définition de son id
		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 3, 0, 0);
		textView1.setLayoutParams(lp);
		textView1.setGravity(Gravity.CENTER);
		textView1.setText("Choisissez votre sponsor ");// texte à afficher
		textView1.setTextSize(14);// taille du label
		// ajout au layout principal
		addView(textView1);
		
		textView2 = new TextView(context);
		textView2.setId(1602);// définition de son id
		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both lines are top-aligned with no rule between them. Only the 3 and 38 px top margins
		// stack them, which puts line two 35 px below line one.
		lp.setMargins(0, 38, 0, 0);
		textView2.setLayoutParams(lp);
		textView2.setGravity(Gravity.CENTER);
		textView2.setText("et regardez sa video");// texte à afficher
		textView2.setTextColor(Color.parseColor("#505050"));
		textView2.setTextSize(14);// taille du label
		// ajout au layout principal
		addView(textView2);
		
		// Ajout du logo
		jokerlytoplogo = new ImageView(context);
		jokerlytoplogo.setId(1603);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centred vertically in the 70 px bar. Added last, so it is drawn over the right end of
		// the full-width text views.
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// droite du layout
		lp.addRule(RelativeLayout.CENTER_VERTICAL);// son centre verticalement
		jokerlytoplogo.setLayoutParams(lp);
		jokerlytoplogo.setContentDescription("Logo Jokerly");
		jokerlytoplogo.setTag("jokerlytoplogo");
		addView(jokerlytoplogo);
	}
}
