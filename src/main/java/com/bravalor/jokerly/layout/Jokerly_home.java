/*
 * Builds, entirely in code, a full-screen white RelativeLayout holding a top bar, a hidden
 * countdown panel, a hidden return panel and a content area, plus a conditions line at the bottom
 * left and a logo at the bottom right. The content area is a FrameLayout that layers three
 * containers, of which only the first starts visible; the second splits its width between two
 * image items. Three image downloads are started during construction, each given its target
 * ImageView and a URL built from drawable_url. Numeric ids from 1100 to 1118 let RelativeLayout
 * rules refer to siblings such as the top bar.
 */
package com.bravalor.jokerly.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bravalor.jokerly.utils.DownloadImagesTask;

public class Jokerly_home extends RelativeLayout{
	
	public FrameLayout jokerlyHomeView;
	public ImageView jokerlylogo;
	public LinearLayout jokerlylinearTxtContainer;
	public Jokerly_top jokerly_top;
	/**
	 * Shared scratch field: each view is given a freshly built params object before the field is
	 * reassigned, so later reassignments never alter views already set up; after construction it
	 * holds the logo's params.
	 */
	public RelativeLayout.LayoutParams lp;
	public TableLayout.LayoutParams tlp;
	public ProgressDialog progressDialog;
	public Jokerly_countdown jokerly_countdown;
	public Jokerly_retouraujeu jokerly_retouraujeu;
	public WebView subtitleWebView;
	public TextView textHomeViewCond;
	public ImageView jokerlyanouncer0;
	public LinearLayout jokerlychildcontainer0;
	public LinearLayout jokerlychildcontainer;
	public RelativeLayout jokerlychildItem0;
	public RelativeLayout jokerlychildItem1;
	public RelativeLayout jokerlychildItem2;
	public ImageView jokerlychilditemthumb0;
	public ImageView jokerlychilditemthumb1;
	public ImageView jokerlychilditemthumb2;
	public ImageView jokerlyanouncer1;
	public ImageView jokerlyanouncer2;
	/**
	 * Reused for each of the three downloads; after construction it refers only to the logo's
	 * task.
	 */
	DownloadImagesTask task;
	
	/**
	 * Starts the downloads of three images and returns without waiting for them; each image is
	 * set on its view when it arrives.
	 */
	public Jokerly_home(Context context,String drawable_url) throws Exception{
		super(context);
		
		int viewStrokeWidth = 5;
		int shapeRadius = 15;
		int viewStrokeColor = Color.parseColor("#8E8E8E");
		int shapeColor = Color.parseColor("#FFFFFF");
		
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(shapeColor);
		gd.setCornerRadius(shapeRadius);
		gd.setStroke(viewStrokeWidth, viewStrokeColor);

		setId(1100);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setLayoutParams(lp);
		setBackgroundColor(Color.WHITE);
		
		jokerly_top = new Jokerly_top(context);
		// The id must be set before getId() is read by a sibling's rule; 1101 is the anchor for
		// the BELOW rules of the return panel and the content area.
		jokerly_top.setId(1101);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		jokerly_top.setLayoutParams(lp);
		addView(jokerly_top);
		
		jokerly_countdown = new Jokerly_countdown(context,drawable_url);
		jokerly_countdown.setId(1102);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		jokerly_countdown.setLayoutParams(lp);
		jokerly_countdown.setTag("jokerlyIncludeCountDown");
		// Starts GONE, so it takes no space until shown; the return panel below starts the same
		// way.
		jokerly_countdown.setVisibility(RelativeLayout.GONE);
		addView(jokerly_countdown);
		
		jokerly_retouraujeu = new Jokerly_retouraujeu(context,drawable_url);
		jokerly_retouraujeu.setId(1103);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW,jokerly_top.getId());
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		jokerly_retouraujeu.setLayoutParams(lp);
		jokerly_retouraujeu.setTag("jokerlyIncludeRetourAuJeu");
		jokerly_retouraujeu.setVisibility(RelativeLayout.GONE);
		addView(jokerly_retouraujeu);		
		
