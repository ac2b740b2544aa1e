/*
 * Changes the password and triggers two resend requests, one keyed by cpf and one by email, all
 * with empty responses.
 */
package br.com.talvotec.appmobilemotorista.rest.services;

import br.com.talvotec.appmobilemotorista.rest.callbacks.RestCallback;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface PasswordService {

    @FormUrlEncoded
    @PUT("/taxista/alterarSenha")
    void setPassword(@Field("dummy") Object obj,
                     @Query("senhaAntiga") String oldPassword,
                     @Query("novaSenha") String newPassword,
                     RestCallback<Void> restCallback);

    @GET("/taxista/reenviarSenha")
    public void forgetPassword(@Query("cpf") String cpf, RestCallback<Void> restCallback);

    @GET("/taxista/reenviarSenhaEmail")
    public void forgetPasswordPT(@Query("email") String email,
                                 Callback<Void> restCallback);

}
