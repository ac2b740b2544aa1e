/*
 * Seventeen FAQ entries in declaration order, each pairing a title string resource with an answer
 * string resource. getTitle and getText resolve them through the Context they are given, so the
 * text follows that Context's locale.
 */
package br.com.talvotec.appmobilemotorista.enumerations;

import android.content.Context;

import br.com.talvotec.appmobilemotorista.R;

public enum FAQ {
    ONE(R.string.faq_first_title, R.string.faq_first_text),
    TWO(R.string.faq_second_title, R.string.faq_second_text),
    THREE(R.string.faq_third_title, R.string.faq_third_text),
    FOURTH(R.string.faq_fourth_title, R.string.faq_fourth_text),
    FIFTH(R.string.faq_fifth_title, R.string.faq_fifth_text),
    SIXTH(R.string.faq_sixth_title, R.string.faq_sixth_text),
    SEVENTH(R.string.faq_seventh_title, R.string.faq_seventh_text),
    EIGHTH(R.string.faq_eighth_title, R.string.faq_eighth_text),
    NINTH(R.string.faq_ninth_title, R.string.faq_ninth_text),
    TENTH(R.string.faq_tenth_title, R.string.faq_tenth_text),
    ELEVENTH(R.string.faq_eleventh_title, R.string.faq_eleventh_text),
    TWELFTH(R.string.faq_twelfth_title, R.string.faq_twelfth_text),
    THIRTEENTH(R.string.faq_thirteenth_title, R.string.faq_thirteenth_text),
    FOURTEENTH(R.string.faq_fourteenth_title, R.string.faq_fourteenth_text),
    FIFTEENTH(R.string.faq_fifteenth_title, R.string.faq_fifteenth_text),
    SIXTEENTH(R.string.faq_sixteenth_title, R.string.faq_sixteenth_text),
    SEVENTEENTH(R.string.faq_seventeenth_title, R.string.faq_seventeenth_text),;


    /**
     * Both fields hold string resource ids, not text; they are resolved only when requested.
     */
    private int resTitle;
    private int resText;

    FAQ(int resTitle, int resText) {
        this.resTitle = resTitle;
        this.resText = resText;
    }

    /**
     * Needs a live Context; Context.getString throws Resources.NotFoundException for an id that is
     * absent from the resources.
     */
    public String getTitle(Context context) {
        return context.getString(resTitle);
    }

    public String getText(Context context) {
        return context.getString(resText);
    }
}
