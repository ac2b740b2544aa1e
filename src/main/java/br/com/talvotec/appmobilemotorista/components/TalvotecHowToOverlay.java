package br.com.talvotec.appmobilemotorista.components;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTOCallback;

/**
 * Tutorial avulso para mostrar novas acoes do sistema.
 * 
 * Tem como objetivo mostrar em cima de qualquer tela um tutorial.
 * Ele possui tres elementos visuais:
 * Foco (barra escura e bolinha foco), seta e a descrição do tutorial (Dois campos - Titulo e Subtitulo).
 * 
 * Para exibir, preencha um HowToData e chame openHowTo().
 * */
public class TalvotecHowToOverlay extends FrameLayout {
	
	/**
	 * Values for HowToData.setFocus. Any type other than FOCUS_NO shows the focus area, and only
	 * FOCUS_CIRCLE swaps its drawable.
	 */
	public static final int FOCUS_NO 	  = 0;
	public static final int FOCUS_SQUARE = 1;
	public static final int FOCUS_CIRCLE = 2;
	
	public static final int ARROW_NO = 0;
	public static final int ARROW_UP = 1;
	
	/**
	 * Classe de dados para inicializar o Overlay
	 */
	public static class HowToData {
		/**
		 * All positions and sizes are applied directly as pixel layout values by openHowTo.
		 */
		private int focusType;
		private int focusX;
		private int focusY;
		private int focusWidth;
		private int focusHeight;
		
		private int arrowType;
		private int arrowX;
		private int arrowY;
		private int arrowWidth;
		private int arrowHeight;
		
		private int titleX;
		private int titleY;
		private String title;
		
		private int subTitleX;
		private int subTitleY;
		private String subTitle;
		
		private DTOCallback onExit;
		
		
		public int getFocusType() {
			return this.focusType;
		}

		public int getFocusX() {
			return this.focusX;
		}

		public int getFocusY() {
			return this.focusY;
		}

		public int getFocusWidth() {
			return this.focusWidth;
		}
		
		public int getFocusHeight() {
			return this.focusHeight;
		}

		public int getArrowType() {
			return this.arrowType;
		}

		public int getArrowX() {
			return this.arrowX;
		}

		public int getArrowY() {
			return this.arrowY;
		}

		public int getArrowWidth() {
			return this.arrowWidth;
		}

		public int getArrowHeight() {
			return this.arrowHeight;
		}

		public int getTitleX() {
			return this.titleX;
		}

		public int getTitleY() {
			return this.titleY;
		}

		public String getTitle() {
			return this.title;
		}

		public int getSubTitleX() {
			return this.subTitleX;
		}

		public int getSubTitleY() {
			return this.subTitleY;
		}

		public String getSubTitle() {
			return this.subTitle;
		}
		
		public DTOCallback getOnExit() {
			return this.onExit;
		}
		
		/**
		 * Construtor com valores padroes.
		 */
		public HowToData() {
			// By default there is no focus or arrow, and the title and subtitle sit 25 and 75 px
			// from the top. x stays 0, which makes them span the full screen width.
			setNoFocus();
			setNoArrow();
			
			this.titleY	   = 25;
			this.subTitleY = 75;
		}
		
		/**
		 * Nao usar bola ou foco.
		 */
		public void setNoFocus() {
			this.focusType = FOCUS_NO;
		}
		
		/**
		 * Define bola ou foco.
		 * 
		 * @param type Tipo de bola. (Ver constantes FOCUS_...)
		 * @param x Margem a esquerda da area em foco.
		 * @param y Margem do topo da area em foco.
		 * @param width Largura do objeto.
		 * @param height Altura do objeto
		 */
		public void setFocus(int type, int x, int y, int width, int height) {
			this.focusType = type;
			this.focusX = x;
			this.focusY = y;
			this.focusWidth = width;
			this.focusHeight = height;
		}
		
		/**
		 * Nao usar seta.
		 */
		public void setNoArrow() {
			this.arrowType = ARROW_NO;
		}
		
		/**
		 * Define a seta.
		 * 
		 * @param type Ver setas definidas nas constantes ARROW_...
		 * @param x Margem a esquerda de onde a seta devera ficar.
		 * @param y Margem ao topo de onde a seta devera ficar.
		 * @param width Largura da seta.
		 * @param height Altura da seta.
		 */
		public void setArrow(int type, int x, int y, int width, int height) {
			// Any type other than ARROW_NO applies this position and size. Otherwise the arrow
			// keeps its layout values.
			this.arrowType = type;
			this.arrowX = x;
			this.arrowY = y;
			this.arrowWidth = width;
			this.arrowHeight = height;
		}
		
