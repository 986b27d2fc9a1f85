/*
 * Builds the countdown panel entirely in code, as a full-screen white RelativeLayout. It holds a
 * logo, a row of countdown texts, an image group with two small digit images and two hidden
 * timeout messages. Children are placed with RelativeLayout rules that name sibling ids, so every
 * view gets a fixed id before a rule refers to it. The digit images are fetched in the background
 * from drawable_url. The public fields expose each view so callers can change visibility, text and
 * colour after construction.
 */
package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.utils.DownloadImagesTask;

public class Jokerly_countdown extends RelativeLayout{
	public ImageButton jokerlycountdownrestartbtn;
	public ImageView jokerlyCountLogo;
	public ImageView jokerlycompteur;
	public ImageView jokerlycountdownimgview1;
	public ImageView jokerlycountdownimgview2;
	public TextView jokerlycountdowntxt1;
	public TextView jokerlycountdowntxt2;
	public RelativeLayout jokerlyCountDownImg;
	public TextView jokerlyCountDownTxt;
	public RelativeLayout countdown_texts;
	public TextView jokerlyCountDownTxtSecond;
	public TextView jokerlyOupsText1;
	public TextView jokerlyOupsText2;
	/**
	 * Reused as scratch: each child is given a fresh LayoutParams here, so a view keeps its own
	 * instance once it is set.
	 */
	public RelativeLayout.LayoutParams lp;
	
	/**
	 * Holds only the most recent download; it is reassigned for the second image.
	 */
	DownloadImagesTask task;

	/**
	 * drawable_url is a prefix to which file names are appended directly, so it must end with a
	 * path separator; for example, a base ending in "/" becomes base + "jokerlyc0.png".
	 */
	public Jokerly_countdown(Context context, String drawable_url) throws Exception{
		super(context);

		//RelativeLayout includecountdown view
		this.setId(1000);
		// MATCH_PARENT in both directions makes the panel cover its parent; the tag lets other
		// code find it with findViewWithTag.
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);
		this.setBackgroundColor(Color.WHITE);
		this.setTag("jokerlyIncludeCountDownView");

		//ImageView jokerlyCountLogo;
		jokerlyCountLogo = new ImageView(context);
		jokerlyCountLogo.setId(1001);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jokerlyCountLogo.setLayoutParams(lp);
		jokerlyCountLogo.setContentDescription("Logo");
		jokerlyCountLogo.setTag("jokerlyCountLogo");
		
