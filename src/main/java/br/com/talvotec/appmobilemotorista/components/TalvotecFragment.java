package br.com.talvotec.appmobilemotorista.components;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.talvotec.appmobilemotorista.bll.BLLUtil;
import br.com.talvotec.appmobilemotorista.models.DTOCallback;

/**
 * Fragment padrao da aplicacao, esta classe e uma classe abstrata que se comporta como FRAGMENT.
 * Define a tela inicial e as animacoes de Entrada e Saida.
 * 
 * <ul>
 * <li>INICIA a tela (createView): responsavel por criar a view do fragment.</li>
 * <li>canBack: define se e possivel voltar a partir deste fragment.</li>
 * <li>Entrada (getInAnimation): define como o fragment ira entrar, usando o framework de animacao.</li>
 * <li>Saida animada (getOutAnimation): define como ele ira sair; pode ser nula, sem animacao.</li>
 * </ul>
 * 
 */

public abstract class TalvotecFragment extends Fragment {
	
	private View view;
	
	public Global getGlobal() {
		return Global.getInstance();
	}
	
	public abstract boolean canBack();
				
	public abstract Animation getInAnimation();
	
	public abstract Animation getOutAnimation();
	
	/**
	 * Plays the exit animation on the fragment view and calls callbackEnd with 200 when it ends.
	 * With no view or no out animation, the callback runs at once instead.
	 */
	public void animateOut(final DTOCallback callbackEnd) {
		if (this.view != null) {
			Animation ani = getOutAnimation();
			if (ani != null) {
				ani.setAnimationListener(new Animation.AnimationListener() {
							
							public void onAnimationStart(Animation animation) { }
							
							public void onAnimationRepeat(Animation animation) { }
							
							public void onAnimationEnd(Animation animation) {
								if (callbackEnd != null)
									callbackEnd.finished(200, null);
							}
						});
				this.view.startAnimation(ani);
			} else if (callbackEnd != null) {
				callbackEnd.finished(200, null);
			}
		} else if (callbackEnd != null) {
			callbackEnd.finished(200, null);
		}
	}
	public abstract View createView(LayoutInflater inflater);
	
	/**
	 * Metodo oficial do Android que ira criar o objeto.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// createView may return null. The in animation only starts when there is a view.
		this.view = createView(inflater);
		BLLUtil.loadFonts(this.view);
		
		if (this.view != null) {
			Animation ani = getInAnimation();
			if (ani != null) {
				this.view.startAnimation(ani);
			}
		}
		
		return this.view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Returns null when the fragment is not attached or its host is not a TalvotecActivity.
	 */
	public TalvotecActivity getTalvotecActivity() {
		FragmentActivity activity = this.getActivity();
		if (activity != null && activity instanceof TalvotecActivity) {
			return (TalvotecActivity)activity;
		}
		
		return null;
	}
}
