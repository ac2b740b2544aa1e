package br.com.talvotec.appmobilemotorista.ui.terms;

/**
 * Terms screen opened by the legacy TalvotecMapFragment; it is the same screen as TermsActivity.
 */
public class TermsPromotionActivity extends TermsActivity {
}