		/**
		 * Define o titulo.
		 * 
		 * @param x Centro horizontal do texto (fora da tela ou 0 centraliza na tela).
		 * @param y Margem ao topo.
		 * @param title Texto do titulo.
		 */
		public void setTitle(int x, int y, String title) {
			this.titleX = x;
			this.titleY = y;
			this.title  = title;
		}
		
		/**
		 * Subtitulo.
		 * 
		 * @param x Centro horizontal do texto (fora da tela ou 0 centraliza na tela).
		 * @param y Margem ao topo.
		 * @param subTitle Texto do subtitulo.
		 */
		public void setSubTitle(int x, int y, String subTitle) {
			this.subTitleX = x;
			this.subTitleY = y;
			this.subTitle  = subTitle;
		}
		
		/**
		 * Caso tenha, tem como definir uma açao especial ao sair do tutorial.
		 */
		public void setOnExit(DTOCallback onExit) {
			this.onExit = onExit;
		}
	}
	
	private ImageView imgArrow;
	private TextView  txtTitle;
	private TextView  txtSubtitle;
	private View      viwBackgroud;
	private View	  viwBackgroudL;
	private View	  viwBackgroudT;
	private HowToData htData;

	private TalvotecActivity wActivity;
	
	public TalvotecHowToOverlay(Context context) {
		super(context);
	}
	
