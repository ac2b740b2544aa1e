package br.com.talvotec.appmobilemotorista.models;

/**
 * Body of GET /taxista and PUT /taxista/atualizar. Nothing in the app calls them or reads its
 * values.
 */
public class DTODocsDriver {
}
