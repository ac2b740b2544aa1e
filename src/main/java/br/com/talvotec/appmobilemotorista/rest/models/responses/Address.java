package br.com.talvotec.appmobilemotorista.rest.models.responses;

/**
 * Answer of the public zip-code service (web_cep.php). Nothing in the app calls that lookup or
 * reads its values.
 */
public class Address {
}
