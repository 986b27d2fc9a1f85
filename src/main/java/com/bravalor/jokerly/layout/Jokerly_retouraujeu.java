package com.bravalor.jokerly.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.utils.DownloadImagesTask;

/**
 * End screen filling its parent: background, video logo, title, then a horizontal row of seven
 * button and label containers. The images are downloaded in the background, and each is set
 * on its view when it arrives.
 */
public class Jokerly_retouraujeu extends RelativeLayout {
	
	public ImageView jokerlyretourlogo, pixel;// logo de la vidéo et pixel invisible
	public TextView jokerlyretourJeuTxt1;// titre de la video
	
	public LinearLayout labelsLayout, buttonsLayout;// les différents layout
	
	/**
	 * In pixels, not dp. Each button takes 150 px plus its 10 px left margin, so the seven buttons
	 * need 7 × 160 = 1120 px of row width.
	 */
	private int button_border = 150;// taille du bouton de partage
	public RelativeLayout LikeLayout,GeolocLayout, ShareLayout, RedirectLayout,
	DownloadLayout, PromoLayout, jokerlyretourLayout;// layout spécifique pour chaque labels et button
	
	public ImageButton PromoButton,LikeButton,GeolocButton, ShareButton, 
	DownloadButton, RedirectButton, jokerlyretourjeubtnretour;// 	les différents boutons de partage et le bouton retour  
	public TextView 
	jokerlyLabelPromo, jokerlyLabelLike, jokerlyLabelGeoLoc, jokerlyLabelShare,
	jokerlyLabelDownload, jokerlyLabelRedirection, jokerlyLabelRetour;// labels des boutons de partage


	/**
	 * Reused for every child. Each container in the row takes whatever lp held at that moment, so
	 * reordering these assignments changes the containers' params.
	 */
	public RelativeLayout.LayoutParams lp;// pour la taille ou le positionnement
	
	/**
	 * An AsyncTask can be executed only once, so a new task is created for each image.
	 */
	DownloadImagesTask task;
	
	
	// Constructeur
	public Jokerly_retouraujeu(Context context, String drawable_url) throws Exception {
		super(context);

		// Positionnement et dimension du layout
		this.setId(1500);// définition de son id

		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(this.lp);

		// Ajout du background
		task = new DownloadImagesTask();
		task.relativeLayout = this;
		task.execute(drawable_url+"jokerlychildbackground.png");
		
		
		// Ajout du logo de la vidéo
		jokerlyretourlogo = new ImageView(context);
		jokerlyretourlogo.setId(1501);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);// centré horizontalement
		jokerlyretourlogo.setLayoutParams(lp);
		jokerlyretourlogo.setContentDescription("Logo");
		jokerlyretourlogo.setTag("jokerlyretourlogo");
		
		task = new DownloadImagesTask();
		task.imageView = jokerlyretourlogo;
		task.execute(drawable_url+"jokerlyvideo_thumb_3.png");
		// ajout au layout principal
		addView(jokerlyretourlogo);