		jokerlyHomeView = new FrameLayout(context);
		jokerlyHomeView.setId(1104);
		lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, jokerly_top.getId());
		// The 50 px bottom margin matches the fixed 50 px height of the conditions text pinned to
		// the parent bottom, so the content area stops above that line.
		lp.setMargins(0, 0, 0, 50);
		jokerlyHomeView.setLayoutParams(lp);
		jokerlyHomeView.setTag("jokerlyHomeView");
		jokerlyHomeView.setVisibility(RelativeLayout.VISIBLE);
		addView(jokerlyHomeView);

		jokerlylinearTxtContainer = new LinearLayout(context);
		jokerlylinearTxtContainer.setId(1105);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(30,0,30,0);
		jokerlylinearTxtContainer.setLayoutParams(lp);
		jokerlylinearTxtContainer.setOrientation(LinearLayout.HORIZONTAL);
		jokerlylinearTxtContainer.setTag("jokerlylinearTxtContainer");
		// INVISIBLE rather than GONE, so it is hidden but still measured inside the frame.
		jokerlylinearTxtContainer.setVisibility(View.INVISIBLE);
		jokerlyHomeView.addView(jokerlylinearTxtContainer);
		
// ---- gestion des 3 images de home
		jokerlychildcontainer0 = new LinearLayout(context);
		jokerlychildcontainer0.setId(1106);
		lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0,0,0,10);
		jokerlychildcontainer0.setLayoutParams(lp);
		jokerlychildcontainer0.setTag("jokerlychildcontainer0");
		jokerlychildcontainer0.setBackgroundColor(0);
		jokerlychildcontainer0.setVisibility(View.VISIBLE);
		// The frame draws its children in the order they are added, so this container lies above
		// the text container and below the second image container added next; of the three, only
		// this one starts visible.
		jokerlyHomeView.addView(jokerlychildcontainer0);
		
		jokerlychildItem0 = new RelativeLayout(context);
		jokerlychildItem0.setId(1107);
		lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(50,0,30,0);
		jokerlychildItem0.setLayoutParams(lp);
		jokerlychildItem0.setBackgroundColor(0);
		// Unlike items 1 and 2, no download is started for this item's thumbnail or announcer
		// image.
		jokerlychildcontainer0.addView(jokerlychildItem0);		

		jokerlychilditemthumb0 = new ImageView(context);
		jokerlychilditemthumb0.setId(1108);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(5,5,5,5);
		jokerlychilditemthumb0.setLayoutParams(lp);
		jokerlychilditemthumb0.setTag("jokerlychilditemthumb0");
		jokerlychildItem0.addView(jokerlychilditemthumb0);

		jokerlyanouncer0 = new ImageView(context);
		jokerlyanouncer0.setId(1109);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(0,10,0,0);
		jokerlyanouncer0.setLayoutParams(lp);
		jokerlyanouncer0.setTag("jokerlyanouncer0");
		jokerlychildItem0.addView(jokerlyanouncer0);

		jokerlychildcontainer = new LinearLayout(context);
		jokerlychildcontainer.setId(1110);
		lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0,0,0,10);
		jokerlychildcontainer.setLayoutParams(lp);
		jokerlychildcontainer.setTag("jokerlychildcontainer");
		// Starts INVISIBLE, so the two-item row stays hidden until its visibility is changed.
		jokerlychildcontainer.setVisibility(View.INVISIBLE);
		jokerlyHomeView.addView(jokerlychildcontainer);
		
		jokerlychildItem1 = new RelativeLayout(context);
		jokerlychildItem1.setId(1111);
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so width 0 with weight 1f
		// works in the horizontal LinearLayout parent: with item 2 also at 1f, each item gets half
		// the row, e.g. 300 px of a 600 px row.
		tlp = new TableLayout.LayoutParams(0,RelativeLayout.LayoutParams.MATCH_PARENT,1f);
		jokerlychildItem1.setLayoutParams(tlp);
		jokerlychildItem1.setTag("jokerlychildItem1");
		jokerlychildItem1.setVisibility(View.VISIBLE);
		jokerlychildcontainer.addView(jokerlychildItem1);

		jokerlychilditemthumb1 = new ImageView(context);
		jokerlychilditemthumb1.setId(1112);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(5,5,5,5);
		jokerlychilditemthumb1.setLayoutParams(lp);
		jokerlychilditemthumb1.setTag("jokerlychilditemthumb1");
		task = new DownloadImagesTask();
		// The target view is assigned before execute so the result has a view to land on; the file
		// name is appended directly to drawable_url, so drawable_url needs its own trailing
		// separator, e.g. "base/" gives "base/android_fond1.png".
		task.imageView = jokerlychilditemthumb1;
		task.execute(drawable_url+"android_fond1.png");
		jokerlychildItem1.addView(jokerlychilditemthumb1);

		jokerlyanouncer1 = new ImageView(context);
		jokerlyanouncer1.setId(1113);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		jokerlyanouncer1.setLayoutParams(lp);
		jokerlyanouncer1.setTag("jokerlyanouncer1");
		jokerlyanouncer1.setContentDescription("Logo annonceur 1");
		jokerlychildItem1.addView(jokerlyanouncer1);
		
		jokerlychildItem2 = new RelativeLayout(context);
		jokerlychildItem2.setId(1114);
		tlp = new TableLayout.LayoutParams(0,RelativeLayout.LayoutParams.MATCH_PARENT,1f);
		jokerlychildItem2.setLayoutParams(tlp);
		jokerlychildItem2.setTag("jokerlychildItem2");
		jokerlychildItem2.setVisibility(View.VISIBLE);
		jokerlychildcontainer.addView(jokerlychildItem2);	

		jokerlychilditemthumb2 = new ImageView(context);
		jokerlychilditemthumb2.setId(1115);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.setMargins(5,5,5,5);
		jokerlychilditemthumb2.setLayoutParams(lp);
		jokerlychilditemthumb2.setTag("jokerlychilditemthumb2");
		// A fresh task for each image; the previous one was already started, and only the field
		// reference is replaced.
		task = new DownloadImagesTask();
		task.imageView = jokerlychilditemthumb2;
		task.execute(drawable_url+"android_fond2.png");
		jokerlychildItem2.addView(jokerlychilditemthumb2);

		jokerlyanouncer2 = new ImageView(context);
		jokerlyanouncer2.setId(1116);
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		jokerlyanouncer2.setLayoutParams(lp);
		jokerlyanouncer2.setContentDescription("logo annonceur 2");
		jokerlyanouncer2.setTag("jokerlyanouncer2");
		jokerlychildItem2.addView(jokerlyanouncer2);
