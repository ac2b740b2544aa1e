/*
 * Declares string constants naming two custom permissions scoped to this app's package, so code
 * can refer to them.
 */
package br.com.talvotec.appmobilemotorista;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="br.com.talvotec.appmobilemotorista.gcm.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="br.com.talvotec.appmobilemotorista.permission.MAPS_RECEIVE";
  }
}