	public TalvotecHowToOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TalvotecHowToOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Cria o overlay e exibe na tela (wActivity)
	 */
	public static void openHowTo(TalvotecActivity wActivity, HowToData htData) {
		// With no activity nothing is shown, and onExit is never called.
		if (wActivity == null)
			return;
		
		// The layout's root must be a TalvotecHowToOverlay, or this cast fails.
		TalvotecHowToOverlay me = (TalvotecHowToOverlay)LayoutInflater.from(wActivity.getApplicationContext()).inflate(R.layout.howto, null);
		
		BLLUtil.loadFonts(me);
		BLLUtil.hideKeyboard(me);
		me.wActivity = wActivity;
		
		me.htData = htData;
		
		// The overlay is added to the window's root view rather than the content view, so it
		// covers the whole screen.
		ViewGroup vgr = (ViewGroup)wActivity.findViewById(android.R.id.content).getRootView();
		
		me.viwBackgroudL = me.findViewById(R.id.viwBackgroudL);
		me.viwBackgroudT = me.findViewById(R.id.viwBackgroudT);
		me.viwBackgroud  = me.findViewById(R.id.viwBackgroud);
		// A click anywhere on the overlay closes it.
		me.setOnClickListener(me.onClickBack);
		
		// Binda o focus.
		if (htData.getFocusType() == FOCUS_NO) {
			// With no focus, the left and top spacers and the focus view all collapse to zero
			// size.
			me.viwBackgroudL.getLayoutParams().width = 0;
			((LinearLayout.LayoutParams)me.viwBackgroudL.getLayoutParams()).weight = 0;
			
			me.viwBackgroudT.getLayoutParams().height = 0;
			((LinearLayout.LayoutParams)me.viwBackgroudT.getLayoutParams()).weight = 0;
			
			me.viwBackgroud.getLayoutParams().width  = 0;
			me.viwBackgroud.getLayoutParams().height = 0;
		} else {
			if (htData.getFocusType() == FOCUS_CIRCLE) {
				me.viwBackgroud.setBackgroundResource(R.drawable.squared_ball);
			}
			// The spacers hold the focus area's left and top offset. Weight 0 keeps those fixed
			// pixel sizes from being changed by weight distribution.
			me.viwBackgroudL.getLayoutParams().width = htData.getFocusX();
			((LinearLayout.LayoutParams)me.viwBackgroudL.getLayoutParams()).weight = 0;
			
			me.viwBackgroudT.getLayoutParams().height = htData.getFocusY();
			((LinearLayout.LayoutParams)me.viwBackgroudT.getLayoutParams()).weight = 0;
			
			me.viwBackgroud.getLayoutParams().width  = htData.getFocusWidth();
			me.viwBackgroud.getLayoutParams().height = htData.getFocusHeight();
		}
		
		// Binda o titulo.
		me.txtTitle = (TextView)me.findViewById(R.id.txtTitle);
		me.txtTitle.setText(htData.getTitle());
		// titleX is a horizontal center. When it lies strictly inside the screen and is not the
		// midpoint, the text box is made symmetric around it. E.g. with width 1080, x 300 gives
		// width 600 from the left edge, and x 900 gives width 360 at leftMargin 720. Any other x
		// uses the full width.
		if (vgr.getWidth() / 2 != htData.getTitleX() && htData.getTitleX() > 0 && htData.getTitleX() < vgr.getWidth()) {
			if (vgr.getWidth() / 2 > htData.getTitleX()) { 
				((FrameLayout.LayoutParams)me.txtTitle.getLayoutParams()).width = htData.getTitleX() * 2;
			} else {
				((FrameLayout.LayoutParams)me.txtTitle.getLayoutParams()).width = (vgr.getWidth() - htData.getTitleX()) * 2;				
				((FrameLayout.LayoutParams)me.txtTitle.getLayoutParams()).leftMargin = vgr.getWidth() - ((FrameLayout.LayoutParams)me.txtTitle.getLayoutParams()).width;
			}
		} else {
			((FrameLayout.LayoutParams)me.txtTitle.getLayoutParams()).width = vgr.getWidth();
		}
		((FrameLayout.LayoutParams)me.txtTitle.getLayoutParams()).topMargin  = htData.getTitleY();
		
		
		// Binda o subtitulo.
		me.txtSubtitle = (TextView)me.findViewById(R.id.txtSubtitle);
		me.txtSubtitle.setText(htData.getSubTitle());
		// Same centering rule as the title.
		if (vgr.getWidth() / 2 != htData.getSubTitleX() && htData.getSubTitleX() > 0 && htData.getSubTitleX() < vgr.getWidth()) {
			if (vgr.getWidth() / 2 > htData.getSubTitleX()) { 
				((FrameLayout.LayoutParams)me.txtSubtitle.getLayoutParams()).width = htData.getSubTitleX() * 2;
			} else {
				((FrameLayout.LayoutParams)me.txtSubtitle.getLayoutParams()).width = (vgr.getWidth() - htData.getSubTitleX()) * 2;				
				((FrameLayout.LayoutParams)me.txtSubtitle.getLayoutParams()).leftMargin = vgr.getWidth() - ((FrameLayout.LayoutParams)me.txtSubtitle.getLayoutParams()).width;				
			}
		} else {
			((FrameLayout.LayoutParams)me.txtSubtitle.getLayoutParams()).width = vgr.getWidth();
		}
		((FrameLayout.LayoutParams)me.txtSubtitle.getLayoutParams()).topMargin  = htData.getSubTitleY();
		
		// Binda as setas.
		me.imgArrow = (ImageView)me.findViewById(R.id.imgArrow);
		if (htData.getArrowType() != ARROW_NO) {
			((FrameLayout.LayoutParams)me.imgArrow.getLayoutParams()).leftMargin = htData.getArrowX();
			((FrameLayout.LayoutParams)me.imgArrow.getLayoutParams()).topMargin  = htData.getArrowY();
			((FrameLayout.LayoutParams)me.imgArrow.getLayoutParams()).width  = htData.getArrowWidth();
			((FrameLayout.LayoutParams)me.imgArrow.getLayoutParams()).height = htData.getArrowHeight();
		}
		
		// Limpa todos os dialogos abertos.
		while (wActivity.getDialogs().size() > 0) {
			vgr.removeView((View)wActivity.getDialogs().get(0));
			wActivity.getDialogs().remove(0);
		}
		
		// -1, -1 are MATCH_PARENT for width and height.
		vgr.addView(me, -1, -1);
		wActivity.getDialogs().add(me);
		
		Animation a = AnimationUtils.loadAnimation(wActivity.getApplicationContext(), R.anim.transition_fade_in);
		me.startAnimation(a);
	}
	
	/**
	 * onExit is called before the fade-out starts, not after it ends.
	 */
	public void back() {
		if (this.htData != null) {
			if (this.htData.getOnExit() != null)
				this.htData.getOnExit().finished(200, null);
		}
		
		Animation a = AnimationUtils.loadAnimation(this.wActivity.getApplicationContext(), R.anim.transition_fade_out);
		if (a != null) {
			a.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Removal is posted rather than done inside the animation-end callback, which
					// runs while the view is drawing.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							if (getParent() != null) {
								((ViewGroup)getParent()).removeView(TalvotecHowToOverlay.this);
							}
							// The overlay is also dropped from the dialog list, so a later
							// openHowTo does not try to remove it again.
							if (wActivity.getDialogs() != null) {
								wActivity.getDialogs().remove(TalvotecHowToOverlay.this);
							}
						}
					});
				}
			});
		}
		this.startAnimation(a);			
	}
	
	private OnClickListener onClickBack = new OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			};
}