// ---- fin gestion des 3 images de home
		
		textHomeViewCond = new TextView(context);
		textHomeViewCond.setId(1117);
		// Height is a fixed 50 px, not scaled by density, matching the content area's bottom
		// margin.
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,50);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textHomeViewCond.setLayoutParams(lp);
		textHomeViewCond.setTextColor(Color.parseColor("#505050"));
		textHomeViewCond.setText("L'utilisation du service Jokerly implique l'acceptation des conditions générales d'utilisation");
		textHomeViewCond.setTextSize(12);
		textHomeViewCond.setLinksClickable(true);
		addView(textHomeViewCond);

		jokerlylogo = new ImageView(context);
		jokerlylogo.setId(1118);
		lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Right and bottom margins of 10 px keep the logo off the corner it shares with the bottom
		// edge.
		lp.setMargins(0,0,10,10);
		jokerlylogo.setLayoutParams(lp);
		jokerlylogo.setContentDescription("Logo Jokerly");
		jokerlylogo.setTag("jokerlylogo");
		// Third download, for the logo file, built with the same URL rule as the thumbnails.
		task = new DownloadImagesTask();
		task.imageView = jokerlylogo;
		task.execute(drawable_url+"android_jokerly.png");
		addView(jokerlylogo);
		
	}
	
}