		// Groups the four text pieces into one row that is centred below the logo and moves as a
		// single block.
		countdown_texts = new RelativeLayout(context);
		countdown_texts.setId(1020);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, jokerlyCountLogo.getId());
		countdown_texts.setLayoutParams(lp);
		
		//TextView jokerlycountdowntxt1;
		jokerlycountdowntxt1 = new TextView(context);
		jokerlycountdowntxt1.setId(1002);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Left anchor of the row; the others chain RIGHT_OF from it in the order txt1, number,
		// seconds mark, txt2.
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0, 20, 0, 0);
		jokerlycountdowntxt1.setLayoutParams(lp);
		jokerlycountdowntxt1.setTag("jokerlycountdowntxt1");
		jokerlycountdowntxt1.setText("Il vous reste");
		jokerlycountdowntxt1.setTextSize(32);
		jokerlycountdowntxt1.setTextColor(Color.parseColor("#505050"));
		jokerlycountdowntxt1.setTypeface(null, Typeface.BOLD);
		
		//TextView jokerlyCountDownTxt
		jokerlyCountDownTxt = new TextView(context);
		jokerlyCountDownTxt.setId(1010);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlycountdowntxt1.getId());
		lp.setMargins(35, 0, 10, 0);
		jokerlyCountDownTxt.setLayoutParams(lp);
		jokerlyCountDownTxt.setTag("jokerlyCountDownTxt");
		// Placeholder value, replaced with the seconds left on each timer tick.
		jokerlyCountDownTxt.setText("5");
		jokerlyCountDownTxt.setTextColor(Color.parseColor("#a82603"));
		
		jokerlyCountDownTxt.setTextSize(50);
		jokerlyCountDownTxt.setTypeface(null, Typeface.BOLD);

		//TextView jokerlyCountDownTxtSecond
		jokerlyCountDownTxtSecond = new TextView(context);
		jokerlyCountDownTxtSecond.setId(1011);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlyCountDownTxt.getId());
		jokerlyCountDownTxtSecond.setLayoutParams(lp);
		jokerlyCountDownTxtSecond.setTag("jokerlyCountDownTxtSecond");
		jokerlyCountDownTxtSecond.setText("''");
		jokerlyCountDownTxtSecond.setTextSize(45);
		jokerlyCountDownTxtSecond.setTextColor(Color.parseColor("#a82603"));
		jokerlyCountDownTxtSecond.setTypeface(null, Typeface.BOLD);
		
		//TextView jokerlycountdowntxt2
		jokerlycountdowntxt2 = new TextView(context);
		jokerlycountdowntxt2.setId(1007);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlyCountDownTxtSecond.getId());
		jokerlycountdowntxt2.setLayoutParams(lp);
		jokerlycountdowntxt2.setTag("jokerlycountdowntxt2");
		jokerlycountdowntxt2.setText("pour toucher l'écran");
		jokerlycountdowntxt2.setTextSize(32);
		// Kept to one line so the long phrase does not wrap and change the row's height.
		jokerlycountdowntxt2.setMaxLines(1);
		jokerlycountdowntxt2.setTypeface(null, Typeface.BOLD);
		
		// Starts GONE, so the counter images load but stay hidden until a caller changes this
		// group's visibility.
		jokerlyCountDownImg = new RelativeLayout(context);
		jokerlyCountDownImg.setId(1003);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, countdown_texts.getId());
		jokerlyCountDownImg.setLayoutParams(lp);
		jokerlyCountDownImg.setTag("jokerlyCountDownImg");
		jokerlyCountDownImg.setVisibility(View.GONE);
		
		//ImageView jokerlycompteur
		jokerlycompteur = new ImageView(context);
		jokerlycompteur.setId(1004);
		// LayoutParams sizes and margins are in raw pixels, not dp, so the counter's on-screen
		// size depends on screen density.
		lp = new RelativeLayout.LayoutParams(150,50);
		lp.setMargins(0, 5, 0, 0);
		jokerlycompteur.setLayoutParams(lp);
		jokerlycompteur.setContentDescription("Compteur");
		jokerlycompteur.setTag("jokerlycompteur");

		//ImageView jokerlycountdownimgview1
		jokerlycountdownimgview1 = new ImageView(context);
		jokerlycountdownimgview1.setId(1005);
		// Both digit views are 15x27 pixels and aligned to the counter's top-left corner; their
		// left margins of 48 and 27 spread them horizontally.
		lp = new RelativeLayout.LayoutParams(15,27);
		lp.addRule(RelativeLayout.ALIGN_LEFT, jokerlycompteur.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, jokerlycompteur.getId());
		lp.setMargins(48, 10, 0, 0);
		jokerlycountdownimgview1.setLayoutParams(lp);
		jokerlycountdownimgview1.setContentDescription("countdownimgview1");
		jokerlycountdownimgview1.setTag("jokerlycountdownimgview1");

		// The downloads run in the background; each image is set on its view when it arrives.
		task = new DownloadImagesTask();
		task.imageView = jokerlycountdownimgview1;
		task.execute(drawable_url+"jokerlyc0.png");

		jokerlycountdownimgview2 = new ImageView(context);
		jokerlycountdownimgview2.setId(1006);
		lp = new RelativeLayout.LayoutParams(15,27);
		lp.addRule(RelativeLayout.ALIGN_LEFT, jokerlycompteur.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, jokerlycompteur.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, jokerlycountdownimgview1.getId());
		lp.setMargins(27, 10, 0, 0);
		jokerlycountdownimgview2.setLayoutParams(lp);
		jokerlycountdownimgview2.setContentDescription("countdownimgview");
		jokerlycountdownimgview2.setTag("jokerlycountdownimgview2");

		task = new DownloadImagesTask();
		task.imageView = jokerlycountdownimgview2;
		task.execute(drawable_url+"jokerlyc1.png");
		

		jokerlyOupsText1 = new TextView(context);
		jokerlyOupsText1.setId(1008);
		// Full width with centred gravity keeps the message centred whatever its length; it sits
		// below the logo, in the same area as the countdown row.
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.BELOW, jokerlyCountLogo.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jokerlyOupsText1.setLayoutParams(lp);
		jokerlyOupsText1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		jokerlyOupsText1.setText("Le temps est écoulé…");
		jokerlyOupsText1.setTextColor(Color.parseColor("#505050"));
		jokerlyOupsText1.setTextSize(38);
		// Hidden until the timer finishes, when the resume logic shows both messages.
		jokerlyOupsText1.setVisibility(View.GONE);
		
		jokerlyOupsText2 = new TextView(context);
		jokerlyOupsText2.setId(1009);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.BELOW, jokerlyOupsText1.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		jokerlyOupsText2.setLayoutParams(lp);
		jokerlyOupsText2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		jokerlyOupsText2.setText("Touchez pour recommencer");
		jokerlyOupsText2.setTextColor(Color.parseColor("#505050"));
		jokerlyOupsText2.setTextSize(40);
		jokerlyOupsText2.setVisibility(View.GONE);
		
		// Views are attached only after all of them are built. In a RelativeLayout, position comes
		// from the id rules rather than the add order, so countdown_texts can be added last; the
		// add order still sets the drawing order.
		this.addView(jokerlyCountLogo);
		jokerlyCountDownImg.addView(jokerlycompteur);
		jokerlyCountDownImg.addView(jokerlycountdownimgview1);		
		jokerlyCountDownImg.addView(jokerlycountdownimgview2);
		this.addView(jokerlyCountDownImg);
		this.addView(jokerlyOupsText1);
		this.addView(jokerlyOupsText2);
		// The row's children are added out of visual order; the RIGHT_OF chain still places them
		// left to right by id.
		countdown_texts.addView(jokerlycountdowntxt2);
		countdown_texts.addView(jokerlyCountDownTxt);
		countdown_texts.addView(jokerlycountdowntxt1);
		countdown_texts.addView(jokerlyCountDownTxtSecond);
		this.addView(countdown_texts);
		
	}

}