		// Ajout du titre de la vidéo sous le logo
		jokerlyretourJeuTxt1 = new TextView(context);
		jokerlyretourJeuTxt1.setId(1502);// définition de son id
		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);// situation horizontale central
		lp.addRule(RelativeLayout.CENTER_VERTICAL);// situation verticale central
		// Relies on the logo's id already being set above. Without it, the BELOW rule has no
		// anchor.
		lp.addRule(RelativeLayout.BELOW, jokerlyretourlogo.getId());// et au dessous du logo
		lp.setMargins(0, 3, 0, 0);// marge du haut;
		jokerlyretourJeuTxt1.setLayoutParams(lp);
		jokerlyretourJeuTxt1.setGravity(Gravity.CENTER);// centrer le texte
		jokerlyretourJeuTxt1.setTag("jokerlyretourJeuTxt1");// son nom
		jokerlyretourJeuTxt1.setText("Vient de vous sponsoriser");// texte concordant
		// 30 sp scales with the user's font setting, unlike the pixel sizes used for the margins
		// and buttons.
		jokerlyretourJeuTxt1.setTextSize(30);// taille du texte
		// ajout au layout principal
		addView(jokerlyretourJeuTxt1);

		// Ajout des layout pour les boutons de partage
		buttonsLayout = new LinearLayout(context);
		buttonsLayout.setId(1503);// définition de son id
		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);// situation horizontale centrale
		lp.addRule(RelativeLayout.BELOW, jokerlyretourJeuTxt1.getId());// en dessous du texte et de la vidéo
		// The -2 px top margin pulls the button row 2 px up onto the title.
		lp.setMargins(0, -2, 0, 0);// marge du haut
		

		buttonsLayout.setLayoutParams(lp);
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// ajout au layout principal
		addView(buttonsLayout);
		
		// Layout pour le bouton promotion
		PromoLayout = new RelativeLayout(context);
		PromoLayout.setId(1504);// définition de son id
		// Shares the lp object of buttonsLayout. LinearLayout accepts only its own params type for
		// children, so these params are converted and their RelativeLayout rules are dropped.
		PromoLayout.setLayoutParams(lp);
		// ajout au layout secondaire
		buttonsLayout.addView(PromoLayout);
		
		// Ajout du bouton promotion + View promotion + Promotion Label
		PromoButton = new ImageButton(context);
		PromoButton.setId(1505);
		lp = new RelativeLayout.LayoutParams( button_border, button_border);
		lp.setMargins(10 , 0, 0, 0);
		
		PromoButton.setLayoutParams(lp);
		PromoButton.setContentDescription("Promotion button");
		PromoButton.setTag("jokerlyretourjeubtnretour");
		task = new DownloadImagesTask();
		task.imageButton = PromoButton;
		task.execute(drawable_url+"android_reduc.png");
		PromoLayout.addView(PromoButton);
		
		jokerlyLabelPromo = new TextView(context);
		jokerlyLabelPromo.setId(1506);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, PromoButton.getId());// et au dessous du bouton
		// CENTER_HORIZONTAL is a yes/no rule. Any non-zero value turns it on, so the button id
		// only acts as true, and the label centres in its container, not on the button.
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, PromoButton.getId());// centré horizontalement
		jokerlyLabelPromo.setLayoutParams(lp);
		jokerlyLabelPromo.setText("Promotion");
		jokerlyLabelPromo.setTextSize(14);// taille du label
		jokerlyLabelPromo.setTextColor(Color.parseColor("#505050"));
		PromoLayout.addView(jokerlyLabelPromo);
		
		
		// Layout pour le bouton like
		LikeLayout = new RelativeLayout(context);
		LikeLayout.setId(1507);// définition de son id
		// Takes the Promo label's WRAP_CONTENT params. Each later container likewise takes the
		// params of the label built just before it.
		LikeLayout.setLayoutParams(lp);
		// ajout au layout secondaire
		buttonsLayout.addView(LikeLayout);
		
		// Ajout du bouton like + View like + Like Label
		LikeButton = new ImageButton(context);
		LikeButton.setId(1508);
		lp = new RelativeLayout.LayoutParams( button_border, button_border);
		lp.setMargins(10 , 0, 0, 0);
		
		LikeButton.setLayoutParams(lp);
		LikeButton.setContentDescription("Like button");
		LikeButton.setTag("jokerlyretourjeubtnretour");
		task = new DownloadImagesTask();
		task.imageButton = LikeButton;
		task.execute(drawable_url+"android_like.png");
		LikeLayout.addView(LikeButton);
		
		jokerlyLabelLike = new TextView(context);
		jokerlyLabelLike.setId(1509);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, LikeButton.getId());// et au dessous du bouton
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, LikeButton.getId());// centré horizontalement
		jokerlyLabelLike.setLayoutParams(lp);
		jokerlyLabelLike.setGravity(Gravity.CENTER);// centrer le texte
		jokerlyLabelLike.setText("J'aime");
		jokerlyLabelLike.setTextSize(14);// taille du label
		jokerlyLabelLike.setTextColor(Color.parseColor("#505050"));
		LikeLayout.addView(jokerlyLabelLike);
		
		//Layout pour le bouton partage
		ShareLayout = new RelativeLayout(context);
		ShareLayout.setId(1510);// définition de son id
		ShareLayout.setLayoutParams(lp);
		// ajout au layout secondaire
		buttonsLayout.addView(ShareLayout);
		
		// Ajout du bouton de partage + View share + Share Label
		ShareButton = new ImageButton(context);
		ShareButton.setId(1511);
		lp = new RelativeLayout.LayoutParams( button_border, button_border);
		lp.setMargins(10 , 0, 0, 0);
		
		ShareButton.setLayoutParams(lp);
		ShareButton.setContentDescription("Share button");
		ShareButton.setTag("jokerlyretourjeubtnretour");
		task = new DownloadImagesTask();
		task.imageButton = ShareButton;
		task.execute(drawable_url+"android_share.png");
		ShareLayout.addView(ShareButton);
		
		jokerlyLabelShare = new TextView(context);
		jokerlyLabelShare.setId(1512);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, ShareButton.getId());// et au dessous du bouton
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, ShareButton.getId());// centré horizontalement
		jokerlyLabelShare.setLayoutParams(lp);
		jokerlyLabelShare.setGravity(Gravity.CENTER);// centrer le texte
		jokerlyLabelShare.setText("Partager");
		jokerlyLabelShare.setTextSize(14);// taille du label
		jokerlyLabelShare.setTextColor(Color.parseColor("#505050"));
		ShareLayout.addView(jokerlyLabelShare);
		
		// Layout pour le bouton de géolocalisation
		GeolocLayout = new RelativeLayout(context);
		GeolocLayout.setId(1513);// définition de son id
		GeolocLayout.setLayoutParams(lp);
		// ajout au layout secondaire
		buttonsLayout.addView(GeolocLayout);
		
		// Ajout du bouton de géolocalisation + View géoloc + Geoloc Label
		GeolocButton = new ImageButton(context);// bouton
		GeolocButton.setId(1514);
		lp = new RelativeLayout.LayoutParams( button_border, button_border);
		lp.setMargins(10 , 0, 0, 0);
		GeolocButton.setLayoutParams(lp);
		GeolocButton.setContentDescription("Location button");
		task = new DownloadImagesTask();
		task.imageButton = GeolocButton;
		task.execute(drawable_url+"android_geoloc.png");
		GeolocButton.setTag("jokerlyretourjeubtnretour");
		GeolocLayout.addView(GeolocButton);
		
		
		jokerlyLabelGeoLoc = new TextView(context);// label géoloc
		jokerlyLabelGeoLoc.setId(1515);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, GeolocButton.getId());// et au dessous du bouton
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, GeolocButton.getId());// centré horizontalement
		jokerlyLabelGeoLoc.setLayoutParams(lp);
		jokerlyLabelGeoLoc.setGravity(Gravity.CENTER);// centrer le texte
		jokerlyLabelGeoLoc.setText("Localisation");
		jokerlyLabelGeoLoc.setTextSize(14);// taille du label
		jokerlyLabelGeoLoc.setTextColor(Color.parseColor("#505050"));// couleur du label
		GeolocLayout.addView(jokerlyLabelGeoLoc);// ajout du label au layout géoloc
		
		
		// Layout pour le bouton de download
		DownloadLayout = new RelativeLayout(context);
		DownloadLayout.setId(1516);// définition de son id
		DownloadLayout.setLayoutParams(lp);
		// ajout au layout secondaire
		buttonsLayout.addView(DownloadLayout);
		
		// Ajout du bouton de download + View download + Download Label
		DownloadButton = new ImageButton(context);// bouton
		DownloadButton.setId(1517);
		lp = new RelativeLayout.LayoutParams( button_border, button_border);
		lp.setMargins(10 , 0, 0, 0);
		
		DownloadButton.setLayoutParams(lp);
		DownloadButton.setContentDescription("Download button");
		DownloadButton.setTag("jokerlyretourjeubtnretour");
		task = new DownloadImagesTask();
		task.imageButton = DownloadButton;
		task.execute(drawable_url+"android_download.png");
		DownloadLayout.addView(DownloadButton);			
		
		
		jokerlyLabelDownload = new TextView(context);// label download
		jokerlyLabelDownload.setId(1518);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, DownloadButton.getId());// et au dessous du bouton
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, DownloadButton.getId());// centré horizontalement
		jokerlyLabelDownload.setLayoutParams(lp);
		jokerlyLabelDownload.setGravity(Gravity.CENTER);// centrer le texte
		jokerlyLabelDownload.setText("Download");
		jokerlyLabelDownload.setTextSize(14);// taille du label
		jokerlyLabelDownload.setTextColor(Color.parseColor("#505050"));// couleur du label
		DownloadLayout.addView(jokerlyLabelDownload);// ajout du label au layout de download	
				
		
		// Layout pour le bouton de redirection
		RedirectLayout = new RelativeLayout(context);
		RedirectLayout.setId(1519);// définition de son id
		RedirectLayout.setLayoutParams(lp);
		buttonsLayout.addView(RedirectLayout);
		
		// Ajout du bouton de redirection + View redirection + label redirection Label
		RedirectButton = new ImageButton(context);
		RedirectButton.setId(1520);
		lp = new RelativeLayout.LayoutParams(button_border, button_border);
		lp.addRule(RelativeLayout.RIGHT_OF, GeolocButton.getId());
		lp.setMargins(10 , 0, 0, 0);
		
		RedirectButton.setLayoutParams(lp);
		RedirectButton.setContentDescription("Website button");
		RedirectButton.setTag("jokerlyretourjeubtnretour");
		task = new DownloadImagesTask();
		task.imageButton = RedirectButton;
		task.execute(drawable_url+"android_redirection.png");
		RedirectLayout.addView(RedirectButton);	
		
		jokerlyLabelRedirection = new TextView(context);
		jokerlyLabelRedirection.setId(1521);// définition de son id
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, RedirectButton.getId());// et au dessous du bouton de redirection
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RedirectButton.getId());// centré horizontalement
		jokerlyLabelRedirection.setLayoutParams(lp);
		jokerlyLabelRedirection.setGravity(Gravity.CENTER);// centrer le texte
		jokerlyLabelRedirection.setText("Website");
		jokerlyLabelRedirection.setTextSize(14);// taille du label
		jokerlyLabelRedirection.setTextColor(Color.parseColor("#505050"));// couleur du label
		RedirectLayout.addView(jokerlyLabelRedirection);
		
		// Layout pour le bouton retour
		jokerlyretourLayout = new RelativeLayout(context);
		jokerlyretourLayout.setId(1522);// définition de son id
		jokerlyretourLayout.setLayoutParams(lp);
		buttonsLayout.addView(jokerlyretourLayout);

		// Ajout du bouton + View + Label
		jokerlyretourjeubtnretour = new ImageButton(context);// bouton retour
		jokerlyretourjeubtnretour.setId(1523);// définition de son id
		lp = new RelativeLayout.LayoutParams(button_border, button_border);
		lp.addRule(RelativeLayout.RIGHT_OF, RedirectButton.getId());// à droite du bouton de redirection
		
		lp.setMargins(10 , 0, 0, 0);
		jokerlyretourjeubtnretour.setLayoutParams(lp);
		jokerlyretourjeubtnretour.setContentDescription("Back to game button");
		jokerlyretourjeubtnretour.setTag("jokerlyretourjeubtnretour");
		task = new DownloadImagesTask();
		task.imageButton = jokerlyretourjeubtnretour;
		task.execute(drawable_url+"android_retour.png");
		jokerlyretourLayout.addView(jokerlyretourjeubtnretour);// ajout au layout retour


		// Label pour le bouton retour
		jokerlyLabelRetour = new TextView(context);
		jokerlyLabelRetour.setId(1524);// définition de son id
		lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, jokerlyretourjeubtnretour.getId());// et au dessous du bouton
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, jokerlyretourjeubtnretour.getId());// centré horizontalement
		jokerlyLabelRetour.setLayoutParams(lp);
		jokerlyLabelRetour.setGravity(Gravity.CENTER);// centrer le texte
		jokerlyLabelRetour.setText("Retour");
		jokerlyLabelRetour.setTextSize(14);// taille du label
		jokerlyLabelRetour.setTextColor(Color.parseColor("#505050"));// couleur du label
		jokerlyretourLayout.addView(jokerlyLabelRetour);// ajout au layout secondaire
		
		// Ajout du pixel invisible en bas à droite
		pixel = new ImageView(context);
		pixel.setId(1525);
		// A 1×1 px view pinned to the bottom-right corner.
		lp = new RelativeLayout.LayoutParams(1, 1);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(ALIGN_PARENT_RIGHT);
		pixel.setLayoutParams(lp);
		// GONE is neither measured nor drawn and takes no space, so this view does not affect the
		// rest of the layout.
		pixel.setVisibility(View.GONE);
		addView(pixel);
		
	}
}
